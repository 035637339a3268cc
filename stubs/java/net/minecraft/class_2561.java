package net.minecraft;

/** Stand-in for Minecraft's Text (intermediary class_2561): a text whose string holds all that was appended to it. */
public interface class_2561 {

    String getString();

    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }
}
