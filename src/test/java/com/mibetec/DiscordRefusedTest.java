/*
 * Starts with the bot token "wrong-token" while DiscordStandIn accepts only "test-token", so GET
 * /gateway/bot returns 401 and connect stops without retrying.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A wrong bot token is refused: nothing is posted and the bot never gets ready. */
class DiscordRefusedTest extends GameTest {

    @BeforeAll
    static void start() throws Exception {
        DiscordTest.startWithDiscord("wrong-token", "\"autoRejoinEnabled\": false}");
    }

    @Test
    void wrongTokenIsRefusedAndChatStaysDisconnected() throws Exception {
        cursor = 0;
        expect("discord: refused a wrong bot token on /api/v10/gateway/bot");
        expect("[Discord] Bot token refused");
        join();
        assertEquals(0xCC2E2E, rgb(screenshot(), 4, 22), "Chat Disconnected pill");
        cursor = 0;
        // Searches all output from the start without waiting: no post ever reached DiscordStandIn.
        expectNone("discord <- ", 0);
    }
}
