/*
 * Exercises the mod's auto-rejoin on the game host with a 2 s delay and the join command /join
 * testserver: the kick countdown, resending the join command, hub kicks and the disconnected
 * screen's buttons. All tests share one running game and run in @Order sequence, so each starts
 * from the connection state the previous one leaves.
 */
package com.mibetec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 11, 13 and 14 with a 2 s rejoin delay. The disconnected screen's buttons: Reconnect at
 * (427, 186), Cancel at (427, 210), Back at (427, 162).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RejoinTest extends GameTest {

    @BeforeAll
    static void start() throws Exception {
        startGame("{\"rejoinDelaySeconds\": 2, \"joinCommand\": \"/join testserver\"}");
        join();
    }

    @Test
    @Order(1)
    void kickCountsDownReconnectsToLastServerAndSendsJoinCommand() throws Exception {
        send("sleep 300", "kick Restarting");
        expect("screen class_419 \"Disconnected\"");
        // The 300 ms sleep plus this 1200 ms window end 1.5 s after the kick, still inside the 2 s
        // delay, so class_412 showing up here means the countdown finished early.
        expectNone("screen class_412", 1200);
        expect("screen class_412");
        expect("server: Player joined through localhost");
        // The join command must not come at once with the reconnect but only after this 2000 ms
        // window.
        expectNone("server <- command /join testserver", 2000);
        expect("server <- command /join testserver");
    }

    @Test
    @Order(2)
    void failedJoinCommandIsRetriedOnWelcomeBack() throws Exception {
        send("system Unknown or incomplete command, see below for error", "system Welcome back, Player!");
        expect("[Status] Welcome back");
        expect("server <- command /join testserver");
    }

    @Test
    @Order(3)
    void unknownCommandLongAfterTheJoinCommandIsNotRetried() throws Exception {
        // The 6000 ms sleep puts the error long after the last join command, so the same pair of
        // messages must no longer cause a resend.
        send("sleep 6000", "system Unknown or incomplete command, see below for error", "system Welcome back, Player!");
        expect("chat Welcome back");
        expectNone("server <- command /join testserver", 2000);
    }

    @Test
    @Order(4)
    void hubKickRejoinsOnceAfterDelay() throws Exception {
        // Two hub kicks 600 ms apart must still give a single rejoin, with none following within
        // 2500 ms.
        send("system You were kicked from Hub: Server closed", "sleep 600", "system You were kicked from Hub: Server closed");
        expect("chat \u00a7e[Status] \u00a7fKicked from \u00a7btestserver");
        expect("server <- command /join testserver");
        expect("Join command sent!");
        expectNone("server <- command /join testserver", 2500);
    }

    @Test
    @Order(5)
    void cancelStopsCountdownAndReconnectNowRejoins() throws Exception {
        send("kick Bye", "sleep 300", "click 427 210");
        // Cancel comes 300 ms into the countdown, and 3000 ms outlasts the 2 s delay, so nothing
        // may reconnect until Reconnect is clicked.
        expectNone("screen class_412", 3000);
        send("click 427 186");
        expect("screen class_412");
        expect("server <- command /join testserver");
    }

    @Test
    @Order(6)
    void leavingTheScreenCancelsTheRejoin() throws Exception {
        send("kick Bye", "sleep 300", "click 427 162");
        expect("screen class_442");
        expectNone("screen class_412", 3000);
    }
}
