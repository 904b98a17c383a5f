// Stand-in for Minecraft's chat formatting colours (host, not the real game).
package net.minecraft;

public enum class_124 {
    field_1061(0xFF5555),   // red
    field_1065(0xFFAA00),   // gold
    field_1054(0xFFFF55),   // yellow
    field_1060(0x55FF55),   // green
    field_1075(0x55FFFF),   // aqua
    field_1078(0x5555FF),   // blue
    field_1076(0xFF55FF),   // light purple
    field_1068(0xAAAAAA);   // gray

    final int rgb;

    class_124(int rgb) { this.rgb = rgb; }
}
