// Stand-in for the game's Formatting (not served here): the colours the mod uses, with their codes.
package net.minecraft;

public enum class_124 {
    field_1060('a'), // green
    field_1054('e'); // yellow

    final char code;

    class_124(char code) {
        this.code = code;
    }
}
