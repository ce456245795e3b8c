// Stand-in for the game's TextFieldWidget (not served here): typing appends while focused and editable.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private int uneditableColor = 0xFF707070;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_1868(int color) {
        this.editableColor = color;
    }

    public void method_1860(int color) {
        this.uneditableColor = color;
    }

    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    @Override
    void charTyped(char c) {
        // Appends at the end and takes any char; the game inserts at the cursor, replaces the
        // selection and drops invalid chat characters such as the section sign.
        if (editable && method_25370() && text.length() < maxLength) text += c;
    }

    @Override
    void render(class_332 g, class_327 font) {
        if (drawsBackground) g.method_25294(x, y, x + width, y + height, 0xFF000000);
        String shown = text + (method_25370() && editable ? "_" : "");
        g.method_51433(font, shown, x + 4, y + (height - 8) / 2, editable ? editableColor : uneditableColor, true);
    }
}
