/*
 * Sets up the client side: calls TierManager.init, registers a key binding that is polled at the
 * end of every client tick to open TierTaggerScreen, and registers three command literals that
 * each take an optional single-word player argument. Every command path ends in showPlayerTiers.
 * It looks up PlayerTierData by the local player's UUID when the target matches their own name,
 * and by name otherwise. On a miss it refetches on a background thread and posts the reply back
 * through client.execute. formatTierMessage builds the coloured chat line.
 */
package com.lorrilio.tiertagger;

import com.lorrilio.tiertagger.screen.TierTaggerScreen;
import com.lorrilio.tiertagger.tier.PlayerTierData;
import com.lorrilio.tiertagger.tier.Tier;
import com.lorrilio.tiertagger.tier.TierManager;
import com.lorrilio.tiertagger.util.ProfileHelper;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

/**
 * Entry point for the RMTiers Fabric client mod.
 * Registers the settings keybind (K) and the /tiers command (with /RMTiers and
 * /rmtiers aliases) for viewing a player's rankings breakdown.
 */
public class TierTaggerClient implements ClientModInitializer {

    /**
     * Built from the identifier "rmtiertagger:main" and passed as the category argument when the
     * open key is registered.
     */
    public static final class_304.class_11900 RM_CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655("rmtiertagger", "main"));

    /**
     * Assigned once in onInitializeClient before the tick listener is registered, so the listener
     * always sees a non-null binding.
     */
    private static class_304 openKey;

    @Override
    public void onInitializeClient() {
        // Initialise tier manager / fetcher
        TierManager.init();

        // Register the open-settings keybind (default K, GLFW key code 75)
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.rmtiertagger.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                RM_CATEGORY
        ));

        // Poll keybind each client tick so the screen opens from any context
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Catches Throwable so that a failure while building or opening the screen is only
            // logged and does not escape the tick callback.
            try {
                // Loops for as long as method_1436 returns true, opening a fresh TierTaggerScreen
                // with a null argument on each pass.
                while (openKey.method_1436()) {
                    client.method_1507(new TierTaggerScreen(null));
                }
            } catch (Throwable t) {
                System.err.println("[RMTiers] Error opening settings screen: " + t.getMessage());
                t.printStackTrace();
            }
        });

        // Register the /tiers command
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The three registrations ("tiers", "RMTiers", "rmtiers") differ only in their
            // literal, so any change to argument handling must be made in all three.
            dispatcher.register(ClientCommandManager.literal("tiers")
                    .then(ClientCommandManager.argument("player", StringArgumentType.word())
                            .executes(context -> {
                                // StringArgumentType.word() yields a single token with no spaces,
                                // so the target name is never empty.
                                String player = StringArgumentType.getString(context, "player");
                                showPlayerTiers(context.getSource().getClient(), player);
                                // Returns 1 as the success count even when the player is unranked
                                // or the lookup finishes later on another thread.
                                return 1;
                            })
                    )
                    .executes(context -> {
                        // Falls back to "Player" when field_1724 is null, but showPlayerTiers then
                        // returns at once, so nothing is shown in that case.
                        String selfName = context.getSource().getClient().field_1724 != null
                                ? context.getSource().getClient().field_1724.method_5477().getString() : "Player";
                        showPlayerTiers(context.getSource().getClient(), selfName);
                        return 1;
                    })
            );

            dispatcher.register(ClientCommandManager.literal("RMTiers")
                    .then(ClientCommandManager.argument("player", StringArgumentType.word())
                            .executes(context -> {
                                String player = StringArgumentType.getString(context, "player");
                                showPlayerTiers(context.getSource().getClient(), player);
                                return 1;
                            })
                    )
                    .executes(context -> {
                        String selfName = context.getSource().getClient().field_1724 != null
                                ? context.getSource().getClient().field_1724.method_5477().getString() : "Player";
                        showPlayerTiers(context.getSource().getClient(), selfName);
                        return 1;
                    })
            );

            dispatcher.register(ClientCommandManager.literal("rmtiers")
                    .then(ClientCommandManager.argument("player", StringArgumentType.word())
                            .executes(context -> {
                                String player = StringArgumentType.getString(context, "player");
                                showPlayerTiers(context.getSource().getClient(), player);
                                return 1;
                            })
                    )
                    .executes(context -> {
                        String selfName = context.getSource().getClient().field_1724 != null
                                ? context.getSource().getClient().field_1724.method_5477().getString() : "Player";
                        showPlayerTiers(context.getSource().getClient(), selfName);
                        return 1;
                    })
            );
        });
    }

    private static void showPlayerTiers(class_310 client, String targetName) {
        // Without field_1724 there is nowhere to send chat, so no lookup or fetch is started.
        if (client.field_1724 == null) return;

        PlayerTierData data = null;

        String selfName = client.field_1724.method_5477().getString();
        // An empty profileName means there is no profile to compare, and the isEmpty check below
        // skips that comparison.
        String profileName = client.field_1724.method_7334() != null ? ProfileHelper.getName(client.field_1724.method_7334()) : "";

        // The comparison ignores case, so "steve" matches "Steve". A self match tries the UUID
        // (method_5667) first, and the name lookup below still runs if that returns null.
        if (selfName.equalsIgnoreCase(targetName) || (!profileName.isEmpty() && profileName.equalsIgnoreCase(targetName))) {
            data = TierManager.getPlayer(client.field_1724.method_5667());
        }

        if (data == null) {
            data = TierManager.getPlayer(targetName);
        }

        // If not found, refetch tiers in the background and reply once done
        if (data == null) {
            // Each miss starts one new thread, so the command returns immediately while
            // fetchTiersDirect runs.
            new Thread(() -> {
                TierManager.fetchTiersDirect();

                // Checked again after the fetch because field_1724 may have become null in the
                // meantime; in that case no reply is sent.
                if (client.field_1724 != null) {
                    PlayerTierData freshData = null;

                    // The names are read afresh rather than reusing the captured ones, so the self
                    // check reflects the state after the fetch.
                    String freshSelfName = client.field_1724.method_5477().getString();
                    String freshProfileName = client.field_1724.method_7334() != null
                            ? ProfileHelper.getName(client.field_1724.method_7334()) : "";

                    if (freshSelfName.equalsIgnoreCase(targetName) || (!freshProfileName.isEmpty() && freshProfileName.equalsIgnoreCase(targetName))) {
                        freshData = TierManager.getPlayer(client.field_1724.method_5667());
                    }

                    if (freshData == null) {
                        freshData = TierManager.getPlayer(targetName);
                    }

                    // freshData can still be null here, in which case the message reads "<name> is
                    // Unranked".
                    class_2561 freshMsg = formatTierMessage(targetName, freshData);
                    // The send is handed to client.execute so that chat output happens on the
                    // client thread rather than the worker thread.
                    client.execute(() -> {
                        client.field_1724.method_7353(freshMsg, false);
                    });
                }
            }).start();
            // Returning here stops the synchronous send below, so a miss produces exactly one
            // reply, from the worker.
            return;
        }

        class_2561 msg = formatTierMessage(targetName, data);
        client.field_1724.method_7353(msg, false);
    }

    /**
     * Public and free of side effects: it only builds text. queryName is shown when data is null
     * or has no ign.
     */
    public static class_2561 formatTierMessage(String queryName, PlayerTierData data) {
        // The prefix is bold with colour 0xDC2626, and it is reused in both the unranked and
        // ranked layouts.
        class_2561 prefix = class_2561.method_43470("[RMTiers] ")
                .method_10862(class_2583.field_24360.method_36139(0xDC2626).method_10982(true));

        // Data that exists but has none of the three tiers is treated the same as missing data.
        if (data == null || (!data.hasVanillaTier() && !data.hasGamemodeTier() && !data.hasSpeedTier())) {
            return class_2561.method_43473()
                    .method_10852(prefix)
                    .method_10852(class_2561.method_43470(queryName)
                            .method_10862(class_2583.field_24360.method_36139(0xFFFFFF)))
                    .method_10852(class_2561.method_43470(" is ")
                            .method_10862(class_2583.field_24360.method_36139(0xAAAAAA)))
                    .method_10852(class_2561.method_43470("Unranked")
                            .method_10862(class_2583.field_24360.method_36139(0x888888)));
        }

        // Prefers the stored ign, so the casing the user typed is replaced by the recorded name
        // when one exists.
        String realName = data.ign != null ? data.ign : queryName;
        class_2561 nameComp = class_2561.method_43470(realName).method_10862(class_2583.field_24360.method_36139(0xFFFFFF));

        List<class_2561> tierParts = new ArrayList<>();

        // Parts are always added in the fixed order Vanilla, Speed, Gamemode, whichever of them
        // are present.
        if (data.hasVanillaTier()) {
            class_2561 vaComponent = Tier.formatComponent(data.vanilla_tier);
            // The peak is shown only when hasHigherVanillaPeak is true, giving "<tier> peaked
            // <peak> in Vanilla RM"; otherwise only the current tier appears.
            if (data.hasHigherVanillaPeak()) {
                vaComponent = class_2561.method_43473()
                        .method_10852(vaComponent)
                        .method_10852(class_2561.method_43470(" peaked ")
                                .method_10862(class_2583.field_24360.method_36139(0xAAAAAA)))
                        .method_10852(Tier.formatComponent(data.getVanillaPeakCode()));
            }
            tierParts.add(class_2561.method_43473()
                    .method_10852(vaComponent)
                    .method_10852(class_2561.method_43470(" in Vanilla RM")
                            .method_10862(class_2583.field_24360.method_36139(0xAAAAAA))));
        }

        if (data.hasSpeedTier()) {
            class_2561 spComponent = Tier.formatComponent(data.speed_tier);
            if (data.hasHigherSpeedPeak()) {
                spComponent = class_2561.method_43473()
                        .method_10852(spComponent)
                        .method_10852(class_2561.method_43470(" peaked ")
                                .method_10862(class_2583.field_24360.method_36139(0xAAAAAA)))
                        .method_10852(Tier.formatComponent(data.getSpeedPeakCode()));
            }
            tierParts.add(class_2561.method_43473()
                    .method_10852(spComponent)
                    .method_10852(class_2561.method_43470(" in Speed RM")
                            .method_10862(class_2583.field_24360.method_36139(0xAAAAAA))));
        }

        if (data.hasGamemodeTier()) {
            class_2561 gmComponent = Tier.formatComponent(data.gamemode_tier);
            if (data.hasHigherGamemodePeak()) {
                gmComponent = class_2561.method_43473()
                        .method_10852(gmComponent)
                        .method_10852(class_2561.method_43470(" peaked ")
                                .method_10862(class_2583.field_24360.method_36139(0xAAAAAA)))
                        .method_10852(Tier.formatComponent(data.getGamemodePeakCode()));
            }
            tierParts.add(class_2561.method_43473()
                    .method_10852(gmComponent)
                    .method_10852(class_2561.method_43470(" in Gamemode RM")
                            .method_10862(class_2583.field_24360.method_36139(0xAAAAAA))));
        }

        // Every segment after the prefix and name uses grey 0xAAAAAA for its connecting words.
        class_5250 result = class_2561.method_43473()
                .method_10852(prefix)
                .method_10852(nameComp)
                .method_10852(class_2561.method_43470(" is ").method_10862(class_2583.field_24360.method_36139(0xAAAAAA)));

        // Joins the parts as an English list: with one part, "A"; with two, "A and B"; with three,
        // "A, B, and C". There is no trailing text after the last part.
        for (int i = 0; i < tierParts.size(); i++) {
            if (i > 0) {
                if (i == tierParts.size() - 1) {
                    // The two-part case drops the comma, since size 2 means i == 1 is both the
                    // first separator and the last.
                    result.method_10852(class_2561.method_43470(tierParts.size() == 2 ? " and " : ", and ")
                            .method_10862(class_2583.field_24360.method_36139(0xAAAAAA)));
                } else {
                    result.method_10852(class_2561.method_43470(", ").method_10862(class_2583.field_24360.method_36139(0xAAAAAA)));
                }
            }
            result.method_10852(tierParts.get(i));
        }

        return result;
    }
}
