// Stand-in for Minecraft's text colour (host, not the real game).
package net.minecraft;

public final class class_5251 {

    private final int rgb;

    private class_5251(int rgb) { this.rgb = rgb & 0xFFFFFF; }

    public static class_5251 method_27717(int rgb) { return new class_5251(rgb); }

    public static class_5251 method_27718(class_124 formatting) { return new class_5251(formatting.rgb); }

    public int method_27716() { return rgb; }
}
