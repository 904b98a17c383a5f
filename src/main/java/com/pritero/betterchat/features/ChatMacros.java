package com.pritero.betterchat.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Chat macros / shortcuts. Supports parameter placeholders {0}, {1}, ..., {player} and {time}.
 */
public class ChatMacros {

    /**
     * Keys are lowercased and trimmed. LinkedHashMap keeps insertion order for listing and saving.
     */
    private final Map<String, String> macros = new LinkedHashMap<>();

    // ── Management ────────────────────────────────────────────────────────────

    public void set(String alias, String expansion) {
        if (alias == null || alias.isBlank() || expansion == null) return;
        macros.put(alias.toLowerCase(Locale.ROOT).trim(), expansion.trim());
        // Every change writes a copy to config and saves it. loadFromConfig doesn't, so loading
        // never triggers a save.
        persistToConfig();
    }

    public boolean remove(String alias) {
        boolean removed = macros.remove(alias.toLowerCase(Locale.ROOT).trim()) != null;
        if (removed) persistToConfig();
        return removed;
    }

    public void clear() {
        macros.clear();
        persistToConfig();
    }

    public Map<String, String> getAll() {
        return Collections.unmodifiableMap(macros);
    }

    public Optional<String> get(String alias) {
        return Optional.ofNullable(macros.get(alias.toLowerCase(Locale.ROOT).trim()));
    }

    public boolean has(String alias) {
        return macros.containsKey(alias.toLowerCase(Locale.ROOT).trim());
    }

    public int count() { return macros.size(); }

    // ── Load / persist ────────────────────────────────────────────────────────

    public void loadFromConfig() {
        macros.clear();
        // Keys are stored the way set stores them, so lookups find keys of any case from config.
        BetterChatConfig.get().macroMap.forEach((k, v) -> macros.put(k.toLowerCase(Locale.ROOT).trim(), v));
    }

    private void persistToConfig() {
        BetterChatConfig.get().macroMap = new LinkedHashMap<>(macros);
        BetterChatConfig.save();
    }

    // ── Expansion ─────────────────────────────────────────────────────────────

    /**
     * Try to expand {@code input} as a macro.
     *
     * @param input    the raw chat input (must start with the configured prefix)
     * @param username current player name, used for the {player} placeholder
     * @return the expanded text, or {@code null} if no macro matched
     */
    public String tryExpand(String input, String username) {
        BetterChatConfig cfg = BetterChatConfig.get();
        if (!cfg.macrosEnabled || input == null || input.isBlank()) return null;

        String prefix = cfg.macroPrefix;
        if (!input.startsWith(prefix)) return null;

        // With prefix "!", the input "!gg all" gives alias "gg" and argument "all". An expansion
        // "gg {0}, {player}" then yields "gg all, " followed by the username.
        String rest = input.substring(prefix.length()).trim();
        String[] parts = rest.split("\\s+", -1);
        if (parts.length == 0) return null;

        // The alias lookup is case-insensitive.
        Optional<String> expansion = get(parts[0]);
        if (expansion.isEmpty()) return null;

        String result = expansion.get();
        // Substitute positional arguments {0}, {1}, ...
        for (int i = 1; i < parts.length; i++) {
            result = result.replace("{" + (i - 1) + "}", parts[i]);
        }
        // Substitute {player}
        result = result.replace("{player}", username != null ? username : "");

        // Substitute {time}
        result = result.replace("{time}", new SimpleDateFormat("HH:mm").format(new Date()));
        return result;
    }
}
