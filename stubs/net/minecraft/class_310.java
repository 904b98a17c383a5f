// Stand-in for Minecraft's game client (host, not the real game): the open screen, the player,
// the chat HUD and the sound manager.
package net.minecraft;

public class class_310 {

    /** Size the host gives every screen: a usual one, a 1440×1080 window at GUI scale 3. */
    public static final int WIDTH = 480, HEIGHT = 360;

    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    private final class_338 chatHud = new class_338();
    private final class_1144 soundManager = new class_1144();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    /** Opens {@code screen}, or closes the open one with null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    public class_1144 method_1483() { return soundManager; }

    public class_338 chatHud() { return chatHud; }
}
