// Stand-in for the game's client player (not served here): its connection, menus and chat lines.
package net.minecraft;

import host.Game;

public class class_746 {
    public final class_634 field_3944;                       // network handler
    public final class_1703 field_7498 = new class_1703(0); // the player's own inventory menu
    public class_1703 field_7512 = field_7498;              // the open menu

    public class_746(class_634 networkHandler) {
        this.field_3944 = networkHandler;
    }

    /**
     * Yaw and pitch are always 0 here, unlike the game's player.
     */
    public float method_36454() { // yaw
        return 0;
    }

    public float method_36455() { // pitch
        return 0;
    }

    /** Shows a line to the player: in chat, or above the hotbar. */
    public void method_7353(class_2561 message, boolean overlay) {
        Game.out((overlay ? "overlay " : "chat ") + message.getString());
    }
}
