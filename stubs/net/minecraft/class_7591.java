// Stand-in for Minecraft's message indicator (host, not the real game): not modelled.
package net.minecraft;

public final class class_7591 {}
