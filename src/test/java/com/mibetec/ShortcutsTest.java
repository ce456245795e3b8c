/*
 * Checks the short server commands, the warp shortcut that clicks a material's slot in each menu
 * the server opens, and Auto GG, on a game joined with a 1 s Auto GG delay.
 */
package com.mibetec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 4, 5 and 9: server shortcuts, warp menus and Auto GG. */
class ShortcutsTest extends GameTest {

    @BeforeAll
    static void start() throws Exception {
        startGame("{\"autoGgEnabled\": true, \"autoGgDelaySeconds\": 1}");
        join();
    }

    @Test
    void shortcutsSendServerCommands() throws Exception {
        send("/g", "/p");
        expect("server <- command /gear");
        expect("server <- command /prestige");
    }

    @Test
    void warpClicksMaterialSlotsInTheMenusTheServerOpens() throws Exception {
        send("/w");
        expect("server <- command /warp");
        send("/w IRON");
        expect("server <- command /warp");
        send("open-window");
        // Window ids come from the host's counter, which starts at 1, so these ids hold only if no
        // earlier test in the run opened a window.
        expect("server <- click window=1 slot=10 button=1");
        send("open-window");
        expect("server <- click window=2 slot=14 button=1");
    }

    @Test
    void unknownMaterialShowsErrorAndSendsNothing() throws Exception {
        send("/w wood");
        expect("chat \u00a7cUnknown material: wood");
        expectNone("server <-", 500);
    }

    @Test
    void autoGgAnswersPurchaseAfterDelay() throws Exception {
        send("system \u00a76GG! Steve has purchased a Rank");
        // With the 1 s delay, no reply may come within 600 ms, but one must follow.
        expectNone("server <- chat Gg", 600);
        expect("server <- chat Gg");
    }
}
