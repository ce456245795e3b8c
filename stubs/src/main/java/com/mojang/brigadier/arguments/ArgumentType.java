// Stand-in for Brigadier's ArgumentType (not served here): parses one word, null when it does not fit.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * Brigadier's parse reads a StringReader and throws on bad input instead of returning null.
     */
    T parse(String word);
}
