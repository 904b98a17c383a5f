// Stand-in for Minecraft's mutable text (host, not the real game): own text, own style, siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {

    private final String text;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text) { this.text = text; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override
    public class_2583 method_10866() { return style; }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(text);
        copy.style = style;
        for (class_2561 s : siblings) copy.siblings.add(s.method_27661());
        return copy;
    }

    /** Appends a sibling. */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Applies {@code over} on top of the own style: what it sets wins. */
    public class_5250 method_27696(class_2583 over) {
        style = over.withParent(style);
        return this;
    }

    /** Restyles with {@code op}. */
    public class_5250 method_27694(UnaryOperator<class_2583> op) {
        style = op.apply(style);
        return this;
    }

    /**
     * Readable form: each piece of text behind the effective style it is shown in, written as
     * {@code {style}text} whenever the style changes.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, class_2583.field_24360, new String[]{null});
        return out.toString();
    }

    private void write(StringBuilder out, class_2583 parent, String[] last) {
        class_2583 own = style.withParent(parent);
        if (!text.isEmpty()) {
            String s = own.toString();
            if (!s.equals(last[0])) out.append(s);
            last[0] = s;
            out.append(text);
        }
        for (class_2561 sibling : siblings) ((class_5250) sibling).write(out, own, last);
    }
}
