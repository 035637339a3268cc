package com.lorrilio.tiertagger.tier;

import net.minecraft.class_2561;
import net.minecraft.class_2583;

/**
 * The tier codes, best first, each with the colour it is drawn in.
 */
public enum Tier {
    HT1(0xE8BA3A),
    LT1(0xD5B355),
    HT2(0xC4D3E7),
    LT2(0xA0A7B2),
    HT3(0xF89F5A),
    LT3(0xC67B42),
    HT4(0x81749A),
    LT4(0x655B79),
    HT5(0x8F82A8),
    LT5(0x6E6A7A);

    private final int color;

    Tier(int color) {
        this.color = color;
    }

    /** The tier a code names (case-insensitive), or null when it names none. */
    private static Tier fromCode(String code) {
        for (Tier tier : values()) {
            if (tier.name().equalsIgnoreCase(code == null ? "" : code.trim())) return tier;
        }
        return null;
    }

    /** Whether {@code code} names a tier that ranks above the one {@code than} names. */
    public static boolean ranksAbove(String code, String than) {
        Tier tier = fromCode(code);
        Tier other = fromCode(than);
        return tier != null && other != null && tier.ordinal() < other.ordinal();
    }

    /** The code in its tier's colour; a code that is no tier comes back as it is, in grey. */
    public static class_2561 formatComponent(String code) {
        Tier tier = fromCode(code);
        return class_2561.method_43470(code)
                .method_10862(class_2583.field_24360.method_36139(tier != null ? tier.color : 0xAAAAAA));
    }
}
