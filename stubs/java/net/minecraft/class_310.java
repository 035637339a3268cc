package net.minecraft;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for MinecraftClient (class_310): the local player, the open screen (field_1755), the text renderer
 * (field_1772), the chat (reached through the in-game HUD in the game), and the tasks waiting for the client thread.
 */
public class class_310 {

    private static class_310 instance;

    public final class_338 chat;
    public final class_327 field_1772 = new class_327();
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public class_746 field_1724;
    public class_437 field_1755;

    public class_310(PrintStream out) {
        chat = new class_338(out);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 640, 360);
    }

    /** Hands the task to the client thread, which runs it at its next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }
}
