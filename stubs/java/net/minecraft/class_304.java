package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its key until they are used up.
 * Every binding made is reached by its key code, as in the game; method_1420 (onKeyPressed) is how the game presses one.
 */
public class class_304 {

    private static final List<class_304> BINDINGS = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
        BINDINGS.add(this);
    }

    public static void method_1420(int code) {
        BINDINGS.stream().filter(binding -> binding.code == code).forEach(binding -> binding.timesPressed++);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** A key binding category. */
    public record class_11900(class_2960 id) {

        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
