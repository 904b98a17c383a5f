package com.pritero.betterchat.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.util.Locale;

/**
 * Chat-channel system: tracks the active channel and prepends the
 * configured prefix before a message is handed to the game.
 */
public class ChatChannels {

    public enum Channel {
        LOCAL("L", "§e[L]§r "),   // yellow
        GLOBAL("G", "§f[G]§r "),  // white
        PARTY("P", "§a[P]§r ");   // green

        public final String shortName;
        public final String displayPrefix;

        Channel(String shortName, String displayPrefix) {
            this.shortName = shortName;
            this.displayPrefix = displayPrefix;
        }

        /**
         * Null and unknown names map to GLOBAL. Locale.ROOT keeps "local" matching under locales
         * with special casing rules.
         */
        public static Channel fromString(String s) {
            if (s == null) return GLOBAL;
            return switch (s.toUpperCase(Locale.ROOT)) {
                case "L", "LOCAL"  -> LOCAL;
                case "P", "PARTY"  -> PARTY;
                default            -> GLOBAL;
            };
        }
    }

    private Channel active;

    public ChatChannels() {
        // The default is read only once, so later edits to defaultChannel don't move the active
        // channel.
        this.active = Channel.fromString(BetterChatConfig.get().defaultChannel);
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public Channel getActive() { return active; }

    public void setActive(Channel ch) {
        this.active = ch;
    }

    public void setActive(String name) {
        this.active = Channel.fromString(name);
    }

    /**
     * Return the text to actually send for the given raw user input.
     * If channels are disabled or the active channel has no prefix, returns input unchanged.
     */
    public String routeOutgoing(String raw) {
        // Config is read on every call, so toggle and prefix changes apply to the next message.
        if (!BetterChatConfig.get().channelsEnabled) return raw;

        String prefix = switch (active) {
            case LOCAL  -> BetterChatConfig.get().localPrefix;
            case GLOBAL -> BetterChatConfig.get().globalPrefix;
            case PARTY  -> BetterChatConfig.get().partyPrefix;
        };

        // Only prepend when the prefix is non-empty
        if (prefix == null || prefix.isEmpty()) return raw;
        return prefix + raw;
    }

    /**
     * Render the channel indicator string shown in the chat HUD.
     */
    public String getActiveLabel() {
        // This strips colour codes, so "§e[L]§r " becomes "[L]".
        return active.displayPrefix.replaceAll("§[a-z0-9r]", "").trim();
    }

    /**
     * Colored display prefix for the active channel (e.g. "§f[G]§r ").
     */
    public String getFormattedPrefix() {
        return active.displayPrefix;
    }

    /**
     * Detect quick-toggle prefixes like "#L ", "#G ", "#P " in the input.
     * If found, switches channel and returns the cleaned text (without prefix).
     * Returns {@code null} if no quick-toggle was found.
     */
    public String tryQuickSwitch(String input) {
        // The input must hold at least "#X ". "#L " on its own switches channel and returns an
        // empty body.
        if (input == null || input.length() < 3) return null;
        if (input.charAt(0) != '#') return null;
        char ch = Character.toUpperCase(input.charAt(1));
        if (input.charAt(2) != ' ') return null;
        String body = input.substring(3);
        // "#p hi" switches to PARTY and returns "hi". An unknown letter such as "#Q hi" returns
        // null and leaves the active channel unchanged.
        switch (ch) {
            case 'L' -> { setActive(Channel.LOCAL); return body; }
            case 'G' -> { setActive(Channel.GLOBAL); return body; }
            case 'P' -> { setActive(Channel.PARTY); return body; }
        }
        return null;
    }
}
