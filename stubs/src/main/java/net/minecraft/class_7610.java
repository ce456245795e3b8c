// Stand-in for the game's message body (not served here).
package net.minecraft;

public class class_7610 {
    /**
     * Only the text is kept here; the game's message body carries more.
     */
    public record class_7611(String comp_1090) {
    }
}
