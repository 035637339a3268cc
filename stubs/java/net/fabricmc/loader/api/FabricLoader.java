package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import net.fabricmc.loader.impl.launch.knot.Knot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Fabric Loader's FabricLoader: the game folder's config dir and the mod's entrypoints. */
public class FabricLoader {

    private static final FabricLoader INSTANCE = new FabricLoader();

    /** Set by the game from its --gameDir before any mod class loads. */
    public static Path gameDir = Path.of(".");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Creates each entrypoint that fabric.mod.json names under {@code key}. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) throws Exception {
        List<T> entrypoints = new ArrayList<>();
        for (JsonElement name : Knot.modJson().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            Class<?> entrypoint = Class.forName(name.getAsString(), true, FabricLoader.class.getClassLoader());
            entrypoints.add(type.cast(entrypoint.getConstructor().newInstance()));
        }
        return entrypoints;
    }
}
