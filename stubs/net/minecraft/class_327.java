// Stand-in for Minecraft's text renderer (host, not the real game): nothing is rendered.
package net.minecraft;

public final class class_327 {}
