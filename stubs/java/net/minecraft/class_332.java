package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's DrawContext (class_332): keeps each line drawn, to be read top to bottom. */
public class class_332 {

    private final List<Map.Entry<Integer, String>> lines = new ArrayList<>();

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        lines.add(Map.entry(y, text.getString()));
    }

    /** The lines drawn, from the top of the screen down. */
    public List<String> lines() {
        return lines.stream().sorted(Map.Entry.comparingByKey()).map(Map.Entry::getValue).toList();
    }
}
