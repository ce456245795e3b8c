// Stand-in for the game's Text (not served here): a literal string with an optional colour.
package net.minecraft;

public class class_2561 {
    private final String text;
    private class_124 formatting;

    private class_2561(String text) {
        this.text = text;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    public static class_2561 method_43473() {
        return new class_2561("");
    }

    /**
     * Replaces any earlier colour; the game's formatted merges the formatting into the existing
     * style.
     */
    public class_2561 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    public String getString() {
        return text;
    }

    /** The text with its colour as a section-sign code, as the renderer takes it. */
    String styled() {
        return formatting == null ? text : "\u00a7" + formatting.code + text;
    }
}
