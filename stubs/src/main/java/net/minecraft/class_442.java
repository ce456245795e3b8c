// Stand-in for the game's title screen (not served here).
package net.minecraft;

public class class_442 extends class_437 {
    /**
     * No buttons are built here, unlike the game's title screen.
     */
    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }
}
