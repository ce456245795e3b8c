// Stand-in for the game's vertical layout widget (not served here): stacks its children, centred.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8667 {
    private final List<class_339> children = new ArrayList<>();
    int centerX, top;

    public <T extends class_339> T method_52736(T widget) {
        children.add(widget);
        return widget;
    }

    /** Places the children one under another, 4 px apart. */
    public void method_48222() {
        int y = top;
        for (class_339 child : children) {
            child.x = centerX - child.width / 2;
            child.y = y;
            y += child.height + 4;
        }
    }

    public void method_48206(Consumer<class_339> action) {
        children.forEach(action);
    }
}
