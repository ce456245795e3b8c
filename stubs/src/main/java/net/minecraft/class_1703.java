// Stand-in for the game's screen handler (not served here): the window id the server gave it.
package net.minecraft;

public class class_1703 {
    public final int field_7763;

    public class_1703(int syncId) {
        this.field_7763 = syncId;
    }
}
