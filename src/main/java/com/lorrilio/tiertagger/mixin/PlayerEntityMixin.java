/*
 * Hooks the return of method_5476 on class_1657 and rewrites the returned text: a tier badge from
 * TierManager, the configured separator, then the original text after
 * TierManager.cleanServerPrefix. The display mode is chosen per instance, using the self setting
 * when its method_5667 id matches the client's field_1724.
 */
package com.lorrilio.tiertagger.mixin;

import com.lorrilio.tiertagger.TierTaggerConfig;
import com.lorrilio.tiertagger.tier.DisplayMode;
import com.lorrilio.tiertagger.tier.TierManager;
import com.lorrilio.tiertagger.util.ProfileHelper;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {

    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void tiertagger$appendTier(CallbackInfoReturnable<class_2561> cir) {
        // The cast through Object is required because the mixin class is not statically a
        // class_1657.
        class_1657 self = (class_1657) (Object) this;

        class_310 client = class_310.method_1551();
        // With no field_1724 there is nothing to compare against, so the original return value is
        // kept.
        if (client.field_1724 == null) return;

        boolean isSelf = self.method_5667().equals(client.field_1724.method_5667());
        var config = TierTaggerConfig.get();
        DisplayMode mode = isSelf ? config.getSelfDisplayMode() : config.getOthersDisplayMode();

        String rawName = self.method_5477() != null ? self.method_5477().getString() : "";
        // If method_5477 is null or blank, the name falls back to the profile name from
        // ProfileHelper.
        if (rawName.isEmpty() && self.method_7334() != null) {
            rawName = ProfileHelper.getName(self.method_7334());
        }

        class_2561 badge = TierManager.getBadge(self.method_5667(), rawName, mode);
        // A second lookup uses the method_5477 string when the first name found no badge.
        if (badge == null && self.method_5477() != null) {
            badge = TierManager.getBadge(self.method_5667(), self.method_5477().getString(), mode);
        }

        class_2561 cleanOriginal = TierManager.cleanServerPrefix(cir.getReturnValue(), rawName);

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
