package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player. */
public class class_746 extends class_1657 {

    public class_746(GameProfile profile) {
        super(profile);
    }

    /** Hands the message to the client's chat, as the game does. */
    public void method_7353(class_2561 message, boolean overlay) {
        class_310.method_1551().chat.method_44811(message, null, null);
    }
}
