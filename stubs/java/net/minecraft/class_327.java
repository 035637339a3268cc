package net.minecraft;

/** Stand-in for Minecraft's TextRenderer (class_327): the console draws plain text. */
public class class_327 {
}
