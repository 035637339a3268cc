/*
 * Rewrites an incoming chat message before the targeted method uses it, prefixing a tier badge and
 * the configured separator for the first player whose name occurs in the text. The local player is
 * checked first, by display name or else profile name, using the self display mode. Then every
 * known tier entry other than the local player is tried from longest name to shortest, using the
 * others mode. At most one badge is added, and the message passes through unchanged when there is
 * no local player, no text, no badge or an icon already found in the text.
 */
package com.lorrilio.tiertagger.mixin;

import com.lorrilio.tiertagger.TierTaggerConfig;
import com.lorrilio.tiertagger.tier.PlayerTierData;
import com.lorrilio.tiertagger.tier.TierManager;
import com.lorrilio.tiertagger.util.ProfileHelper;

import java.util.ArrayList;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_338.class)
public abstract class ChatComponentMixin {

    /**
     * Runs at the head of the method and replaces its first text argument, so the value returned
     * here is what the rest of the method works with.
     */
    @ModifyVariable(
            method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private class_2561 tiertagger$modifyChatMessage(class_2561 message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return message;

        if (message == null) return message;
        String rawText = message.getString();
        if (rawText == null || rawText.isEmpty()) return message;
        String lowerText = rawText.toLowerCase();

        var config = TierTaggerConfig.get();

        String selfName = client.field_1724.method_5477() != null ? client.field_1724.method_5477().getString() : "";
        if (selfName.isEmpty() && client.field_1724.method_7334() != null) {
            selfName = ProfileHelper.getName(client.field_1724.method_7334());
        }
        // Matching is a case-insensitive substring test, so a self name of Alex also matches a
        // message containing Alexandra.
        if (!selfName.isEmpty() && lowerText.contains(selfName.toLowerCase())) {
            class_2561 selfBadge = TierManager.getBadge(client.field_1724.method_5667(), selfName, config.getSelfDisplayMode());
            // The prefix is skipped whenever TierManager.containsAnyIcon reports a match anywhere
            // in the raw text. If the self badge is null, the search falls through to the other
            // players.
            if (selfBadge != null && !TierManager.containsAnyIcon(rawText)) {
                return class_2561.method_43473()
                        .method_10852(selfBadge)
                        .method_10852(config.separator())
                        .method_10852(message);
            }
        }

        var allPlayers = new ArrayList<>(TierManager.getAllTiers().values());

        // Longest names first, so a name that contains a shorter one is matched first
        allPlayers.sort((a, b) -> Integer.compare(b.ign != null ? b.ign.length() : 0, a.ign != null ? a.ign.length() : 0));

        for (PlayerTierData data : allPlayers) {
            if (data.ign != null && !data.ign.equalsIgnoreCase(selfName)) {
                String ignLower = data.ign.toLowerCase();
                if (lowerText.contains(ignLower)) {
                    java.util.UUID parsedOtherUuid = data.uuid != null ? TierManager.parseUuidSafe(data.uuid) : null;
                    class_2561 otherBadge = TierManager.getBadge(parsedOtherUuid, data.ign, config.getOthersDisplayMode());

                    if (otherBadge != null && !TierManager.containsAnyIcon(rawText)) {
                        return class_2561.method_43473()
                                .method_10852(otherBadge)
                                .method_10852(config.separator())
                                .method_10852(message);
                    }
                }
            }
        }

        return message;
    }
}
