// Stand-in for Minecraft's immutable text style (host, not the real game). An unset value is null
// and falls back to the parent's.
package net.minecraft;

import java.util.StringJoiner;

/**
 * Minecraft's Style also carries a click event, an insertion and a font, while this stub holds
 * only a colour, five flags and a hover event.
 */
public final class class_2583 {

    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null);

    private final class_5251 color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final class_2568 hoverEvent;

    private class_2583(class_5251 color, Boolean bold, Boolean italic, Boolean underlined,
                       Boolean strikethrough, Boolean obfuscated, class_2568 hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.hoverEvent = hoverEvent;
    }

    public class_5251 method_10973() { return color; }

    public class_2583 method_27703(class_5251 c) { return new class_2583(c, bold, italic, underlined, strikethrough, obfuscated, hoverEvent); }

    public class_2583 method_10982(Boolean b) { return new class_2583(color, b, italic, underlined, strikethrough, obfuscated, hoverEvent); }

    public class_2583 method_10978(Boolean i) { return new class_2583(color, bold, i, underlined, strikethrough, obfuscated, hoverEvent); }

    public class_2583 method_30938(Boolean u) { return new class_2583(color, bold, italic, u, strikethrough, obfuscated, hoverEvent); }

    public class_2583 method_36140(Boolean s) { return new class_2583(color, bold, italic, underlined, s, obfuscated, hoverEvent); }

    public class_2583 method_36141(Boolean o) { return new class_2583(color, bold, italic, underlined, strikethrough, o, hoverEvent); }

    public class_2583 method_10949(class_2568 h) { return new class_2583(color, bold, italic, underlined, strikethrough, obfuscated, h); }

    /** This style with every unset value taken from {@code parent}. */
    class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    /** Readable form, e.g. {@code {#FF5555 bold hover="hi"}}; {@code {}} when plain. */
    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(" ", "{", "}");
        if (color != null) j.add(String.format("#%06X", color.method_27716()));
        if (Boolean.TRUE.equals(bold)) j.add("bold");
        if (Boolean.TRUE.equals(italic)) j.add("italic");
        if (Boolean.TRUE.equals(underlined)) j.add("underline");
        if (Boolean.TRUE.equals(strikethrough)) j.add("strikethrough");
        if (Boolean.TRUE.equals(obfuscated)) j.add("obfuscated");
        if (hoverEvent != null) j.add("hover=\"" + hoverEvent.value().getString() + "\"");
        return j.toString();
    }
}
