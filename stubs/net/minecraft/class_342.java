// Stand-in for Minecraft's text field (host, not the real game): typing appends, backspace
// deletes the last character, both only while focused.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {

    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder = class_2561.method_43473();
    private Consumer<String> changedListener = t -> {};

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1880(int maxLength) { this.maxLength = maxLength; }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changedListener.accept(this.text);
    }

    public String method_1882() { return text; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only backspace (259) is handled, and it always removes the last character; Minecraft's
        // text field also handles delete, arrows and selection, and edits at its cursor.
        if (!method_25370() || keyCode != 259) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370()) return false;
        // Typed characters are always appended at the end; Minecraft's field inserts them at the
        // cursor.
        if (text.length() < maxLength) method_1852(text + chr);
        return true;
    }

    @Override
    protected String describe() {
        return "field \"" + text + "\"" + (text.isEmpty() ? " placeholder \"" + placeholder.getString() + "\"" : "");
    }
}
