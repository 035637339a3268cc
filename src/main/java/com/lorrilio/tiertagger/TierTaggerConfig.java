package com.lorrilio.tiertagger;

import com.lorrilio.tiertagger.tier.DisplayMode;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_2583;

/**
 * Persisted mod configuration. Two independent {@link DisplayMode} values
 * control how tiers are shown:
 * <ul>
 *   <li>{@code othersDisplayMode} – how other players' tiers are shown</li>
 *   <li>{@code selfDisplayMode}   – how the local player's own tiers are shown</li>
 * </ul>
 */
public class TierTaggerConfig {

    private static final Gson GSON = new Gson();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("rmtiers.json");
    private static final TierTaggerConfig INSTANCE = load();

    /** How other players' tiers are rendered. */
    public DisplayMode othersDisplayMode = DisplayMode.ALL;

    /** How the local player's own tiers are rendered. */
    public DisplayMode selfDisplayMode  = DisplayMode.ALL;

    public String serverUrl = "https://tiers-server.example";

    public static TierTaggerConfig get() { return INSTANCE; }

    // ── Getters ──────────────────────────────────────────────────────────────

    public DisplayMode getOthersDisplayMode() {
        if (othersDisplayMode == null) othersDisplayMode = DisplayMode.ALL;
        return othersDisplayMode;
    }

    public DisplayMode getSelfDisplayMode() {
        if (selfDisplayMode == null) selfDisplayMode = DisplayMode.ALL;
        return selfDisplayMode;
    }

    // ── Setters ──────────────────────────────────────────────────────────────

    public void nextOthersMode() { othersDisplayMode = getOthersDisplayMode().next(); save(); }
    public void prevOthersMode() { othersDisplayMode = getOthersDisplayMode().prev(); save(); }

    public void nextSelfMode() { selfDisplayMode  = getSelfDisplayMode().next();  save(); }
    public void prevSelfMode() { selfDisplayMode  = getSelfDisplayMode().prev();  save(); }

    public void setServerUrl(String url) {
        if (url != null) {
            this.serverUrl = url.trim();
            save();
        }
    }

    // ── Formatting helpers ───────────────────────────────────────────────────

    /** Vertical bar separator used to join tier segments. */
    public class_2561 separator() {
        return class_2561.method_43470(" | ").method_10862(class_2583.field_24360.method_36139(0xAAAAAA));
    }

    // ── Persistence ──────────────────────────────────────────────────────────

    public void save() {
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(this));
        } catch (IOException ignored) {
        }
    }

    private static TierTaggerConfig load() {
        try {
            if (Files.exists(FILE)) {
                TierTaggerConfig c = GSON.fromJson(Files.readString(FILE), TierTaggerConfig.class);
                if (c != null) {
                    // Fill in defaults for missing or empty fields
                    if (c.othersDisplayMode == null) c.othersDisplayMode = DisplayMode.ALL;
                    if (c.selfDisplayMode  == null) c.selfDisplayMode  = DisplayMode.ALL;
                    if (c.serverUrl == null || c.serverUrl.trim().isEmpty()) c.serverUrl = "https://tiers-server.example";
                    return c;
                }
            }
        } catch (Exception ignored) {
        }
        return new TierTaggerConfig();
    }
}
