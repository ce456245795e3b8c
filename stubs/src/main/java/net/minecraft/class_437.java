// Stand-in for the game's Screen (not served here): children take clicks and typing, drawables are drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785; // title
    public int field_22789, field_22790;  // width, height
    public class_327 field_22793;         // text renderer
    public class_310 field_22787;         // client
    private final List<class_339> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): sizes the screen, then builds it. */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25432() {
    }

    protected void method_37067() {
        children.clear();
        drawables.clear();
    }

    protected <T extends class_339> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends class_339> T method_25429(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_48640() {
    }

    /**
     * mouseX, mouseY and delta are ignored here, so no widget shows a hover state as in the game.
     */
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        for (class_339 widget : drawables) widget.render(g, field_22793);
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    /** A click focuses the first child under it, unfocuses the others, and presses it. */
    public void click(int x, int y) {
        // The first child under the point wins here even if it does nothing with the click, where
        // the game tries children in order until one handles it.
        class_339 hit = children.stream().filter(w -> w.contains(x, y)).findFirst().orElse(null);
        children.forEach(w -> w.setFocused(w == hit));
        if (hit != null) hit.onClick();
    }

    public void type(String text) {
        for (class_339 widget : children) {
            if (widget.method_25370()) text.chars().forEach(c -> widget.charTyped((char) c));
        }
    }

    public String title() {
        return field_22785.getString();
    }
}
