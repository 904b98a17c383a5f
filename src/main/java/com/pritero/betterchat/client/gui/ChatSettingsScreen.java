/*
 * Builds a scrollable settings screen of ON/OFF toggles and hex colour text boxes, each bound to a
 * field of BetterChatConfig.get(). Initialisation lays out two toggle columns from SY, then the
 * paired formatting flags below the taller column, the style toggles, four colour rows and a Save
 * button, all shifted up by scroll. It also works out maxScroll from where the Save button lands.
 * Every toggle click and every colour-box edit writes its field and saves the config at once. The
 * mouse wheel clamps scroll and rebuilds the widgets, so initialisation runs again at the new
 * offset.
 */
package com.pritero.betterchat.client.gui;

import com.pritero.betterchat.config.BetterChatConfig;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

/**
 * Settings screen built on vanilla Minecraft widgets.
 *
 * Layout:
 *   Column 1 (General): Formatting, Timestamps, Mentions, Anti-Spam, History,
 *                       Compact Mode, Logging
 *   Column 2 (More):    Word Filter, Macros, Channels, Emoji, Log options,
 *                       Timestamp Brackets
 *   Below:              Formatting flags, style section, colour fields
 *                       (text boxes), Save button
 */
@Environment(EnvType.CLIENT)
public class ChatSettingsScreen extends class_437 {

    /**
     * Screen shown again when this one closes.
     */
    private final class_437 parent;

    /**
     * Column x positions: C2 = C1 + BW + 6, so the columns sit 6 px apart (12 + 184 + 6 = 202).
     */
    private static final int C1     = 12;
    private static final int C2     = 202;
    private static final int BW     = 184;   // toggle button width
    /**
     * Two small buttons plus their 8 px gap span exactly one toggle width: 88 + 8 + 88 = 184 = BW.
     */
    private static final int SBW    = 88;    // small-row per-button width
    private static final int BH     = 20;
    /**
     * Row pitch is button height plus a 4 px gap (20 + 4).
     */
    private static final int ROW    = 24;
    private static final int SY     = 52;    // section start y

    /** How far the screen is scrolled down, in px, and the most it can scroll. */
    private int scroll, maxScroll;

    // Text boxes for colour fields (need reference for syncing on save)
    private class_342 nameColorBox, sepColorBox, msgColorBox, tsColorBox;

    public ChatSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("BetterChat Settings"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // ── Column 1: General features ────────────────────────────────────────
        // Everything is laid out scroll px higher; the y values in the comments below are unscrolled.
        int y1 = SY - scroll;
        // Each t call adds one toggle and returns y + ROW; the ten rows here end at 52 + 240 = 292
        // unscrolled. Setters look up cfg() when clicked, so they write to whatever instance get
        // returns then.
        y1 = t(C1, y1, "Formatting",      c -> c.formattingEnabled,     v -> cfg().formattingEnabled     = v);
        y1 = t(C1, y1, "Timestamps",      c -> c.timestampEnabled,      v -> cfg().timestampEnabled      = v);
        y1 = t(C1, y1, "Mention Alerts",  c -> c.mentionEnabled,        v -> cfg().mentionEnabled        = v);
        y1 = t(C1, y1, "Mention Sound",   c -> c.mentionSound,          v -> cfg().mentionSound          = v);
        y1 = t(C1, y1, "Mention Highlight", c -> c.mentionHighlight,    v -> cfg().mentionHighlight      = v);
        y1 = t(C1, y1, "Anti-Spam",       c -> c.antiSpamEnabled,       v -> cfg().antiSpamEnabled       = v);
        y1 = t(C1, y1, "Block Duplicates",c -> c.antiSpamBlockDuplicates,v -> cfg().antiSpamBlockDuplicates=v);
        y1 = t(C1, y1, "Chat History",    c -> c.historyEnabled,        v -> cfg().historyEnabled        = v);
        y1 = t(C1, y1, "Compact Mode",    c -> c.compactMode,           v -> cfg().compactMode           = v);
        y1 = t(C1, y1, "Chat Logging",    c -> c.loggingEnabled,        v -> cfg().loggingEnabled        = v);

        // ── Column 2: Filter / macros / channels / emoji / logging ────────────
        int y2 = SY - scroll;
        // Nine rows, ending at 52 + 216 = 268 unscrolled, so column 1 is the taller one.
        y2 = t(C2, y2, "Word Filter",     c -> c.filterEnabled,         v -> cfg().filterEnabled         = v);
        y2 = t(C2, y2, "Block Filtered",  c -> c.filterBlockMessage,    v -> cfg().filterBlockMessage    = v);
        y2 = t(C2, y2, "Macros",          c -> c.macrosEnabled,         v -> cfg().macrosEnabled         = v);
        y2 = t(C2, y2, "Channels",        c -> c.channelsEnabled,       v -> cfg().channelsEnabled       = v);
        y2 = t(C2, y2, "Emoji Shortcodes",c -> c.emojiEnabled,          v -> cfg().emojiEnabled          = v);
        y2 = t(C2, y2, "Emoji Preview",   c -> c.emojiPreview,          v -> cfg().emojiPreview          = v);
        y2 = t(C2, y2, "Log System Msgs", c -> c.logSystem,             v -> cfg().logSystem             = v);
        y2 = t(C2, y2, "Log Own Messages",c -> c.logOwnMessages,        v -> cfg().logOwnMessages        = v);
        y2 = t(C2, y2, "Timestamp Brackets", c -> c.timestampBrackets,  v -> cfg().timestampBrackets     = v);

        // ── Formatting flags section (paired buttons) ─────────────────────────
        int fy = Math.max(y1, y2) + 6;
        // Starts 6 px below the taller column (292 + 6 = 298); four paired rows end at 394.
        fy = s2(C1, fy, "Bold (*t*)",    c -> c.boldEnabled,            v -> cfg().boldEnabled             = v,
                        "Italic (_t_)",  c -> c.italicEnabled,          v -> cfg().italicEnabled           = v);
        fy = s2(C1, fy, "Underline (__t__)",  c -> c.underlineEnabled,  v -> cfg().underlineEnabled        = v,
                        "Strike (~t~)",       c -> c.strikethroughEnabled, v -> cfg().strikethroughEnabled   = v);
        fy = s2(C1, fy, "Code (`t`)",    c -> c.codeBlockEnabled,       v -> cfg().codeBlockEnabled        = v,
                        "Spoiler (||t||)",c -> c.spoilerEnabled,        v -> cfg().spoilerEnabled          = v);
        fy = s2(C1, fy, "Rainbow",       c -> c.rainbowEnabled,         v -> cfg().rainbowEnabled          = v,
                        "Hover Timestamp",c -> c.hoverTimestamp,        v -> cfg().hoverTimestamp          = v);

        // ── Style / animations section ────────────────────────────────────────
        fy += 8;
        // After the 8 px gap this starts at 402; two single rows and one paired row end at 474.
        fy = t(C1, fy, "[Name] > Style",   c -> c.chatStyleEnabled,     v -> cfg().chatStyleEnabled      = v);
        fy = t(C1, fy, "Player Color Dot", c -> c.showPlayerColorDot,   v -> cfg().showPlayerColorDot   = v);
        fy = s2(C1, fy, "Bold Player Name",c -> c.boldPlayerName,       v -> cfg().boldPlayerName        = v,
                        "Fade-in Animation",c -> c.chatAnimationEnabled,v -> cfg().chatAnimationEnabled  = v);

        // ── Hex colour text boxes (label button + box per row) ────────────────
        int cy = fy + 4;
        // Label drawn as a button with an empty action and field_22763 set to false, so clicking
        // it does nothing.
        method_37063(class_4185.method_46430(class_2561.method_43470("§7Name colour:"), b -> {})
            .method_46434(C1, cy, 78, 12).method_46431()).field_22763 = false;
        // An empty name or message colour makes MessageFormatter fall back to the name-hash colour
        // or the plain body style.
        nameColorBox = colorBox(C1 + 82, cy, cfg().nameColor, v -> cfg().nameColor = v);
        cy += BH;
        method_37063(class_4185.method_46430(class_2561.method_43470("§7Separator:"), b -> {})
            .method_46434(C1, cy, 78, 12).method_46431()).field_22763 = false;
        sepColorBox  = colorBox(C1 + 82, cy, cfg().separatorColor, v -> cfg().separatorColor = v);
        cy += BH;
        method_37063(class_4185.method_46430(class_2561.method_43470("§7Msg colour:"), b -> {})
            .method_46434(C1, cy, 78, 12).method_46431()).field_22763 = false;
        msgColorBox  = colorBox(C1 + 82, cy, cfg().messageColor, v -> cfg().messageColor = v);
        cy += BH;
        method_37063(class_4185.method_46430(class_2561.method_43470("§7Timestamp:"), b -> {})
            .method_46434(C1, cy, 78, 12).method_46431()).field_22763 = false;
        tsColorBox   = colorBox(C1 + 82, cy, cfg().timestampColor, v -> cfg().timestampColor = v);
        // The four rows end at 478 + 4 × 20 = 558 unscrolled; with a screen 480 px high, maxScroll
        // becomes 558 + 8 + 20 + 8 - 480 = 114. Scroll is added back because cy already has it
        // subtracted.
        cy += BH;

        // ── Save button ───────────────────────────────────────────────────────
        method_37063(class_4185.method_46430(class_2561.method_43470("§aSave & Close"), b -> {
            // Copies the trimmed box text into the config before saving, so stray spaces typed in
            // a box do not get stored.
            syncColors();
            BetterChatConfig.save();
            method_25419();
        }).method_46434(field_22789 / 2 - 80, cy + 8, 160, BH).method_46431());
        // The screen scrolls as far as it takes to show the Save button with an 8 px margin below.
        maxScroll = Math.max(0, cy + 8 + BH + 8 + scroll - field_22790);
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        // super draws the background and the widgets first, then the headings go on top.
        super.method_25394(g, mx, my, delta);
        // Headings subtract scroll too, so they move with the widgets; the fill is a 1 px strip
        // from x C1 to width − C1 with alpha 0x44.
        g.method_25300(field_22793, "§eBetterChat §7— Settings", field_22789 / 2, 14 - scroll, 0xFFFFFF);
        g.method_51433(field_22793, "§7General",  C1, SY - 14 - scroll, 0xAAAAAA, false);
        g.method_51433(field_22793, "§7More",     C2, SY - 14 - scroll, 0xAAAAAA, false);
        g.method_25294(C1, SY - 16 - scroll, field_22789 - C1, SY - 15 - scroll, 0x44FFFFFF);
    }

    // ── Navigation ────────────────────────────────────────────────────────────

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // A wheel notch moves one row, within the content; the widgets are rebuilt at the new offset.
        scroll = Math.max(0, Math.min(maxScroll, scroll - (int) (v * ROW)));
        // Clamped to 0..maxScroll: from scroll 100 with maxScroll 114, a notch of v = -1 gives
        // min(114, 124) = 114.
        method_41843();
        return true;
    }

    @Override public boolean method_25421()  { return false; }
    @Override public void    method_25419()  {
        // Returns to the parent screen; the assert is only checked when assertions are enabled.
        assert field_22787 != null;
        field_22787.method_1507(parent);
    }

    // ── Widget helpers ────────────────────────────────────────────────────────

    private static BetterChatConfig cfg() { return BetterChatConfig.get(); }

    /** Single toggle button — returns next y. */
    private int t(int x, int y, String label,
                  BoolGetter getter, BoolSetter setter) {
        // The initial state is read from the config when the widget is built, so widgets rebuilt
        // after a scroll show current values. Each click saves immediately, with no need for the
        // Save button.
        method_37063(class_5676.method_32607(class_2561.method_43470("§aON"), class_2561.method_43470("§cOFF"))
            .method_32619(getter.get(cfg()))
            .method_32617(x, y, BW, BH, class_2561.method_43470(label), (btn, val) -> {
                setter.set(val);
                BetterChatConfig.save();
            }));
        return y + ROW;
    }

    /** Two buttons side-by-side — returns next y. */
    private int s2(int x, int y,
                   String l1, BoolGetter g1, BoolSetter s1,
                   String l2, BoolGetter g2, BoolSetter s2) {
        // Paired buttons are 2 px shorter than single toggles, and the second one starts at x +
        // SBW + 8.
        method_37063(class_5676.method_32607(class_2561.method_43470("§aON"), class_2561.method_43470("§cOFF"))
            .method_32619(g1.get(cfg()))
            .method_32617(x, y, SBW, BH - 2, class_2561.method_43470(l1), (b, v) -> { s1.set(v); BetterChatConfig.save(); }));
        method_37063(class_5676.method_32607(class_2561.method_43470("§aON"), class_2561.method_43470("§cOFF"))
            .method_32619(g2.get(cfg()))
            .method_32617(x + SBW + 8, y, SBW, BH - 2, class_2561.method_43470(l2), (b, v) -> { s2.set(v); BetterChatConfig.save(); }));
        return y + ROW;
    }

    /** Small hex colour text box. */
    private class_342 colorBox(int x, int y, String init, Consumer<String> cb) {
        class_342 box = new class_342(field_22793, x, y, 72, BH - 6, class_2561.method_43473());
        box.method_1880(9);
        // A null colour shows as an empty box rather than failing.
        box.method_1852(init != null ? init : "");
        // Each edit stores the untrimmed text and saves; syncColors trims it when Save & Close is
        // pressed.
        box.method_1863(v -> { cb.accept(v); BetterChatConfig.save(); });
        method_37063(box);
        return box;
    }

    /**
     * The null checks cover the case where the boxes have not yet been built.
     */
    private void syncColors() {
        if (nameColorBox != null) cfg().nameColor     = nameColorBox.method_1882().trim();
        if (sepColorBox  != null) cfg().separatorColor = sepColorBox.method_1882().trim();
        if (msgColorBox  != null) cfg().messageColor   = msgColorBox.method_1882().trim();
        if (tsColorBox   != null) cfg().timestampColor = tsColorBox.method_1882().trim();
    }

    /**
     * The getter receives the config explicitly, while setters take only the value and fetch cfg()
     * themselves.
     */
    @FunctionalInterface @Environment(EnvType.CLIENT) interface BoolGetter { boolean get(BetterChatConfig c); }
    @FunctionalInterface @Environment(EnvType.CLIENT) interface BoolSetter  { void    set(boolean v); }
}
