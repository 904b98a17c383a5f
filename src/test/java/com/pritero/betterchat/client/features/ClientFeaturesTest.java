/*
 * Tests the client text rules without a running game: whole-word mention matching, mention
 * highlight and sound, inline markup, and the player name style for "<name> text" lines. Results
 * are compared through toString, where each styled run shows its style in braces before its text,
 * or through getString for the bare text. When a feature changes nothing, it returns the very same
 * object, and assertSame checks that.
 */
package com.pritero.betterchat.client.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pritero.betterchat.config.BetterChatConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the client-side text features, each with a fresh default config. */
class ClientFeaturesTest {

    @TempDir Path dir;
    BetterChatConfig cfg;

    /**
     * Pointing gameDir at this test's temp dir and reloading gives each test the default settings,
     * whatever the test before it changed.
     */
    @BeforeEach
    void freshConfig() {
        System.setProperty("gameDir", dir.toString());
        BetterChatConfig.load();
        cfg = BetterChatConfig.get();
    }

    private static class_5250 text(String s) { return class_2561.method_43470(s); }

    @Test
    void mentionNeedsAWholeWord() {
        // The third argument makes the match case-sensitive, so "hi steve" fails with it.
        // Punctuation such as "!" or "@" ends a word, a longer word ("Steven", "xSteve") does not
        // match, a later whole-word hit still counts, and an empty name never matches.
        assertTrue(MentionDetector.containsMention("hi Steve!", "Steve", true));
        assertTrue(MentionDetector.containsMention("@steve", "Steve", false));
        assertTrue(MentionDetector.containsMention("Steven and Steve", "Steve", false));
        assertFalse(MentionDetector.containsMention("Steven", "Steve", false));
        assertFalse(MentionDetector.containsMention("xSteve", "Steve", false));
        assertFalse(MentionDetector.containsMention("hi steve", "Steve", true));
        assertFalse(MentionDetector.containsMention("hi", "", false));
    }

    @Test
    void mentionOfAKeywordHighlightsAndPlaysTheSound() {
        class_310 client = new class_310();
        client.field_1724 = new class_746(client, "Steve");
        List<class_1109> sounds = new ArrayList<>();
        client.method_1483().listener = sounds::add;
        cfg.mentionHighlightColor = "#12345";
        // "@everyone" matches one of the default extra keywords rather than the name. The
        // five-digit colour #12345 shows as #012345, and one sound plays.
        assertEquals("{#012345}ping @everyone", MentionDetector.checkAndHighlight(text("ping @everyone")).toString());
        assertEquals(1, sounds.size());
        class_5250 plain = text("ping everyone");
        assertSame(plain, MentionDetector.checkAndHighlight(plain));
        cfg.mentionHighlight = false;
        cfg.mentionSound = false;
        class_5250 mention = text("hey steve");
        // With highlight and sound both off, even a real mention comes back unchanged and silent.
        assertSame(mention, MentionDetector.checkAndHighlight(mention));
        assertEquals(1, sounds.size());
    }

    @Test
    void markupSpansDoNotOverlapAndFollowTheirSwitches() {
        // Spans don't nest: inside the bold span, "_c_" stays literal.
        assertEquals("{}a {bold}b _c_{} d", ChatFormatter.format(text("a *b _c_* d")).toString());
        assertEquals("{underline}u{} {strikethrough}s", ChatFormatter.format(text("__u__ ~s~")).toString());
        // Backticks give #AAAAAA, and ||s|| hides its text and shows it on hover. The rainbow
        // tags, matched in any case, give each character its own colour: "a" gets #FF5555 and "b"
        // gets #FFAA00.
        assertEquals("{#AAAAAA}x{} {obfuscated hover=\"s\"}s{} {#FF5555}a{#FFAA00}b",
                ChatFormatter.format(text("`x` ||s|| [RAINBOW]ab[/rainbow]")).toString());
        class_5250 red = text("red").method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(0xFF0000)));
        // A part that already has a colour keeps it.
        assertEquals("{#FF0000}red{} plain", ChatFormatter.format(text("").method_10852(red).method_10852(text(" plain"))).toString());
        cfg.boldEnabled = false;
        // Turning bold off leaves "*b*" as typed, while italic still works.
        assertEquals("{}*b* {italic}i", ChatFormatter.format(text("*b* _i_")).toString());
        cfg.formattingEnabled = false;
        class_5250 line = text("_i_");
        assertSame(line, ChatFormatter.format(line));
    }

    @Test
    void nameStyleNeedsAChatLineAndHashesTheName() {
        // The hash colour is fixed per name: "A" always gives 0xD8E544.
        assertEquals(0xD8E544, MessageFormatter.nameHashColor("A"));
        assertEquals(MessageFormatter.nameHashColor("Alex"), MessageFormatter.nameHashColor("Alex"));
        // A line that does not start with a "<name>" tag, or whose name is empty, is returned as
        // is.
        for (String notChat : new String[]{"Server <restarting>", "<> hi"}) {
            class_5250 line = text(notChat);
            assertSame(line, MessageFormatter.format(line));
        }
        // The name gets a dot, brackets and " > ". The spaces after the tag collapse to none, and
        // the newline stays.
        assertEquals("■ [Alex] > hi\nthere", MessageFormatter.format(text("<Alex>   hi\nthere")).getString());
        cfg.showPlayerColorDot = false;
        cfg.boldPlayerName = false;
        cfg.nameColor = "#010203";
        cfg.messageColor = "#0A0B0C";
        assertEquals("{#010203}[Alex]{#AAAAAA} > {#0A0B0C}hi", MessageFormatter.format(text("<Alex> hi")).toString());
        cfg.nameColor = "red";
        // "red" is not a hex colour, so the name falls back to its hash colour, the same #D8E544
        // as above.
        assertTrue(MessageFormatter.format(text("<A> hi")).toString().startsWith("{#D8E544}[A]"));
    }
}
