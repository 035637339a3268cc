/*
 * Adjusts the name returned by the target method after it runs, prefixing a tier badge and
 * separator to a copy cleaned by TierManager.cleanServerPrefix. The local player is recognised by
 * UUID equality and gets the self display mode; everyone else gets the others mode.
 */
package com.lorrilio.tiertagger.mixin;

import com.lorrilio.tiertagger.TierTaggerConfig;
import com.lorrilio.tiertagger.tier.DisplayMode;
import com.lorrilio.tiertagger.tier.TierManager;
import com.lorrilio.tiertagger.util.ProfileHelper;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_640.class)
public abstract class PlayerInfoMixin {
    @Shadow public abstract GameProfile method_2966();

    /**
     * Injected at return and cancellable so the computed value can be replaced through cir. A
     * missing local player, profile, name or UUID leaves the value as is.
     */
    @Inject(method = "method_2971", at = @At("RETURN"), cancellable = true)
    private void tiertagger$appendTierToTabList(CallbackInfoReturnable<class_2561> cir) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;

        GameProfile profile = this.method_2966();
        if (profile == null) return;

        String playerName = ProfileHelper.getName(profile);
        UUID profileId = ProfileHelper.getId(profile);
        if (playerName == null || playerName.isEmpty() || profileId == null) return;

        boolean isSelf = profileId.equals(client.field_1724.method_5667());
        var config = TierTaggerConfig.get();
        DisplayMode mode = isSelf ? config.getSelfDisplayMode() : config.getOthersDisplayMode();

        class_2561 badge = TierManager.getBadge(profileId, playerName, mode);
        
        // A null return falls back to a plain literal of the profile name, so there is still
        // something to clean and prefix.
        class_2561 original = cir.getReturnValue() != null ? cir.getReturnValue() : class_2561.method_43470(playerName);
        class_2561 cleanOriginal = TierManager.cleanServerPrefix(original, playerName);

        if (badge != null) {
            cir.setReturnValue(
                class_2561.method_43473()
                    .method_10852(badge)
                    .method_10852(config.separator())
                    .method_10852(cleanOriginal)
            );
        } else if (mode == DisplayMode.OFF) {
            cir.setReturnValue(cleanOriginal);
        }
    }
}
