/*
 * Base for tests that drive the mod through host.boot.Launch: startGame writes the settings and
 * starts one game per class, and send feeds it console lines. cursor holds the output index where
 * searches start. It is reset before each test, and expect moves it past each match, so a run of
 * expects must match in order. A test sets cursor to 0 to search everything printed so far.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.boot.Launch;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;

/** Runs the built mod in the stand-in host, one game per test class, driven by console lines. */
abstract class GameTest {
    static Path gameDir;
    int cursor;

    /** Starts the game with these settings written first (null: none). */
    static void startGame(String settingsJson) throws Exception {
        gameDir = Files.createTempDirectory("game");
        System.setProperty("host.gameDir", gameDir.toString());
        if (settingsJson != null) {
            // Written before Launch.start, so the mod finds the file when it loads.
            Files.writeString(Files.createDirectories(gameDir.resolve("config")).resolve("mibetec.json"), settingsJson);
        }
        Launch.start();
    }

    static void send(String... lines) throws Exception {
        for (String line : lines) Launch.send(line);
    }

    @BeforeEach
    void skipEarlierOutput() {
        cursor = Launch.lines();
    }

    /** Waits for a line containing text after the last line expected. */
    void expect(String text) throws Exception {
        int index = Launch.await(text, cursor, 8000);
        assertTrue(index >= 0, "no output line with: " + text);
        cursor = index + 1;
    }

    void expectNone(String text, long millis) throws Exception {
        // Leaves cursor where it is; with millis 0, only lines already printed are checked.
        assertEquals(-1, Launch.await(text, cursor, millis), "unexpected line with: " + text);
    }

    /** Connects to the server stand-in and waits until in game. */
    static void join() throws Exception {
        int from = Launch.lines();
        send("connect localhost");
        // Searches from the line count taken before connecting, so it does not depend on cursor.
        assertTrue(Launch.await("screen none", from, 8000) >= 0, "not in game");
    }

    static String settings() throws Exception {
        return Files.readString(gameDir.resolve("config/mibetec.json"));
    }

    BufferedImage screenshot() throws Exception {
        Path file = Files.createTempFile(gameDir, "shot", ".png");
        send("screenshot " + file);
        // The echoed line shows that the file has been written before it is read.
        expect("screenshot " + file);
        return ImageIO.read(file.toFile());
    }

    static int rgb(BufferedImage image, int x, int y) {
        // Drops the alpha byte so that colours compare as 0xRRGGBB.
        return image.getRGB(x, y) & 0xFFFFFF;
    }
}
