package com.pritero.betterchat.client.features;

import com.pritero.betterchat.config.BetterChatConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Detects when a chat message contains the player's name (or a configured
 * keyword) and optionally highlights the message and plays a sound.
 *
 * The returned component has extra colour applied if a mention is found;
 * the original message is returned unchanged if no mention is detected.
 */
@Environment(EnvType.CLIENT)
public final class MentionDetector {

    private MentionDetector() {}

    /**
     * Check the message for a mention. If detected, apply highlight colour and
     * play the alert sound (each if enabled in config).
     *
     * @param message the original message component
     * @return       possibly-highlighted replacement component
     */
    public static class_5250 checkAndHighlight(class_5250 message) {
        // A missing config or disabled mentions returns the message untouched before any client
        // state is read.
        BetterChatConfig cfg = BetterChatConfig.get();
        if (cfg == null || !cfg.mentionEnabled) return message;

        class_310 mc = class_310.method_1551();
        // field_1724 supplies the name matched below, so while it is null there is nothing to
        // match against.
        if (mc.field_1724 == null) return message;

        String plain       = message.getString();
        String playerName  = mc.field_1724.method_5477().getString();
        boolean caseSens   = cfg.mentionCaseSensitive;

        // The player's name is tried first. Extra keywords are scanned only when the name did not
        // match, and the loop stops at the first hit. The same case flag applies to both.
        boolean matched = containsMention(plain, playerName, caseSens);

        // Check extra keywords
        if (!matched && cfg.mentionExtraKeywords != null) {
            for (String kw : cfg.mentionExtraKeywords) {
                // Null or empty keywords never match, because containsMention rejects them.
                if (containsMention(plain, kw, caseSens)) { matched = true; break; }
            }
        }

        if (!matched) return message;

        // Play sound
        if (cfg.mentionSound) {
            // Any failure while playing the sound is swallowed so the highlight step still runs.
            try {
                mc.method_1483().method_4873(
                    class_1109.method_4758(
                        class_3417.field_14622.comp_349(), 2f));
            } catch (Exception ignored) {}
        }

        // Apply highlight
        if (cfg.mentionHighlight) {
            return applyHighlight(message, cfg.mentionHighlightColor);
        }
        return message;
    }

    /**
     * True if {@code text} contains {@code target} as a whole word.
     *
     * Boundary rule: the character immediately before/after the match must NOT
     * be a letter or digit. Anything else (space, bracket, punctuation, start/
     * end of string) counts as a valid boundary.
     */
    public static boolean containsMention(String text, String target, boolean caseSensitive) {
        // With target "Steve", both "hi Steve!" and "@steve" (case-insensitive) match. "Steven"
        // and "xSteve" do not, because a letter touches one side.
        if (text == null || target == null || target.isEmpty()) return false;

        String haystack = caseSensitive ? text   : text.toLowerCase();
        String needle   = caseSensitive ? target : target.toLowerCase();

        int from = 0;
        while ((from = haystack.indexOf(needle, from)) >= 0) {
            boolean leftOk  = (from == 0)
                || !Character.isLetterOrDigit(haystack.charAt(from - 1));
            boolean rightOk = (from + needle.length() >= haystack.length())
                || !Character.isLetterOrDigit(haystack.charAt(from + needle.length()));
            if (leftOk && rightOk) return true;
            from += needle.length();
        }
        return false;
    }

    private static class_5250 applyHighlight(class_5250 original, String hexColor) {
        // 0xFFFF55 is used whenever the configured colour cannot be parsed.
        class_5251 color = parseHex(hexColor, 0xFFFF55);
        class_5250 result = class_2561.method_43473();
        result.method_10852(original.method_27661().method_27694(s -> s.method_27703(color)));
        return result;
    }

    /**
     * Only input with a leading '#' is parsed. For example, "#FF5555" gives 0xFF5555. A missing
     * '#', a non-hex digit, or a value above int range such as "#FFFFFFFF" yields the fallback.
     */
    private static class_5251 parseHex(String hex, int fallback) {
        try {
            if (hex != null && hex.startsWith("#"))
                return class_5251.method_27717(Integer.parseInt(hex.substring(1), 16));
        } catch (NumberFormatException ignored) {}
        return class_5251.method_27717(fallback);
    }
}
