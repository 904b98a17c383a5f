/*
 * Tests the shared features on their own: anti-spam, the word filter, macros, channels, emoji
 * codes and history. The features read the live config object on each call, so changing a field
 * mid-test changes the very next result without a reload.
 */
package com.pritero.betterchat.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritero.betterchat.config.BetterChatConfig;
import com.pritero.betterchat.features.AntiSpam.Result;
import com.pritero.betterchat.features.ChatChannels.Channel;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the shared features, each with a fresh default config. */
class FeaturesTest {

    @TempDir Path dir;
    BetterChatConfig cfg;

    /**
     * A fresh temp dir and reload give each test default settings.
     */
    @BeforeEach
    void freshConfig() {
        System.setProperty("gameDir", dir.toString());
        BetterChatConfig.load();
        cfg = BetterChatConfig.get();
    }

    @Test
    void antiSpamBlocksLongFastAndRepeatedLinesUnlessOff() {
        AntiSpam spam = new AntiSpam();
        assertEquals(Result.ALLOWED, spam.check("hi"));
        spam.onMessageSent("hi");
        // Once "hi" is recorded, any other line sent right after falls inside the default
        // cooldown.
        assertEquals(Result.BLOCKED_COOLDOWN, spam.check("other"));
        // Length is checked before the cooldown: the cooldown is still running, yet a
        // 257-character line reports too long.
        assertEquals(Result.BLOCKED_TOO_LONG, spam.check("x".repeat(257)));
        cfg.antiSpamCooldownMs = 0;
        // With no cooldown, being a repeat of the last sent line is what blocks "hi", while a new
        // line passes.
        assertEquals(Result.BLOCKED_DUPLICATE, spam.check("hi"));
        assertEquals(Result.ALLOWED, spam.check("other"));
        cfg.antiSpamBlockDuplicates = false;
        assertEquals(Result.ALLOWED, spam.check("hi"));
        // A maximum length of 0 turns the length check off.
        cfg.antiSpamMaxLength = 0;
        assertEquals(Result.ALLOWED, spam.check("x".repeat(257)));
        // With anti-spam off nothing is checked, even with a cooldown set again.
        cfg.antiSpamEnabled = false;
        cfg.antiSpamCooldownMs = 600;
        assertEquals(Result.ALLOWED, spam.check("hi"));
    }

    @Test
    void filterReplacesBlocksOrPassesAsConfigured() {
        ChatFilter filter = new ChatFilter();
        // Words are trimmed and matched in any case, so " DaRn " catches "DARN".
        filter.addWord(" DaRn ");
        filter.addWord("a.b");
        assertEquals("oh darn", filter.filter("oh darn"));
        cfg.filterEnabled = true;
        cfg.filterReplacement = "$1";
        // The replacement is inserted literally, "$1" included, and "a.b" matches only that exact
        // text, not "axb".
        assertEquals("oh $1 it $1! axb", filter.filter("oh DARN it darn! axb"));
        filter.addWord("ärger");
        // Case folding covers non-ASCII letters too.
        assertEquals("so $1", filter.filter("so ÄRGER"));
        cfg.filterBlockMessage = true;
        // In block mode a hit gives null, even inside a longer word such as "darnit".
        assertNull(filter.filter("darnit"));
        assertEquals("fine", filter.filter("fine"));
        // Removal ignores case and reports false when the word is absent.
        assertTrue(filter.removeWord("DARN"));
        assertFalse(filter.removeWord("darn"));
        assertEquals("a.b, ärger", filter.getSummary());
    }

    @Test
    void macrosExpandPlaceholdersBehindThePrefix() {
        ChatMacros macros = new ChatMacros();
        // Name and body are trimmed, and the name is stored in lower case, as the config check at
        // the end shows.
        macros.set(" GG ", " gg {0} {1}, {player} ");
        assertEquals("gg all there, Steve", macros.tryExpand("!gg all there", "Steve"));
        // Name lookup ignores case. A missing argument leaves {1} in place, and a null player
        // fills {player} with nothing.
        assertEquals("gg a {1}, ", macros.tryExpand("!GG a", null));
        // Lines without the prefix, or with an unknown name, give null.
        assertNull(macros.tryExpand("gg all", "Steve"));
        assertNull(macros.tryExpand("!nope", "Steve"));
        cfg.macroPrefix = ".";
        // The prefix is read from the config on each call.
        assertNull(macros.tryExpand("!gg", "Steve"));
        assertEquals("gg {0} {1}, Steve", macros.tryExpand(".gg", "Steve"));
        cfg.macrosEnabled = false;
        assertNull(macros.tryExpand(".gg", "Steve"));
        assertEquals("gg {0} {1}, {player}", BetterChatConfig.get().macroMap.get("gg"));
    }

    @Test
    void channelsQuickSwitchAndRoute() {
        ChatChannels channels = new ChatChannels();
        assertEquals("hi", channels.routeOutgoing("hi"));
        // "#p hi" switches to PARTY and returns the rest of the line.
        assertEquals("hi", channels.tryQuickSwitch("#p hi"));
        assertEquals(Channel.PARTY, channels.getActive());
        assertEquals("/party chat hi", channels.routeOutgoing("hi"));
        // An unknown letter, or no space after the letter, gives null and keeps the channel.
        assertNull(channels.tryQuickSwitch("#Q hi"));
        assertNull(channels.tryQuickSwitch("#Lhi"));
        assertEquals(Channel.PARTY, channels.getActive());
        // "#L " switches with nothing left to send, so "" comes back.
        assertEquals("", channels.tryQuickSwitch("#L "));
        assertEquals("[L]", channels.getActiveLabel());
        cfg.channelsEnabled = false;
        // With channels off, text is sent as is, even though LOCAL is active.
        assertEquals("hi", channels.routeOutgoing("hi"));
        assertEquals(Channel.LOCAL, Channel.fromString("l"));
        assertEquals(Channel.GLOBAL, Channel.fromString("nowhere"));
    }

    @Test
    void emojiReplacesKnownLowercaseCodesOnly() {
        EmojiProcessor emoji = new EmojiProcessor();
        // Only known lower-case codes are replaced; unknown or wrongly cased codes, and "$1", stay
        // as typed.
        assertEquals("\uD83D\uDC4D :nope: :Smile: $1 \uD83D\uDCAF", emoji.process(":+1: :nope: :Smile: $1 :100:"));
        // Suggestions match the code prefix in any case.
        assertEquals(List.of("heart", "heart_eyes"), emoji.autocomplete("HEART"));
        cfg.emojiEnabled = false;
        assertEquals(":+1:", emoji.process(":+1:"));
    }

    @Test
    void historyTrimsSearchesAndPages() {
        // Set before the history is built; of five entries only the newest three stay, newest
        // first.
        cfg.historyMaxMessages = 3;
        ChatHistory history = new ChatHistory();
        for (int i = 1; i <= 5; i++) history.add(i % 2 == 0 ? "Bob" : "Alex", "msg " + i, null);
        assertEquals(List.of("msg 5", "msg 4", "msg 3"), texts(history.getAll()));
        // The sender match ignores case, and search looks at the sender as well as the text.
        assertEquals(List.of("msg 4"), texts(history.fromSender("bob")));
        assertEquals(List.of("msg 5", "msg 3"), texts(history.search("ALEX")));
        assertEquals(List.of("msg 4"), texts(history.search("4")));
        // Pages count from zero: page 1 with size 2 starts at the third entry, and page 2 is past
        // the end.
        assertEquals(List.of("msg 3"), texts(history.page(history.getAll(), 1, 2)));
        assertTrue(history.page(history.getAll(), 2, 2).isEmpty());
        assertEquals(List.of("msg 5", "msg 4"), texts(history.last(2)));
        // A null channel is shown as GLOBAL.
        assertTrue(ChatHistory.formatEntry(history.last(1).get(0)).endsWith("] [GLOBAL] <Alex> msg 5"));
        cfg.historyEnabled = false;
        // With history off, add is ignored.
        history.add("Alex", "msg 6", "LOCAL");
        assertEquals(3, history.size());
    }

    private static List<String> texts(List<ChatHistory.HistoryEntry> entries) {
        return entries.stream().map(ChatHistory.HistoryEntry::rawText).toList();
    }
}
