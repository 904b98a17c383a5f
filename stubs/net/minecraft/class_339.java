// Stand-in for Minecraft's clickable widget (host, not the real game): a box with a label that
// draws itself as a line of text saying what it is.
package net.minecraft;

public abstract class class_339 {

    protected final int x, y, width, height;
    protected final class_2561 message;
    public boolean field_22763 = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_51433(null, "[" + describe() + " " + width + "x" + height
                + (field_22763 ? "" : " inactive") + (focused ? " focused" : "") + "]", x, y, 0xFFFFFF, false);
    }

    /** Kind, label and value, as the host shows them. */
    protected abstract String describe();

    /** Clicked when active and under the point. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        onClick();
        return true;
    }

    protected void onClick() {}

    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean method_25400(char chr, int modifiers) { return false; }

    public boolean method_25370() { return focused; }

    public void method_25365(boolean focused) { this.focused = focused; }
}
