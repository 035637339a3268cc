package net.minecraft;

import java.io.PrintStream;

/** Stand-in for Minecraft's ChatHud (class_338): shows each message as a line of the console. */
public class class_338 {

    private final PrintStream out;

    public class_338(PrintStream out) {
        this.out = out;
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        out.println(message.getString());
    }
}
