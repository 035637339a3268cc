package net.minecraft;

/** Stand-in for Minecraft's MessageSignatureData (class_7469): no message here is signed. */
public class class_7469 {
}
