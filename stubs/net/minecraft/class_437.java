// Stand-in for Minecraft's screen (host, not the real game): its widgets, focus, and the input
// the game hands to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {

    public class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {}

    /** What the game does when it opens the screen. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    /** Draws the background, then the widgets, as the game does from 1.20.2 on. */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        for (class_339 widget : drawables) widget.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** The background: the whole screen darkened. */
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** Escape closes; other keys go to the focused widget. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    /** The widget under the point takes the click and the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : children) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean method_25421() { return true; }

    public void method_25419() { field_22787.method_1507(null); }

    /** Removes the widgets and builds the screen again. */
    protected void method_41843() { init(field_22787, field_22789, field_22790); }

    protected <T extends class_339> T method_37063(T widget) {
        drawables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends class_339> T method_25429(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_48265(class_339 widget) { setFocused(widget); }

    private void setFocused(class_339 widget) {
        if (focused != null) focused.method_25365(false);
        focused = widget;
        widget.method_25365(true);
    }
}
