// Stand-in for Minecraft's registry entry (host, not the real game): holds its value.
package net.minecraft;

public record class_6880<T>(T comp_349) {}
