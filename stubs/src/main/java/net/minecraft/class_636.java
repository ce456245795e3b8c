// Stand-in for the game's interaction manager (not served here): what it does reaches the server.
package net.minecraft;

import host.Server;

public class class_636 {
    /** clickSlot(syncId, slot, button, action, player) */
    public void method_2906(int syncId, int slot, int button, class_1713 action, class_746 player) {
        Server.receive("click window=" + syncId + " slot=" + slot + " button=" + button + " action=" + action);
    }

    /** interactItem(player, hand): a right-click with the held item. */
    public void method_2919(class_746 player, class_1268 hand) {
        Server.receive("use-item " + hand + " via interaction");
    }
}
