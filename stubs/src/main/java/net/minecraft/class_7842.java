// Stand-in for the game's TextWidget (not served here): one line of centred text.
package net.minecraft;

public class class_7842 extends class_339 {
    public class_7842(int width, class_2561 message) {
        super(0, 0, width, 12, message);
    }

    @Override
    void render(class_332 g, class_327 font) {
        g.method_25300(font, message.styled(), x + width / 2, y, 0xFFFFFFFF);
    }
}
