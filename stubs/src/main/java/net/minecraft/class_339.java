// Stand-in for the game's clickable widget (not served here): bounds, message, active and focus.
package net.minecraft;

public abstract class class_339 {
    public int x, y, width, height;
    protected class_2561 message;
    public boolean field_22763 = true; // active
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_25370() {
        return focused;
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    boolean contains(int mx, int my) {
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }

    void onClick() {
    }

    void charTyped(char c) {
    }

    abstract void render(class_332 g, class_327 font);
}
