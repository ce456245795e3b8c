/*
 * One game with a 2 s interval and key code 82 serves three ordered tests; openMacros opens the
 * config screen and the Macros tab, then applies the given clicks. Each test switches the macro
 * on, watches use-item lines reach the server, and checks that none follow once it is off.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.boot.Launch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 7 and 8 with a 2 s interval and R (82) bound. Macros tab: Auto Ability toggle at (577, 32),
 * its expand arrow at (200, 32); expanded, Toggle Key at (600, 60) and Packet Mode at (577, 116).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MacroTest extends GameTest {

    @BeforeAll
    static void start() throws Exception {
        startGame("{\"abilityIntervalSeconds\": 2, \"macroKeyCode\": 82}");
        join();
    }

    void openMacros(String... clicks) throws Exception {
        send("/mibetec");
        expect("screen StatusConfigScreen");
        send("click 80 157");
        send(clicks);
    }

    @Test
    @Order(1)
    void tabToggleUsesHeldItemEachIntervalByTheChosenRouteUntilOff() throws Exception {
        openMacros("click 577 32");
        // Nothing arrives in the first 1.5 s, because the first use waits a full 2 s interval;
        // then one use comes by packet.
        expectNone("use-item", 1500);
        expect("server <- use-item field_5808 via packet");
        // Expands the entry and switches Packet Mode off, so the next use goes through
        // interaction.
        send("click 200 32", "click 577 116");
        expect("server <- use-item field_5808 via interaction");
        send("esc");
        // y 36 is the third row, 14 px below 22.
        assertEquals(0x4DA6FF, rgb(screenshot(), 4, 36), "Auto Ability countdown pill");
        openMacros("click 577 32", "esc");
        // 2.5 s is longer than one 2 s interval, so a macro still running would have shown a use.
        expectNone("use-item", 2500);
    }

    @Test
    @Order(2)
    void boundKeyTogglesMacroInGame() throws Exception {
        send("key R");
        expect("server <- use-item field_5808 via interaction");
        send("key R");
        // Skips the output so far, so a use sent just before the second press does not count.
        cursor = Launch.lines();
        expectNone("use-item", 2500);
    }

    @Test
    @Order(3)
    void toggleKeyStoresThePressedKeyAndEscapeCancels() throws Exception {
        openMacros("click 200 32", "click 600 60", "key G");
        assertTrue(settings().contains("\"macroKeyCode\": 71"), settings());
        // Pressing Escape while a key is awaited cancels the binding, so the stored key code stays
        // 71.
        send("click 600 60", "key ESCAPE", "esc");
        expect("screen none");
        assertTrue(settings().contains("\"macroKeyCode\": 71"), settings());
    }
}
