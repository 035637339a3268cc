package com.lorrilio.tiertagger.tier;

/**
 * Which of a player's tiers a badge shows: every tier, one gamemode's, or none.
 */
public enum DisplayMode {
    ALL("All"),
    VANILLA("Vanilla"),
    SPEED("Speed"),
    GAMEMODE("Gamemode"),
    OFF("Off");

    /** Label shown on the settings buttons. */
    public final String display;

    DisplayMode(String display) {
        this.display = display;
    }

    public DisplayMode next() {
        return values()[(ordinal() + 1) % values().length];
    }

    public DisplayMode prev() {
        return values()[(ordinal() + values().length - 1) % values().length];
    }
}
