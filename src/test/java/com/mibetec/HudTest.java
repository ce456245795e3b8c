/*
 * With the auto-rejoin pill hidden, the Chat Disconnected pill moves up to the first row (y 8). At
 * y 22, one 14 px step lower, no pill is drawn.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 6: the HUD pills, 14 px apart from y 4, each with a 2 px accent bar at x 4. */
class HudTest extends GameTest {

    @BeforeAll
    static void start() throws Exception {
        startGame("{\"showAutoRejoinHud\": false}");
        join();
    }

    @Test
    void hiddenPillTakesNoSpace() throws Exception {
        BufferedImage hud = screenshot();
        assertEquals(0xCC2E2E, rgb(hud, 4, 8), "Chat Disconnected moves up to the top");
        assertEquals(0x303040, rgb(hud, 4, 22), "nothing below it");
    }
}
