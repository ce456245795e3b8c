/*
 * All test methods share one game and one DiscordStandIn and run in @Order sequence, so later
 * tests see the state left by earlier ones, such as the tell target set in order 4 and the
 * join/leave toggle turned off in order 5. "discord <- #id" lines show what each channel received,
 * and "server <- " lines show what reached the game server.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import discord.DiscordStandIn;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 1 (start status), 10, 11 (rejoin notices), 12 and 15-20 against the Discord stand-in. Channels: 100
 * notifications, 200 status, 300 chat, 400 private.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiscordTest extends GameTest {
    static DiscordStandIn discord;

    static void startWithDiscord(String botToken, String settingsJson) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out"); // before the stand-in's first log
        // DiscordStandIn accepts only "test-token", so a different botToken is refused.
        discord = new DiscordStandIn("test-token", 0);
        // Must come before startGame, because DiscordBotClient reads this property only once, when
        // the class initializes.
        System.setProperty("mibetec.discord.api", discord.baseUrl());
        // settingsJson is appended after a comma, so it must supply the remaining keys and the
        // closing brace.
        startGame("{\"botToken\": \"" + botToken + "\", \"channelId\": \"100\", \"statusChannelId\": \"200\","
                + " \"chatChannelId\": \"300\", \"privateChannelId\": \"400\", \"enableChatMirror\": true, " + settingsJson);
    }

    @BeforeAll
    static void start() throws Exception {
        startWithDiscord("test-token", "\"botActivity\": \"Mining\", \"autoRejoinEnabled\": false}");
    }

    @Test
    @Order(1)
    void botComesOnlineWithPresenceAndStatusReportsStartAndJoin() throws Exception {
        cursor = 0;
        expect("discord <- #200 [embed Minecraft started | #0A84FF]");
        cursor = 0;
        // 33280 is INTENTS, (1 << 9) | (1 << 15).
        expect("discord: bot online, Playing Mining (intents 33280)");
        expect("[Discord] Ready");
        join();
        expect("discord <- #200 [embed Joined server | localhost | #0A84FF | Players: 1]");
        assertEquals(0x2ECC52, rgb(screenshot(), 4, 22), "Chat Linked pill");
    }

    @Test
    @Order(2)
    void chatReachesDiscordWithoutOwnLinesDuplicatesOrOverlay() throws Exception {
        discord.userMessage("300", "Bob", "hello from discord");
        expect("server <- chat hello from discord");
        // Steve's line is sent twice, an overlay line is mixed in, and the system line names no
        // player.
        send("chat Steve hi all", "chat Steve hi all", "overlay ignore me", "disguised Eve boo", "system Restart soon");
        expect("discord <- #300 **Steve**: hi all");
        int afterFirst = cursor;
        expect("discord <- #300 **Eve**: boo");
        expect("discord <- #300 Restart soon");
        // Rewinds to just after the first Steve post to check that the repeated line was not
        // posted again.
        cursor = afterFirst;
        expectNone("#300 **Steve**", 0);
        cursor = 0;
        // The Discord message that came back into game chat must not be mirrored to #300 a second
        // time.
        expectNone("#300 **Player**: hello from discord", 1000);
        expectNone("#300 ignore me", 0);
    }

    @Test
    @Order(3)
    void joinLeaveAndPrivateMessagesReachTheirChannels() throws Exception {
        send("players Player Alex", "system [+] Alex [VIP]", "system [-] Alex", "system To \u2022 Alex: hey", "system From \u2022 Alex: yo");
        // The leave embed still reports 2 players, because the player list was set only by
        // "players Player Alex".
        expect("discord <- #300 [embed Alex joined | Alex [VIP] | #58D68D | Players: 2]");
        expect("discord <- #300 [embed Alex left | Alex | #FF453A | Players: 2]");
        expect("discord <- #400 **To Alex**: hey");
        expect("discord <- #400 **From Alex**: yo");
    }

    @Test
    @Order(4)
    void discordMessagesBecomeCommandsAndTellsToTheSinkTarget() throws Exception {
        discord.userMessage("300", "Bob", "/spawn");
        expect("server <- command /spawn");
        discord.userMessage("300", "Bob", "/g");
        expect("server <- command /gear");
        // Sent before any target is set; the final expectNone checks that it never reached the
        // server.
        discord.userMessage("400", "Bob", "no sink yet");
        send("/mibetec");
        expect("screen StatusConfigScreen");
        // Sets Alex as the target in the config screen. After that, plain text from both channels
        // goes out as /tell Alex.
        send("click 80 79", "click 600 144", "type Alex", "esc");
        discord.userMessage("300", "Bob", "hi there");
        expect("server <- command /tell Alex hi there");
        discord.userMessage("400", "Bob", "psst");
        expect("server <- command /tell Alex psst");
        cursor = 0;
        expectNone("no sink yet", 0);
    }

    @Test
    @Order(5)
    void joinLeaveToggleOffSendsNothing() throws Exception {
        send("/mibetec");
        expect("screen StatusConfigScreen");
        send("click 80 105", "click 577 116", "esc", "system [+] Zed");
        expect("chat [+] Zed");
        // The join still shows in game chat, but no line containing Zed appears within 1 s.
        expectNone("Zed", 1000);
    }

    @Test
    @Order(6)
    void kickAndRejoinAreReported() throws Exception {
        send("kick Banned for spam");
        // One kick posts to three channels: status on 200, a notification on 100 and a chat notice
        // on 300.
        expect("discord <- #200 [embed Left server | localhost | #0A84FF | Reason: Banned for spam]");
        expect("discord <- #100 [embed Kicked | Reason: Banned for spam | #FF453A]");
        expect("discord <- #300 Chat disconnected");
        send("sleep 300", "click 427 186");
        // "of 2" comes from the default maxRejoinAttempts.
        expect("discord <- #100 [embed Rejoining | Attempt 1 of 2 | #FF9F0A]");
        expect("discord <- #100 [embed Rejoined | Sent `/join minecrement` (attempt 1) | #30D158]");
    }

    @Test
    @Order(7)
    void shutdownPostsChatDisconnectedAndStoppedBeforeClosing() throws Exception {
        send("quit");
        // Both posts arrive before the gateway closes, because shutdown drains the sender first.
        expect("discord <- #300 Chat disconnected");
        expect("discord <- #200 [embed Minecraft stopped | #0A84FF]");
        expect("discord: gateway link closed");
    }
}
