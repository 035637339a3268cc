/*
 * Reads a player's name and UUID from a GameProfile through reflection, working whether the class
 * exposes getName()/getId() or record-style name()/id(). Both getters call resolve once to cache
 * the accessors in shared static fields. When the cached accessor is missing, throws or yields
 * nothing usable, they fall back to a fresh name()/id() lookup on each call.
 */
package com.lorrilio.tiertagger.util;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Lightweight helpers to extract a player's name and UUID from a GameProfile.
 *
 * This class looks up the accessor methods by name via reflection, trying
 * getName()/name() and getId()/id().
 */
public class ProfileHelper {
    private static Method nameMethod = null;
    private static Method idMethod = null;
    /**
     * Set after the first lookup even when no accessor was found, so resolve never retries.
     */
    private static boolean resolved = false;

    private static synchronized void resolve(Class<?> clazz) {
        if (resolved) return;
        try {
            nameMethod = clazz.getMethod("getName");
        } catch (NoSuchMethodException e) {
            try { nameMethod = clazz.getMethod("name"); } catch (Throwable ignored) {}
        }
        try {
            idMethod = clazz.getMethod("getId");
        } catch (NoSuchMethodException e) {
            try { idMethod = clazz.getMethod("id"); } catch (Throwable ignored) {}
        }
        resolved = true;
    }

    public static String getName(GameProfile profile) {
        if (profile == null) return "";
        // Checked without the lock; resolve checks again inside it, so concurrent first calls
        // resolve only once.
        if (!resolved) resolve(profile.getClass());
        if (nameMethod != null) {
            try {
                Object res = nameMethod.invoke(profile);
                if (res != null) return res.toString();
            } catch (Throwable ignored) {}
        }
        // fallback to the record-style name() accessor
        try {
            // Looked up again on every call that reaches here; a null result gives an empty
            // string.
            Method m = profile.getClass().getMethod("name");
            Object res = m.invoke(profile);
            return res == null ? "" : res.toString();
        } catch (Throwable ignored) {}
        return "";
    }

    public static UUID getId(GameProfile profile) {
        if (profile == null) return null;
        if (!resolved) resolve(profile.getClass());
        if (idMethod != null) {
            try {
                Object res = idMethod.invoke(profile);
                // A non-UUID or null result falls through to the id() lookup below.
                if (res instanceof UUID) return (UUID) res;
            } catch (Throwable ignored) {}
        }
        try {
            Method m = profile.getClass().getMethod("id");
            Object res = m.invoke(profile);
            if (res instanceof UUID) return (UUID) res;
        } catch (Throwable ignored) {}
        return null;
    }
}
