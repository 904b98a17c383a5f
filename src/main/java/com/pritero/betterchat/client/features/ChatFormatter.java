package com.pritero.betterchat.client.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

// ─────────────────────────────────────────────────────────────────────────────
//  ChatFormatter
//
//  Parses chat text for inline markup and converts it to styled Minecraft Text.
//
//  Supported inline syntax:
//    *text*          → bold
//    __text__        → underline      (checked before single _ italic)
//    _text_          → italic
//    ~text~          → strikethrough
//    `text`          → code (coloured span)
//    ||text||        → spoiler (obfuscated text + hover reveal)
//    [rainbow]text[/rainbow] → cycles colours per character
//
//  Nested / ordered: regions are applied as non-overlapping spans scanned
//  left-to-right — the first match wins on overlap.
// ─────────────────────────────────────────────────────────────────────────────

@Environment(EnvType.CLIENT)
public final class ChatFormatter {

    private ChatFormatter() {}

    // ── Compiled patterns (cached, thread-safe) ──────────────────────────────

    private static final Pattern BOLD      = Pattern.compile("\\*(.+?)\\*");
    /**
     * ULINE is collected before ITALIC. For "__x__" both match at index 0, and the stable sort in
     * parse keeps the underline span first.
     */
    private static final Pattern ULINE     = Pattern.compile("__(.+?)__");
    private static final Pattern ITALIC    = Pattern.compile("_(.+?)_");
    private static final Pattern STRIKE    = Pattern.compile("~(.+?)~");
    private static final Pattern CODE      = Pattern.compile("`(.+?)`");
    private static final Pattern SPOIL     = Pattern.compile("\\|\\|(.+?)\\|\\|");
    /**
     * Tags match in any case, e.g. [RAINBOW]…[/Rainbow].
     */
    private static final Pattern RAIN      = Pattern.compile("\\[rainbow](.+?)\\[/rainbow]",
                                                              Pattern.CASE_INSENSITIVE);

    // Rainbow palette (cycle per character)
    private static final class_124[] RAINBOW = {
        class_124.field_1061, class_124.field_1065, class_124.field_1054,
        class_124.field_1060, class_124.field_1075, class_124.field_1078, class_124.field_1076
    };

    // ─────────────────────────────────────────────────────────────────────────
    //  Public entry point
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Parses inline formatting markup in {@code original} and returns a
     * new text with the matching styles applied.
     * If formatting is disabled in config, or the text holds no markup, the original is
     * returned unchanged.
     */
    public static class_5250 format(class_5250 original) {
        // Returns the input itself, not a copy, when formatting is off, the text is empty or it
        // holds no markup, so the styles and events of its parts are kept.
        BetterChatConfig cfg = BetterChatConfig.get();
        if (cfg == null || !cfg.formattingEnabled) return original;

        String raw = original.getString();
        if (raw == null || raw.isEmpty()) return original;

        // We build the result by walking the string and applying spans.
        class_5250 parsed = parse(raw, original.method_10866(), cfg);
        return parsed != null ? parsed : original;
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  Core parser
    // ─────────────────────────────────────────────────────────────────────────

    private static class_5250 parse(String raw, class_2583 base, BetterChatConfig cfg) {
        // Collect all matched regions (start, end, index into parts)
        List<int[]> spans = new ArrayList<>();
        // parts holds the styled pieces, and each span's third int is its index into this list.
        List<class_5250> parts = new ArrayList<>();

        // Apply each enabled feature
        collect(spans, parts, raw, BOLD,   s -> class_2561.method_43470(s).method_27696(base.method_10982(true)),     cfg.boldEnabled);
        // The order of these calls decides ties. Spans with equal starts keep this order after
        // sorting, and the first one wins.
        collect(spans, parts, raw, ULINE,  s -> class_2561.method_43470(s).method_27696(base.method_30938(true)),     cfg.underlineEnabled);
        collect(spans, parts, raw, ITALIC, s -> class_2561.method_43470(s).method_27696(base.method_10978(true)),     cfg.italicEnabled);
        collect(spans, parts, raw, STRIKE, s -> class_2561.method_43470(s).method_27696(base.method_36140(true)),     cfg.strikethroughEnabled);
        collect(spans, parts, raw, CODE,   s -> codeSpan(s, base),  cfg.codeBlockEnabled);
        collect(spans, parts, raw, SPOIL,  s -> spoiler(s, base),   cfg.spoilerEnabled);
        collect(spans, parts, raw, RAIN,   s -> rainbow(s),         cfg.rainbowEnabled);

        // If nothing matched, there is nothing to rebuild
        if (spans.isEmpty()) return null;

        // Sort spans by start position
        spans.sort(Comparator.comparingInt(a -> a[0]));

        // Rebuild string
        class_5250 result = class_2561.method_43473();
        int cursor = 0;
        for (int[] sp : spans) {
            int si = sp[0], ei = sp[1], idx = sp[2];
            // A span that starts inside an accepted one is dropped whole. In "*a _b_*" the bold
            // span covers everything, so the underscores show literally in bold.
            if (si < cursor) continue; // overlapped — skip
            // Text between spans keeps the base style.
            if (si > cursor)
                result.method_10852(class_2561.method_43470(raw.substring(cursor, si)).method_27696(base));
            result.method_10852(parts.get(idx));
            // m.end() is exclusive, so the cursor lands on the first character after the markup.
            cursor = ei;
        }
        if (cursor < raw.length())
            result.method_10852(class_2561.method_43470(raw.substring(cursor)).method_27696(base));

        return result;
    }

    // ── Span collector ────────────────────────────────────────────────────────

    private static void collect(List<int[]> spans, List<class_5250> parts,
                                 String raw, Pattern pattern,
                                 TextFactory textFactory, boolean enabled) {
        if (!enabled) return;
        Matcher m = pattern.matcher(raw);
        // find() gives non-overlapping matches per pattern. Because .+? needs at least one
        // character, "**" or "||||" are not treated as markup.
        while (m.find()) {
            parts.add(textFactory.apply(m.group(1)));
            spans.add(new int[]{ m.start(), m.end(), parts.size() - 1 });
        }
    }

    // ── Functional interface for text factory ─────────────────────────────────
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    interface TextFactory { class_5250 apply(String s); }

    // ─────────────────────────────────────────────────────────────────────────
    //  Helper renderers
    // ─────────────────────────────────────────────────────────────────────────

    /** Code span in a fixed formatting colour */
    private static class_5250 codeSpan(String s, class_2583 base) {
        // Replaces only the colour; the other base style attributes carry through.
        return class_2561.method_43470(s)
                   .method_27696(base.method_27703(class_5251.method_27718(class_124.field_1068)));
    }

    /** Obfuscated text — hover reveals via tooltip */
    private static class_5250 spoiler(String s, class_2583 base) {
        // The hover tooltip holds the same string s as a plain literal, without the base style.
        return class_2561.method_43470(s).method_27696(base
                .method_36141(true)
                .method_10949(new class_2568(
                    class_2568.class_5247.field_24342, class_2561.method_43470(s))));
    }

    /** Per-character colour cycling */
    private static class_5250 rainbow(String s) {
        // Starts from an empty style, so the base style is not applied. The colour index wraps
        // modulo 7, so the eighth character reuses the first colour.
        class_5250 out = class_2561.method_43473();
        for (int i = 0; i < s.length(); i++) {
            out.method_10852(class_2561.method_43470(String.valueOf(s.charAt(i)))
                           .method_27696(class_2583.field_24360.method_27703(
                               class_5251.method_27718(RAINBOW[i % RAINBOW.length]))));
        }
        return out;
    }
}
