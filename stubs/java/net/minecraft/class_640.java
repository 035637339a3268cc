package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerListEntry (class_640): one entry of the tab list. */
public class class_640 {

    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    /** The display name that the server set for the entry: none here. */
    public class_2561 method_2971() {
        return null;
    }
}
