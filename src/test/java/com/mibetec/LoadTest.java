/*
 * Starts with no settings file, so the mod must create one. It then checks that the default join
 * command is saved and that typing /re in game reaches the server as /rebirth.
 */
package com.mibetec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 1: the host loads the mod, its entrypoint creates the settings file and registers its parts. */
class LoadTest extends GameTest {

    @BeforeAll
    static void start() throws Exception {
        startGame(null);
    }

    @Test
    void loadsWithDefaultSettingsAndRegistersCommands() throws Exception {
        cursor = 0;
        expect("Created default config");
        expect("[Status] Loaded. Discord: NOT configured");
        assertTrue(settings().contains("\"joinCommand\": \"/join minecrement\""));
        join();
        send("/re");
        expect("server <- command /rebirth");
    }
}
