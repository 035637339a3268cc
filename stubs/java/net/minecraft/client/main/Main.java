package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_640;
import net.minecraft.class_746;

/**
 * Stand-in for the Minecraft client: a console game, started by Knot with the mod loaded. Flags as the game's own
 * (--gameDir, --username, --uuid); each typed line is one input, after which the client thread ticks until the work
 * it started in the background is done. What reaches chat is printed, and the open screen when a line changed it.
 */
public class Main {

    private final Map<String, class_1657> world = new LinkedHashMap<>();
    private final List<class_640> tabList = new ArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final PrintStream out;
    private final class_310 client;
    private List<String> shownScreen = List.of();

    private Main(Map<String, String> flags, PrintStream out) {
        this.out = out;
        FabricLoader.gameDir = Path.of(flags.getOrDefault("--gameDir", "."));
        client = new class_310(out);
        String name = flags.getOrDefault("--username", "Player");
        client.field_1724 = new class_746(new GameProfile(uuid(name, flags.get("--uuid")), name));
        enter(client.field_1724);
    }

    /** Plays one game on the client thread, in a thread group of its own that the mod's threads join. */
    public static void run(String[] args, BufferedReader in, PrintStream out) throws InterruptedException {
        Map<String, String> flags = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) flags.put(args[i], args[i + 1]);
        Thread thread = new Thread(new ThreadGroup("client"), () -> {
            try {
                new Main(flags, out).play(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "Render thread");
        thread.start();
        thread.join();
    }

    private void play(BufferedReader in) throws Exception {
        // This stub runs the client entrypoints itself, after the player exists; in a Fabric game
        // the loader runs them during startup.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        // Registration gets null for the registry access, where Fabric passes a real one, so a
        // command that reads registries here will fail.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        settle();
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                input(line.trim());
            } catch (RuntimeException e) {
                out.println(e.getMessage());
            }
            settle();
            showScreen();
        }
    }

    private void input(String line) {
        String[] words = line.split(" +", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.startsWith("/")) {
            dispatcher.execute(line.substring(1), () -> client);
        } else if (words[0].equals("press") && rest.length() == 1) {
            // The key code is the upper-case letter, which matches GLFW's codes for letter keys,
            // so only single letters or digits reach a binding.
            class_304.method_1420(Character.toUpperCase(rest.charAt(0)));
        } else if (words[0].equals("click") && client.field_1755 != null) {
            client.field_1755.buttons.stream().filter(b -> b.method_25369().getString().startsWith(rest)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No button: " + rest)).method_25306();
        } else if (words[0].equals("join") && !rest.isEmpty()) {
            String[] player = rest.split(" +");
            enter(new class_1657(new GameProfile(uuid(player[0], player.length > 1 ? player[1] : null), player[0])));
        } else if (words[0].equals("nametag") && world.containsKey(rest.toLowerCase())) {
            out.println(world.get(rest.toLowerCase()).method_5476().getString());
        } else if (line.equals("tab")) {
            for (class_640 entry : tabList) {
                class_2561 name = entry.method_2971();
                out.println(name != null ? name.getString() : entry.method_2966().name());
            }
        } else if (words[0].equals("chat")) {
            client.chat.method_44811(class_2561.method_43470(rest), null, null);
        } else {
            throw new IllegalArgumentException("Unknown input: " + line);
        }
    }

    private void enter(class_1657 player) {
        world.put(player.method_7334().name().toLowerCase(), player);
        tabList.add(new class_640(player.method_7334()));
    }

    /** Ticks the client until no thread that it started is left running, then once more for what they handed back. */
    private void settle() throws InterruptedException {
        // Unlike the game's fixed-rate ticks, ticking goes on until every non-daemon thread in the
        // client group except this one has ended, or for at most ten seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        boolean busy;
        do {
            // The eight spare slots leave room for threads started after the count, since
            // enumerate drops any that do not fit.
            Thread[] threads = new Thread[Thread.activeCount() + 8];
            int count = Thread.enumerate(threads);
            busy = false;
            for (int i = 0; i < count; i++) busy |= threads[i] != Thread.currentThread() && !threads[i].isDaemon();
            for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            if (busy) Thread.sleep(10);
        } while (busy && System.currentTimeMillis() < deadline);
    }

    private void showScreen() {
        List<String> lines = List.of();
        if (client.field_1755 != null) {
            class_332 ctx = new class_332();
            client.field_1755.method_25394(ctx, 0, 0, 0);
            lines = ctx.lines();
        }
        if (!lines.equals(shownScreen)) out.println(lines.isEmpty() ? "(screen closed)" : String.join("\n", lines));
        shownScreen = lines;
    }

    private static UUID uuid(String name, String given) {
        return given != null ? UUID.fromString(given)
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
