// Stand-in for Brigadier's CommandSyntaxException (not served here).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final int cursor;

    public CommandSyntaxException(String message, int cursor) {
        super(message);
        this.cursor = cursor;
    }

    /** The index of the word parsing stopped at. */
    public int getCursor() {
        // Brigadier's own getCursor counts characters and gives -1 when no input was attached.
        return cursor;
    }
}
