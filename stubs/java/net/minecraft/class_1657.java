package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

/** Stand-in for Minecraft's PlayerEntity (class_1657): a player of the world, known by its profile. */
public class class_1657 {

    private final GameProfile profile;

    public class_1657(GameProfile profile) {
        this.profile = profile;
    }

    public class_2561 method_5476() {
        return method_5477();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    public UUID method_5667() {
        return profile.id();
    }

    public GameProfile method_7334() {
        return profile;
    }
}
