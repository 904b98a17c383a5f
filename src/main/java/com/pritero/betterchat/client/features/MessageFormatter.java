package com.pritero.betterchat.client.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * Transforms "&lt;PlayerName&gt; message" into a styled component:
 *
 *   [■ ] [PlayerName] > message text
 *
 * The ■ dot uses a colour derived from a hash of the player name so it
 * stays consistent across sessions without storing anything.
 */
@Environment(EnvType.CLIENT)
public final class MessageFormatter {

    private MessageFormatter() {}

    // Matches "<PlayerName> rest of message"
    private static final Pattern CHAT_PATTERN =
        Pattern.compile("^<([^>]+)>\\s*(.*)$", Pattern.DOTALL);

    /**
     * Format a message component. Returns it unchanged if it does not look
     * like a player-sent chat line.
     *
     * @param message the original message component
     * @return        styled replacement component
     */
    public static class_5250 format(class_5250 message) {
        BetterChatConfig cfg = BetterChatConfig.get();
        if (cfg == null || !cfg.chatStyleEnabled) return message;

        String raw = message.getString();
        if (raw == null) return message;

        // The pattern needs a non-empty name without '>' between the angle brackets. DOTALL lets
        // the body span newlines, and whitespace after '>' is dropped. For example, "<Alex>   hi"
        // gives the name "Alex" and the body "hi".
        Matcher m = CHAT_PATTERN.matcher(raw);
        if (!m.matches()) return message;

        String playerName = m.group(1);
        String msgBody    = m.group(2);
        if (playerName == null) return message;
        if (msgBody    == null) msgBody = "";

        // playerRgb is both the dot colour and the name colour whenever nameColor is blank or does
        // not parse.
        int playerRgb     = nameHashColor(playerName);
        // The result is rebuilt from plain strings, so styles and events on the original component
        // are not carried over.
        class_5250 result = class_2561.method_43473();

        // ── colour dot ────────────────────────────────────────────────────────
        if (cfg.showPlayerColorDot) {
            result.method_10852(class_2561.method_43470("■ ")
                .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(playerRgb))));
        }

        // ── [PlayerName] ─────────────────────────────────────────────────────
        class_5251 nameColor = (cfg.nameColor != null && !cfg.nameColor.isEmpty())
            ? resolveHex(cfg.nameColor, playerRgb)
            : class_5251.method_27717(playerRgb);

        // The brackets and the name share one style, so colour and bold cover all three pieces.
        class_2583 nameStyle = class_2583.field_24360
            .method_27703(nameColor)
            .method_10982(cfg.boldPlayerName);

        result.method_10852(class_2561.method_43470("[").method_27696(nameStyle));
        result.method_10852(class_2561.method_43470(playerName).method_27696(nameStyle));
        result.method_10852(class_2561.method_43470("]").method_27696(nameStyle));

        // ── separator ────────────────────────────────────────────────────────
        class_5251 sepColor = resolveHex(cfg.separatorColor, 0xAAAAAA);
        result.method_10852(class_2561.method_43470(" > ")
            .method_27696(class_2583.field_24360.method_27703(sepColor).method_10982(false)));

        // ── message body ─────────────────────────────────────────────────────
        // Inline markup is parsed in the body alone, so the parts above keep their styles.
        if (cfg.messageColor != null && !cfg.messageColor.isEmpty()) {
            class_5251 msgColor = resolveHex(cfg.messageColor, 0xFFFFFF);
            result.method_10852(ChatFormatter.format(class_2561.method_43470(msgBody)
                .method_27696(class_2583.field_24360.method_27703(msgColor).method_10982(false))));
        } else {
            result.method_10852(ChatFormatter.format(class_2561.method_43470(msgBody)));
        }

        return result;
    }

    // ── Name-colour hash ──────────────────────────────────────────────────────

    /** Deterministic colour for a player name (same name = same colour). */
    public static int nameHashColor(String name) {
        // Null or empty names get white. The hash wraps on overflow and may go negative, so h %
        // 360 lies in -359..359. Math.abs keeps the hue within 0..359/360. For example, "A" gives
        // h = 65, hue ≈ 0.181 and colour 0xD8E544.
        if (name == null || name.isEmpty()) return 0xFFFFFF;
        int h = 0;
        for (char c : name.toCharArray()) h = h * 31 + c;
        float hue = (Math.abs(h % 360)) / 360f;
        return hsbToRgb(hue, 0.7f, 0.9f);
    }

    /**
     * Expects h in [0, 1), so i stays within 0..5. With s 0.7 and b 0.9, every channel lands
     * between 68 and 229.
     */
    private static int hsbToRgb(float h, float s, float b) {
        float r, g, bl;
        int i = (int)(h * 6);
        float f = h * 6 - i;
        float p = b * (1 - s);
        float q = b * (1 - f * s);
        float t = b * (1 - (1 - f) * s);
        switch (i % 6) {
            case 0 -> { r=b; g=t; bl=p; }
            case 1 -> { r=q; g=b; bl=p; }
            case 2 -> { r=p; g=b; bl=t; }
            case 3 -> { r=p; g=q; bl=b; }
            case 4 -> { r=t; g=p; bl=b; }
            default -> { r=b; g=p; bl=q; }
        }
        return ((int)(r*255)<<16)|((int)(g*255)<<8)|(int)(bl*255);
    }

    private static class_5251 resolveHex(String hex, int fallback) {
        // This follows the same rule as MentionDetector.parseHex: a leading '#' and a value within
        // int range are required, otherwise the fallback is returned.
        if (hex == null || !hex.startsWith("#")) return class_5251.method_27717(fallback);
        try { return class_5251.method_27717(Integer.parseInt(hex.substring(1), 16)); }
        catch (NumberFormatException e) { return class_5251.method_27717(fallback); }
    }
}
