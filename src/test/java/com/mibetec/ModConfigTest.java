/*
 * Tests ModConfig.loadOrCreate without a running game. Each test gets a fresh temporary directory,
 * points host.gameDir at it and creates its config folder, then writes settings files and checks
 * what loads and what is saved. minehutrejoin.json is used only when mibetec.json is missing, and
 * every load leaves a complete mibetec.json.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings file rules of job 1. */
class ModConfigTest {
    @TempDir Path gameDir;
    Path config;

    @BeforeEach
    void pointAtGameDir() throws Exception {
        System.setProperty("host.gameDir", gameDir.toString());
        config = Files.createDirectories(gameDir.resolve("config"));
    }

    @Test
    void missingFileIsCreatedWithDefaults() throws Exception {
        ModConfig cfg = ModConfig.loadOrCreate();
        assertEquals(30, cfg.getRejoinDelaySeconds());
        assertEquals("/join minecrement", cfg.getJoinCommand());
        assertTrue(Files.readString(config.resolve("mibetec.json")).contains("\"rejoinDelaySeconds\": 30"));
    }

    @Test
    void oldFileIsMigratedAndMissingKeysFilled() throws Exception {
        // Keys that are present keep their values, missing keys take defaults, and the result is
        // saved under the new name.
        Files.writeString(config.resolve("minehutrejoin.json"), "{\"rejoinDelaySeconds\": 7, \"botToken\": \"tok\"}");
        ModConfig cfg = ModConfig.loadOrCreate();
        assertEquals(7, cfg.getRejoinDelaySeconds());
        String saved = Files.readString(config.resolve("mibetec.json"));
        assertTrue(saved.contains("\"botToken\": \"tok\"") && saved.contains("\"maxRejoinAttempts\": 2"), saved);
    }

    @Test
    void newFileWinsOverOldOne() throws Exception {
        Files.writeString(config.resolve("minehutrejoin.json"), "{\"rejoinDelaySeconds\": 7}");
        Files.writeString(config.resolve("mibetec.json"), "{\"rejoinDelaySeconds\": 9}");
        assertEquals(9, ModConfig.loadOrCreate().getRejoinDelaySeconds());
    }

    @Test
    void badColoursAreReplacedAtLoad() throws Exception {
        Files.writeString(config.resolve("mibetec.json"),
                "{\"colorJoin\": \"58D68D\", \"colorKick\": \"#GG0000\", \"colorLeave\": \" #abc \", \"colorStatus\": null}");
        ModConfig cfg = ModConfig.loadOrCreate();
        assertEquals("#58D68D", cfg.getColorJoin());
        // An invalid colour falls back to the default for its key, and so does null.
        assertEquals("#FF453A", cfg.getColorKick());
        assertEquals("#abc", cfg.getColorLeave());
        assertEquals("#0A84FF", cfg.getColorStatus());
    }

    @Test
    void unreadableFileFallsBackToDefaultsAndIsKept() throws Exception {
        // Truncated JSON that cannot be parsed.
        Files.writeString(config.resolve("mibetec.json"), "{\"rejoinDelaySeconds\": ");
        ModConfig cfg = ModConfig.loadOrCreate();
        assertEquals(30, cfg.getRejoinDelaySeconds());
        assertTrue(Files.readString(config.resolve("mibetec.json")).contains("\"rejoinDelaySeconds\": 30"));
        // The unreadable text is kept unchanged in mibetec.json.bad, while mibetec.json is
        // rewritten with defaults.
        assertEquals("{\"rejoinDelaySeconds\": ", Files.readString(config.resolve("mibetec.json.bad")));
    }
}
