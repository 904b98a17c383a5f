// Stand-in for Minecraft's draw context (host, not the real game): records what is drawn, one
// line each, so a screen can be read as text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {

    public final List<String> drawn = new ArrayList<>();

    /** Text centred on x. */
    public void method_25300(class_327 renderer, String text, int x, int y, int color) {
        drawn.add("(" + x + "," + y + ") centred " + text);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add("(" + x + "," + y + ") " + text);
        return x + text.length() * 6;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("(%d,%d)-(%d,%d) fill #%08X", x1, y1, x2, y2, color));
    }
}
