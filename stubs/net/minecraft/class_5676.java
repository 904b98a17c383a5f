// Stand-in for Minecraft's cycling button (host, not the real game): a click moves to the next
// value and reports it.
package net.minecraft;

import java.util.List;
import java.util.function.Function;

public class class_5676<T> extends class_339 {

    private final List<T> values;
    private final Function<T, class_2561> texts;
    private final UpdateCallback<T> callback;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 label, List<T> values,
                       Function<T, class_2561> texts, T value, UpdateCallback<T> callback) {
        super(x, y, width, height, label);
        this.values = values;
        this.texts = texts;
        this.value = value;
        this.callback = callback;
    }

    /** On/off values shown as the two texts. */
    public static Builder<Boolean> method_32607(class_2561 on, class_2561 off) {
        return new Builder<>(List.of(true, false), v -> v ? on : off);
    }

    @Override
    protected void onClick() {
        // This always steps forward and wraps to the first value; Minecraft's cycling button steps
        // back instead while Shift is held, and also cycles on scrolling, which this stub never
        // does.
        value = values.get((values.indexOf(value) + 1) % values.size());
        callback.onValueChange(this, value);
    }

    @Override
    protected String describe() { return "toggle \"" + message.getString() + ": " + texts.apply(value).getString() + "\""; }

    @FunctionalInterface
    public interface UpdateCallback<T> { void onValueChange(class_5676<T> button, T value); }

    public static class Builder<T> {
        private final List<T> values;
        private final Function<T, class_2561> texts;
        private T initial;

        private Builder(List<T> values, Function<T, class_2561> texts) {
            this.values = values;
            this.texts = texts;
            this.initial = values.get(0);
        }

        public Builder<T> method_32619(T initial) {
            this.initial = initial;
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 label, UpdateCallback<T> callback) {
            return new class_5676<>(x, y, width, height, label, values, texts, initial, callback);
        }
    }
}
