/*
 * Drives the mod's settings screen, opened through /mibetec or Mod Menu, with clicks and typing on
 * the game host, then checks the saved settings or samples screenshot pixels. Only the first test
 * is ordered, and JUnit runs unannotated tests after it. That first test also joins the server,
 * which the /mibetec command needs, since the host delivers slash lines only while connected.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 2 and 3 on an 854x480 window: tabs at x 80, y 53 + 26 * tab; row r spans y 18 + 28 * r;
 * text boxes at x 600, toggles at x 577.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SettingsScreenTest extends GameTest {

    @BeforeAll
    static void start() throws Exception {
        startGame(null);
    }

    static String tab(int index) {
        return "click 80 " + (53 + 26 * index);
    }

    /**
     * Waits for StatusConfigScreen before clicking, because the host drops screen input while no
     * screen is open.
     */
    void open(String... clicks) throws Exception {
        send("/mibetec");
        expect("screen StatusConfigScreen");
        send(clicks);
    }

    /**
     * Rows are hit 14 px below the top the class comment gives: row(600, 2) clicks (600, 88) on a
     * row starting at 74.
     */
    static String row(int x, int row) {
        return "click " + x + " " + (32 + 28 * row);
    }

    @Test
    @Order(1)
    void modMenuOpensOverItsParentAndReturnsToIt() throws Exception {
        send("modmenu");
        expect("screen StatusConfigScreen");
        send("esc");
        expect("screen class_442 \"Title Screen\"");
        join();
    }

    @Test
    void closingSavesTypedValuesAndTogglesButKeepsOldNumberOnBadInput() throws Exception {
        open(tab(1), row(600, 2), "type x", row(600, 0), "type abc", row(600, 1), "type 5");
        // Esc both closes and saves, so settings() is read only after screen none appears.
        send(tab(2), row(577, 0), "esc");
        expect("screen none");
        String saved = settings();
        assertTrue(saved.contains("\"joinCommand\": \"/join minecrementx\""), saved);
        assertTrue(saved.contains("\"rejoinDelaySeconds\": 30"), saved);
        assertTrue(saved.contains("\"maxRejoinAttempts\": 25"), saved);
        assertTrue(saved.contains("\"autoRejoinEnabled\": false"), saved);
    }

    @Test
    void maskedTokenIsTypedOnlyWhenRevealedAndPrivateChannelToggles() throws Exception {
        // The text hidden is typed while the token is masked and must be dropped. After the click
        // at (541, 32) reveals the field, tok is kept, so the saved token is exactly tok.
        open(row(600, 0), "type hidden", "click 541 32", row(600, 0), "type tok", "click 541 32");
        send("click 525 144", "esc");
        expect("screen none");
        String saved = settings();
        assertTrue(saved.contains("\"botToken\": \"tok\""), saved);
        assertTrue(saved.contains("\"enablePrivateChannel\": false"), saved);
    }

    @Test
    void tabsSwatchesAndTooltipsDraw() throws Exception {
        open("move 300 60");
        BufferedImage discord = screenshot();
        assertEquals(0x2A4A7A, rgb(discord, 305, 35), "tooltip border");
        for (int tab = 1; tab < 6; tab++) {
            send(tab(tab));
            // Tab 5, the beta tab, must draw 0xFFAA00 at x 11, and tabs 1 to 4 must draw 0x4DA6FF;
            // for tab 3 the sample sits at y 53 + 78 = 131.
            assertEquals(tab == 5 ? 0xFFAA00 : 0x4DA6FF, rgb(screenshot(), 11, 53 + 26 * tab), "tab " + tab);
        }
        send(tab(3));
        assertEquals(0x58D68D, rgb(screenshot(), 539, 32), "join colour swatch");
        send("esc");
    }

    @Test
    void betaTabUnlocksOnlyWithThePasswordAndSavesChannel() throws Exception {
        // test553 and Test553 differ only in case, so the password check must be case-sensitive:
        // the wrong one leaves 0x141414 where the channel toggle would be.
        open(tab(5), row(600, 0), "type test553", "click 520 32");
        assertEquals(0x141414, rgb(screenshot(), 554, 52), "locked: no channel toggle");
        send("esc");
        open(tab(5), row(600, 0), "type Test553", "click 520 32");
        assertEquals(0xCC2E2E, rgb(screenshot(), 554, 52), "unlocked: channel toggle off");
        send(row(600, 0), "type 4242", row(577, 1), "esc");
        expect("screen none");
        String saved = settings();
        assertTrue(saved.contains("\"betaChannelId\": \"4242\""), saved);
        assertTrue(saved.contains("\"enableBetaChannel\": true"), saved);
    }
}
