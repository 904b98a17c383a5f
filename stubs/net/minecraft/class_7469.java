// Stand-in for Minecraft's message signature (host, not the real game): not modelled.
package net.minecraft;

public final class class_7469 {}
