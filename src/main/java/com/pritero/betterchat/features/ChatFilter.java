package com.pritero.betterchat.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Text-based client-side chat message filter / censor.
 *
 * Messages are checked against a configurable list of words/phrases.
 * Matching words are either replaced with the configured replacement or fully blocked.
 */
public class ChatFilter {

    /**
     * Words are kept lowercased and trimmed. patternCache is keyed by word and must be cleared
     * whenever the set changes.
     */
    private final Set<String> wordSet = new HashSet<>();
    private final Map<String, Pattern> patternCache = new HashMap<>();

    // ── Management ────────────────────────────────────────────────────────────

    public void addWord(String word) {
        if (word == null || word.isBlank()) return;
        wordSet.add(word.toLowerCase(Locale.ROOT).trim());
        patternCache.clear();   // invalidate
    }

    public boolean removeWord(String word) {
        boolean removed = wordSet.remove(word.toLowerCase(Locale.ROOT).trim());
        if (removed) patternCache.clear();
        return removed;
    }

    public void clearWords() {
        wordSet.clear();
        patternCache.clear();
    }

    public Set<String> getWords() {
        return Collections.unmodifiableSet(wordSet);
    }

    // ── Config sync ───────────────────────────────────────────────────────────

    /** Load word list from config. */
    public void syncFromConfig() {
        wordSet.clear();
        patternCache.clear();
        // addWord skips null and blank entries and merges words that differ only by case.
        for (String w : BetterChatConfig.get().filterWords) addWord(w);
    }

    // ── Filtering ─────────────────────────────────────────────────────────────

    /**
     * Filter a message.
     *
     * @return The filtered message if blocking is disabled, or {@code null} if
     *         blocking is enabled and a match was found.
     */
    public String filter(String message) {
        if (!BetterChatConfig.get().filterEnabled) return message;
        if (wordSet.isEmpty()) return message;

        String lower = message.toLowerCase(Locale.ROOT);
        // Detection is a plain substring test on lowercased text, so a word also matches inside
        // longer words.
        boolean hasMatch = wordSet.stream().anyMatch(lower::contains);
        if (!hasMatch) return message;

        // Null means the whole message is dropped, and callers must check for it before sending.
        if (BetterChatConfig.get().filterBlockMessage) return null;

        // Replace each word occurrence (case-insensitive)
        String result = message;
        String replacement = BetterChatConfig.get().filterReplacement;
        // Words are replaced in HashSet order, so replacement text can be matched again by a later
        // word.
        for (String word : wordSet) {
            // Pattern.quote makes regex characters in a word literal. quoteReplacement keeps $ and
            // \ in the replacement literal. UNICODE_CASE matches the case of non-ASCII letters too,
            // as the lowercased detection above does.
            Pattern p = patternCache.computeIfAbsent(word,
                    w -> Pattern.compile(Pattern.quote(w), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
            result = p.matcher(result).replaceAll(Matcher.quoteReplacement(replacement));
        }
        return result;
    }

    /** Returns a human-readable summary of all filtered words. */
    public String getSummary() {
        // The list is sorted so the summary stays stable despite HashSet order.
        return wordSet.isEmpty()
                ? "(no words filtered)"
                : wordSet.stream().sorted().collect(Collectors.joining(", "));
    }
}
