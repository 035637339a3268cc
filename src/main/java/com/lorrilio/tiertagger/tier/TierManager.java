package com.lorrilio.tiertagger.tier;

import com.lorrilio.tiertagger.TierTaggerConfig;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Holds every player's tiers as last fetched from the tiers server, and builds the badges shown beside names.
 */
public class TierManager {

    private static final Gson GSON = new Gson();

    /** Icons of the Vanilla, Speed and Gamemode tiers, in that order: symbols the game's default font draws. */
    private static final String[] ICONS = {"⚔", "⚡", "✦"};

    private static volatile Map<String, PlayerTierData> byName = Map.of();
    private static volatile Map<UUID, PlayerTierData> byUuid = Map.of();

    // ── Fetching ─────────────────────────────────────────────────────────────

    public static void init() {
        fetchTiersAsync();
    }

    public static void fetchTiersAsync() {
        new Thread(TierManager::fetchTiersDirect, "RMTiers fetch").start();
    }

    /** Replaces the players held with those at {@code <serverUrl>/tiers}; a failed fetch keeps the last list. */
    public static void fetchTiersDirect() {
        String url = TierTaggerConfig.get().serverUrl + "/tiers";
        try (InputStream in = URI.create(url).toURL().openStream()) {
            PlayerTierData[] players = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), PlayerTierData[].class);
            Map<String, PlayerTierData> names = new LinkedHashMap<>();
            Map<UUID, PlayerTierData> uuids = new HashMap<>();
            for (PlayerTierData player : players) {
                if (player.ign != null) names.put(player.ign.toLowerCase(), player);
                UUID id = parseUuidSafe(player.uuid);
                if (id != null) uuids.put(id, player);
            }
            byUuid = uuids;
            byName = names;
        } catch (Exception e) {
            System.err.println("[RMTiers] Failed to fetch tiers from " + url + ": " + e);
        }
    }

    // ── Lookups ──────────────────────────────────────────────────────────────

    public static PlayerTierData getPlayer(UUID uuid) {
        return uuid == null ? null : byUuid.get(uuid);
    }

    public static PlayerTierData getPlayer(String name) {
        return name == null ? null : byName.get(name.toLowerCase());
    }

    public static Map<String, PlayerTierData> getAllTiers() {
        return byName;
    }

    // ── Badges ───────────────────────────────────────────────────────────────

    /** The player's tiers that {@code mode} shows, each behind its gamemode's icon; null when none is shown. */
    public static class_2561 getBadge(UUID uuid, String name, DisplayMode mode) {
        if (mode == null || mode == DisplayMode.OFF) return null;
        PlayerTierData data = getPlayer(uuid);
        if (data == null) data = getPlayer(name);
        if (data == null) return null;

        DisplayMode[] modes = {DisplayMode.VANILLA, DisplayMode.SPEED, DisplayMode.GAMEMODE};
        boolean[] ranked = {data.hasVanillaTier(), data.hasSpeedTier(), data.hasGamemodeTier()};
        String[] codes = {data.vanilla_tier, data.speed_tier, data.gamemode_tier};
        class_5250 badge = null;
        for (int i = 0; i < modes.length; i++) {
            if (!ranked[i] || (mode != DisplayMode.ALL && mode != modes[i])) continue;
            badge = badge == null ? class_2561.method_43473() : badge.method_10852(TierTaggerConfig.get().separator());
            badge.method_10852(class_2561.method_43470(ICONS[i] + " ")).method_10852(Tier.formatComponent(codes[i]));
        }
        return badge;
    }

    public static boolean containsAnyIcon(String text) {
        if (text == null) return false;
        for (String icon : ICONS) {
            if (text.contains(icon)) return true;
        }
        return false;
    }

    /** Drops a tier tag that the server put in front of the name: the text from rawName on, when an icon precedes it. */
    public static class_2561 cleanServerPrefix(class_2561 original, String rawName) {
        if (original == null || rawName == null || rawName.isEmpty()) return original;
        String text = original.getString();
        int at = text.indexOf(rawName);
        if (at <= 0 || !containsAnyIcon(text.substring(0, at))) return original;
        return class_2561.method_43470(text.substring(at));
    }

    /** A UUID from its dashed or 32-digit undashed form; null for anything else. */
    public static UUID parseUuidSafe(String text) {
        if (text == null) return null;
        String uuid = text.trim().replaceFirst("^(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{12})$", "$1-$2-$3-$4-$5");
        return uuid.matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}") ? UUID.fromString(uuid) : null;
    }
}
