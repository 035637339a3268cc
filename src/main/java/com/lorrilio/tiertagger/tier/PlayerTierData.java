/*
 * Holds one player's current and peak tier codes for three gamemodes, with checks that a tier is
 * present and that a peak ranks above the current tier.
 */
package com.lorrilio.tiertagger.tier;

/**
 * One player as the tiers server sends it: current tier and peak per gamemode.
 */
public class PlayerTierData {

    public String ign;
    public String uuid;

    public String vanilla_tier;
    public String speed_tier;
    public String gamemode_tier;

    public String vanilla_peak;
    public String speed_peak;
    public String gamemode_peak;

    public boolean hasVanillaTier()  { return present(vanilla_tier); }
    public boolean hasSpeedTier()    { return present(speed_tier); }
    public boolean hasGamemodeTier() { return present(gamemode_tier); }

    /**
     * False when either code is missing or names no tier; for example, peak HT2 over tier LT3
     * gives true, since HT2 comes earlier in Tier.
     */
    public boolean hasHigherVanillaPeak()  { return Tier.ranksAbove(vanilla_peak, vanilla_tier); }
    public boolean hasHigherSpeedPeak()    { return Tier.ranksAbove(speed_peak, speed_tier); }
    public boolean hasHigherGamemodePeak() { return Tier.ranksAbove(gamemode_peak, gamemode_tier); }

    public String getVanillaPeakCode()  { return vanilla_peak; }
    public String getSpeedPeakCode()    { return speed_peak; }
    public String getGamemodePeakCode() { return gamemode_peak; }

    private static boolean present(String code) {
        // A code made only of whitespace counts as absent too.
        return code != null && !code.isBlank();
    }
}
