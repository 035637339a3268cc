/*
 * Settings screen that lets the player cycle the display modes for others and for themselves, and
 * shows their own tiers and a preview of their badge. Setting up the screen starts an asynchronous
 * tier fetch. Each frame reads the config and TierManager afresh, so labels and preview follow
 * clicks and fetched data without extra wiring. Done returns to the screen passed in at
 * construction.
 */
package com.lorrilio.tiertagger.screen;

import com.lorrilio.tiertagger.TierTaggerConfig;
import com.lorrilio.tiertagger.tier.DisplayMode;
import com.lorrilio.tiertagger.tier.PlayerTierData;
import com.lorrilio.tiertagger.tier.Tier;
import com.lorrilio.tiertagger.tier.TierManager;
import com.lorrilio.tiertagger.util.ProfileHelper;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class TierTaggerScreen extends class_437 {

    private final class_437 parent;
    /**
     * The instance from TierTaggerConfig.get(). The buttons change modes on it directly.
     */
    private final TierTaggerConfig         config = TierTaggerConfig.get();

    private class_4185 othersModeBtn;
    private class_4185 selfModeBtn;

    public TierTaggerScreen(class_437 parent) {
        super(class_2561.method_43470("Rocket Mace Tiers (RMTiers)"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // The fetch is not awaited; rendering reads whatever TierManager holds at each frame.
        TierManager.fetchTiersAsync();

        // Layout is centred: both mode buttons are 250 wide at cx - 125 and 26 apart, and Done
        // sits 60 further down. With height 240, y is 60, then 86, then 146.
        int cx = field_22789 / 2;
        int y  = field_22790 / 2 - 60;

        // Clicking cycles the mode first and then rebuilds the label, so the label shows the new
        // mode.
        othersModeBtn = class_4185.method_46430(
                othersModeText(),
                btn -> { config.nextOthersMode(); btn.method_25355(othersModeText()); }
        ).method_46434(cx - 125, y, 250, 20).method_46431();
        method_37063(othersModeBtn);

        y += 26;
        selfModeBtn = class_4185.method_46430(
                selfModeText(),
                btn -> { config.nextSelfMode(); btn.method_25355(selfModeText()); }
        ).method_46434(cx - 125, y, 250, 20).method_46431();
        method_37063(selfModeBtn);

        y += 60;
        method_37063(
                class_4185.method_46430(
                        class_2561.method_43470("Done"),
                        btn -> method_25419()
                ).method_46434(cx - 80, y, 160, 20).method_46431()
        );
    }

    private class_2561 othersModeText() {
        DisplayMode mode = config.getOthersDisplayMode();
        // Three colour cases: OFF, ALL, and any other mode, which takes the last value.
        // selfModeText uses the same rule with a different last colour.
        int color = mode == DisplayMode.OFF ? 0x94A3B8 : (mode == DisplayMode.ALL ? 0x10B981 : 0x22D3EE);
        return class_2561.method_43470("Others Display: ")
                .method_10852(class_2561.method_43470(mode.display)
                        .method_10862(class_2583.field_24360.method_36139(color)));
    }

    private class_2561 selfModeText() {
        DisplayMode mode = config.getSelfDisplayMode();
        int color = mode == DisplayMode.OFF ? 0x94A3B8 : (mode == DisplayMode.ALL ? 0x10B981 : 0xF89F5A);
        return class_2561.method_43470("Your Display: ")
                .method_10852(class_2561.method_43470(mode.display)
                        .method_10862(class_2583.field_24360.method_36139(color)));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        try {
            // The base screen draws first so the title and text land on top of it.
            super.method_25394(ctx, mouseX, mouseY, delta);
            int cx = field_22789 / 2;

            ctx.method_27534(
                    field_22793,
                    class_2561.method_43470("⚔️ Rocket Mace Tiers")
                            .method_10862(class_2583.field_24360.method_36139(0xDC2626).method_10982(true)),
                    cx,
                    field_22790 / 2 - 85,
                    0xFFFFFF
            );

            // Own data is looked up by UUID first, and by the preview name when that lookup fails
            // or no UUID is available.
            java.util.UUID selfUuid = field_22787 != null && field_22787.field_1724 != null ? field_22787.field_1724.method_5667() : null;
            String selfName = previewName();
            PlayerTierData myData = selfUuid != null ? TierManager.getPlayer(selfUuid) : null;
            if (myData == null) {
                myData = TierManager.getPlayer(selfName);
            }

            // Text rows are anchored to mid-height: the title sits 85 above, the name 2 above, the
            // tier summary 12 below the name, and the preview 30 below centre.
            int infoY = field_22790 / 2 - 2;
            ctx.method_27534(
                    field_22793,
                    class_2561.method_43470("Verified Account: ")
                            .method_10862(class_2583.field_24360.method_36139(0xAAAAAA))
                            .method_10852(class_2561.method_43470(selfName).method_10862(class_2583.field_24360.method_36139(0xFFFFFF))),
                    cx,
                    infoY,
                    0xFFFFFF
            );

            // Each category shows the formatted tier only when data exists and its has-tier check
            // passes; otherwise it shows a grey Unranked.
            class_2561 vaText = myData != null && myData.hasVanillaTier() ? Tier.formatComponent(myData.vanilla_tier) : class_2561.method_43470("Unranked").method_10862(class_2583.field_24360.method_36139(0x777777));
            class_2561 speedText = myData != null && myData.hasSpeedTier() ? Tier.formatComponent(myData.speed_tier) : class_2561.method_43470("Unranked").method_10862(class_2583.field_24360.method_36139(0x777777));
            class_2561 gmText = myData != null && myData.hasGamemodeTier() ? Tier.formatComponent(myData.gamemode_tier) : class_2561.method_43470("Unranked").method_10862(class_2583.field_24360.method_36139(0x777777));

            class_2561 tierSummary = class_2561.method_43470("Vanilla: ").method_10862(class_2583.field_24360.method_36139(0x888888))
                    .method_10852(vaText)
                    .method_10852(class_2561.method_43470("  |  Speed: ").method_10862(class_2583.field_24360.method_36139(0x888888)))
                    .method_10852(speedText)
                    .method_10852(class_2561.method_43470("  |  GM: ").method_10862(class_2583.field_24360.method_36139(0x888888)))
                    .method_10852(gmText);

            ctx.method_27534(field_22793, tierSummary, cx, infoY + 12, 0xFFFFFF);

            // The preview builds the same badge, separator and name chain as the chat and tab list
            // prefixes, using the self mode. A null badge yields the plain hidden notice instead.
            class_2561 previewBadge = TierManager.getBadge(selfUuid, selfName, config.getSelfDisplayMode());
            class_2561 preview;
            if (previewBadge != null) {
                preview = class_2561.method_43473()
                        .method_10852(previewBadge)
                        .method_10852(config.separator())
                        .method_10852(class_2561.method_43470(selfName)
                                .method_10862(class_2583.field_24360.method_36139(0xFFFFFF)));
            } else {
                preview = class_2561.method_43470("Preview: " + selfName + " (Hidden / No tier in selected mode)")
                        .method_10862(class_2583.field_24360.method_36139(0x888888));
            }

            ctx.method_27534(field_22793, preview, cx, field_22790 / 2 + 30, 0xFFFFFF);
        } catch (Throwable t) {
            // Prevent any crashes when rendering this menu
            try {
                // The fallback redraws the base screen plus the exception message. Anything thrown
                // here is swallowed, so drawing never propagates an error.
                super.method_25394(ctx, mouseX, mouseY, delta);
                ctx.method_27534(field_22793, class_2561.method_43470("Error rendering RMTiers menu: " + t.getMessage()).method_10862(class_2583.field_24360.method_36139(0xFF5555)), field_22789 / 2, field_22790 / 2 - 20, 0xFFFFFF);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Picks the name to show: the display name string if non-empty, else the profile name from
     * ProfileHelper, else Player. Each attempt is guarded, so a throw moves on to the next
     * fallback.
     */
    private String previewName() {
        if (field_22787 == null || field_22787.field_1724 == null) return "Player";
        try {
            if (field_22787.field_1724.method_5477() != null) {
                String n = field_22787.field_1724.method_5477().getString();
                if (n != null && !n.isEmpty()) return n;
            }
        } catch (Throwable ignored) {}
        try {
            if (field_22787.field_1724.method_7334() == null) return "Player";
            String n = ProfileHelper.getName(field_22787.field_1724.method_7334());
            return n == null || n.isEmpty() ? "Player" : n;
        } catch (Throwable ignored) {}
        return "Player";
    }

    @Override
    public void method_25419() {
        // Switches back to the parent screen. When field_22787 is null, nothing happens.
        if (field_22787 != null) field_22787.method_1507(parent);
    }
}
