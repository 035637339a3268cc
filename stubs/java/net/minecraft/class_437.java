/*
 * Collects buttons added during init and draws each label in brackets.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Screen (class_437): a size, the client, and the buttons its init adds. */
public abstract class class_437 {

    public final List<class_4185> buttons = new ArrayList<>();
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;

    /**
     * Unlike Minecraft's Screen, this stub ignores the title.
     */
    protected class_437(class_2561 title) {
    }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        buttons.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected void method_37063(class_4185 button) {
        buttons.add(button);
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_4185 button : buttons) {
            ctx.method_27534(field_22793, class_2561.method_43470("[ ").method_10852(button.method_25369())
                    .method_10852(class_2561.method_43470(" ]")), field_22789 / 2, button.y, 0xFFFFFF);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }
}
