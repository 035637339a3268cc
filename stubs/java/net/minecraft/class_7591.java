package net.minecraft;

/** Stand-in for Minecraft's MessageIndicator (class_7591): no message here carries one. */
public class class_7591 {
}
