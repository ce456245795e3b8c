// Stand-in for the game's text renderer (not served here): measures text in a Java2D font.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    public final int field_2000 = 9;

    /**
     * Widths come from a Java2D font, not the game's glyph widths.
     */
    public int method_1727(String text) {
        String plain = text.replaceAll("\u00a7.", "");
        return plain.isEmpty() ? 0 : (int) Math.ceil(FONT.getStringBounds(plain, CONTEXT).getWidth());
    }
}
