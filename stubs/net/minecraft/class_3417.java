// Stand-in for Minecraft's sound events (host, not the real game): only the one the mod plays.
package net.minecraft;

public final class class_3417 {

    private class_3417() {}

    public static final class_6880<class_3414> field_14622 = new class_6880<>(new class_3414("field_14622"));
}
