// Stand-in for the game's disconnected screen (not served here): title, reason and a back button in
// its layout.
package net.minecraft;

public class class_419 extends class_437 {
    private final class_437 parent;
    private final class_2561 reason;
    private final class_8667 field_44552 = new class_8667();

    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override
    protected void method_25426() {
        field_44552.centerX = field_22789 / 2;
        field_44552.top = field_22790 / 4;
        field_44552.method_52736(new class_7842(field_22789, field_22785));
        // The reason is one centred line here, where the game wraps a long reason over several
        // lines.
        field_44552.method_52736(new class_7842(field_22789, reason));
        field_44552.method_52736(class_4185.method_46430(class_2561.method_43470("Back to Title Screen"),
                button -> field_22787.method_1507(parent)).method_46431());
        field_44552.method_48206(this::method_37063);
        method_48640();
    }

    @Override
    protected void method_48640() {
        field_44552.method_48222();
    }
}
