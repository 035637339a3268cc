package com.lorrilio.tiertagger;

import static org.junit.jupiter.api.Assertions.*;

import com.lorrilio.tiertagger.tier.DisplayMode;
import com.lorrilio.tiertagger.tier.Tier;
import com.lorrilio.tiertagger.tier.TierManager;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.class_2561;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import tiersserver.TiersServer;

/** Runs the stand-in game in-process with the mod, against the stand-in tiers server, and checks what it printed. */
class RMTiersTest {

    static final String STEVE = "8667ba71-b85a-4004-af54-457a9734eed7";
    static final String ALEX = "ec561538-f3fd-461d-aff5-086b22154bce";
    static final String PLAYERS = "[{\"ign\":\"Steve\",\"uuid\":\"" + STEVE.replace("-", "") + "\",\"vanilla_tier\":\"HT2\","
            + "\"speed_tier\":\"LT3\",\"speed_peak\":\"HT1\",\"gamemode_tier\":\"LT1\",\"gamemode_peak\":\"LT2\"},"
            + "{\"ign\":\"Alex\",\"uuid\":\"" + ALEX + "\",\"speed_tier\":\"HT3\"},{\"ign\":\"Nobody\"}]";
    static final String STEVE_TIERS = "[RMTiers] Steve is HT2 in Vanilla RM, LT3 peaked HT1 in Speed RM, and LT1 in Gamemode RM";
    static final String STEVE_BADGE = "⚔ HT2 | ⚡ LT3 | ✦ LT1 | ";

    @TempDir
    static Path dir;
    static HttpServer server;

    @BeforeAll
    static void startServer() throws IOException {
        server = TiersServer.start(dir.resolve("players.json"), 0);
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    static void serve(String players) {
        try {
            Files.writeString(dir.resolve("players.json"), players);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Plays the lines as Steve, with rmtiers.json holding serverUrl and the given fields; onLine sees each line first. */
    static String game(Path gameDir, String config, Consumer<String> onLine, String... lines) throws Exception {
        serve(PLAYERS);
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/rmtiers.json"),
                "{\"serverUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "\"" + config + "}");
        BufferedReader in = new BufferedReader(new StringReader(String.join("\n", lines))) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                onLine.accept(line);
                return line;
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Knot.run(new String[]{"--gameDir", gameDir.toString(), "--username", "Steve", "--uuid", STEVE},
                in, new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    static String game(String config, String... lines) throws Exception {
        return game(Files.createTempDirectory(dir, "game"), config, line -> { }, lines);
    }

    // ── In the game ──────────────────────────────────────────────────────────

    @Test
    void loadFetchesTiersAndRegistersKeyAndCommands() throws Exception {
        String out = game("", "nametag Steve", "/tiers Alex", "press K");
        assertTrue(out.startsWith(STEVE_BADGE + "Steve\n"), out);
        assertTrue(out.contains("[RMTiers] Alex is HT3 in Speed RM\n"), out);
        assertTrue(out.contains("⚔️ Rocket Mace Tiers\n"), out);
    }

    @Test
    void tiersCommandRepliesForAPlayerAndRefetchesForOneNotYetHeld() throws Exception {
        String out = game(Files.createTempDirectory(dir, "game"), "", line -> {
            if ("/rmtiers Late".equals(line)) serve(PLAYERS.replace("{\"ign\":\"Nobody\"}", "{\"ign\":\"Late\",\"vanilla_tier\":\"LT5\"}"));
        }, "/tiers steve", "/RMTiers Nobody", "/rmtiers Late", "/tiers Ghost");
        assertTrue(out.contains(STEVE_TIERS + "\n"), out);
        assertTrue(out.contains("[RMTiers] Nobody is Unranked\n"), out);
        assertTrue(out.contains("[RMTiers] Late is LT5 in Vanilla RM\n"), out);
        assertTrue(out.endsWith("[RMTiers] Ghost is Unranked\n"), out);
    }

    @Test
    void tiersAloneRepliesForTheLocalPlayer() throws Exception {
        assertEquals(STEVE_BADGE + STEVE_TIERS + "\n", game("", "/tiers"));
    }

    @Test
    void settingsScreenOpensOnKCyclesModesAndCloses() throws Exception {
        String out = game("", "press K", "click Others", "click Done");
        assertEquals(String.join("\n", "⚔️ Rocket Mace Tiers", "[ Others Display: All ]", "[ Your Display: All ]",
                "Verified Account: Steve", "Vanilla: HT2  |  Speed: LT3  |  GM: LT1", "[ Done ]", STEVE_BADGE + "Steve", ""),
                out.substring(0, out.indexOf("⚔️", 1)));
        assertTrue(out.contains("[ Others Display: Vanilla ]\n"), out);
        assertTrue(out.endsWith("(screen closed)\n"), out);
    }

    @Test
    void settingsAreReadAtStartWithDefaultsAndWrittenOnChange() throws Exception {
        Path gameDir = Files.createTempDirectory(dir, "game");
        String out = game(gameDir, ",\"selfDisplayMode\":\"GAMEMODE\"", line -> { }, "nametag Steve", "press K", "click Your");
        assertTrue(out.startsWith("✦ LT1 | Steve\n"), out);
        String saved = Files.readString(gameDir.resolve("config/rmtiers.json"));
        assertTrue(saved.contains("\"othersDisplayMode\":\"ALL\",\"selfDisplayMode\":\"OFF\""), saved);
    }

    @Test
    void nametagsShowTheBadgeOfTheModeChosen() throws Exception {
        String out = game(",\"othersDisplayMode\":\"SPEED\",\"selfDisplayMode\":\"OFF\"",
                "join Alex", "join Nobody", "nametag Alex", "nametag Nobody", "nametag Steve");
        assertEquals("⚡ HT3 | Alex\nNobody\nSteve\n", out);
    }

    @Test
    void tabListShowsEachEntrysBadge() throws Exception {
        assertEquals(STEVE_BADGE + "Steve\n⚡ HT3 | Alex\n", game("", "join Alex " + ALEX, "tab"));
    }

    @Test
    void chatMessagesNamingARankedPlayerGetTheirBadge() throws Exception {
        String out = game("", "chat <Alex> hi steve", "chat <Bob> gg Alex", "chat ⚡ HT3 | Alex: gg", "chat hello");
        assertEquals(STEVE_BADGE + "<Alex> hi steve\n⚡ HT3 | <Bob> gg Alex\n⚡ HT3 | Alex: gg\nhello\n", out);
    }

    // ── Rules ────────────────────────────────────────────────────────────────

    @Test
    void failedFetchKeepsTheLastList() throws Exception {
        String out = game(Files.createTempDirectory(dir, "game"), "", line -> {
            if ("press K".equals(line)) serve("not json");
        }, "press K", "/tiers Alex");
        assertTrue(out.endsWith("[RMTiers] Alex is HT3 in Speed RM\n"), out);
    }

    @Test
    void tiersRankBestFirst() {
        assertTrue(Tier.ranksAbove("HT1", "LT1"));
        assertTrue(Tier.ranksAbove("lt1", "HT2"));
        assertFalse(Tier.ranksAbove("LT2", "HT2"));
        assertFalse(Tier.ranksAbove("XX", "LT5"));
    }

    @Test
    void displayModesStepAndWrap() {
        assertEquals(DisplayMode.VANILLA, DisplayMode.ALL.next());
        assertEquals(DisplayMode.ALL, DisplayMode.OFF.next());
        assertEquals(DisplayMode.OFF, DisplayMode.ALL.prev());
    }

    @Test
    void serverPrefixIsDroppedOnlyWhenItHoldsAnIcon() {
        assertEquals("Alex", TierManager.cleanServerPrefix(class_2561.method_43470("✦ LT2 | Alex"), "Alex").getString());
        class_2561 plain = class_2561.method_43470("[VIP] Alex");
        assertSame(plain, TierManager.cleanServerPrefix(plain, "Alex"));
        assertNull(TierManager.cleanServerPrefix(null, "Alex"));
        assertFalse(TierManager.containsAnyIcon("[VIP] Alex"));
    }

    @Test
    void uuidsParseDashedOrUndashed() {
        assertEquals(UUID.fromString(STEVE), TierManager.parseUuidSafe(STEVE));
        assertEquals(UUID.fromString(STEVE), TierManager.parseUuidSafe(STEVE.replace("-", "")));
        assertNull(TierManager.parseUuidSafe("8667ba71-b85a"));
    }
}
