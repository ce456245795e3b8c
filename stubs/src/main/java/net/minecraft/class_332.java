// Stand-in for the game's DrawContext (not served here): draws into a Java2D image.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class class_332 {
    /** The sixteen colours of the section-sign codes 0-9 and a-f. */
    private static final int[] CODE_COLOURS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private final Graphics2D g;

    public class_332(Graphics2D g) {
        this.g = g;
        g.setFont(class_327.FONT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** fill(x1, y1, x2, y2, argb) */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A one-pixel border around (x, y, width, height). */
    public void method_73198(int x, int y, int width, int height, int argb) {
        method_25294(x, y, x + width, y + 1, argb);
        method_25294(x, y + height - 1, x + width, y + height, argb);
        method_25294(x, y + 1, x + 1, y + height - 1, argb);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /** Text centred on x, with shadow. */
    public void method_25300(class_327 font, String text, int centerX, int y, int argb) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, argb, true);
    }

    /** Text from (x, y); section-sign codes change the colour, the shadow is drawn one pixel down-right. */
    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        int colour = argb;
        int baseline = y + font.field_2000 - 1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = Character.digit(text.charAt(++i), 16);
                if (code >= 0) colour = (argb & 0xFF000000) | CODE_COLOURS[code];
                else if (text.charAt(i) == 'r') colour = argb;
                continue;
            }
            String s = String.valueOf(c);
            if (shadow) {
                g.setColor(new Color((colour & 0xFCFCFC) >> 2 | (colour & 0xFF000000), true));
                g.drawString(s, x + 1, baseline + 1);
            }
            g.setColor(new Color(colour, true));
            g.drawString(s, x, baseline);
            x += font.method_1727(s);
        }
    }

    /** enableScissor(x1, y1, x2, y2) */
    public void method_44379(int x1, int y1, int x2, int y2) {
        // Replaces the whole clip; the game keeps a scissor stack, intersects each new area with
        // the enclosing one, and disabling restores the previous area.
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void method_44380() {
        g.setClip(null);
    }
}
