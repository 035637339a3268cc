package net.minecraft;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's ButtonWidget (class_4185), its builder folded into it: a label, a place, and what a press
 * does; method_25306 (onPress) is how the game presses it.
 */
public class class_4185 {

    private class_2561 message;
    private final Consumer<class_4185> onPress;
    int y;

    private class_4185(class_2561 message, Consumer<class_4185> onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static class_4185 method_46430(class_2561 message, Consumer<class_4185> onPress) {
        return new class_4185(message, onPress);
    }

    public class_4185 method_46434(int x, int y, int width, int height) {
        this.y = y;
        return this;
    }

    public class_4185 method_46431() {
        return this;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_25306() {
        onPress.accept(this);
    }
}
