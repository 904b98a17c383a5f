/*
 * Replaces :shortcode: tokens in chat text with emoji from a map that is filled from a built-in
 * table at construction and can be extended at runtime. process scans the text with one regex,
 * swaps in known codes and leaves unknown ones as typed. lookup, getAllCodes and autocomplete read
 * the same map, which is where autocomplete suggestions come from.
 */
package com.pritero.betterchat.features;

import com.pritero.betterchat.config.BetterChatConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Client-side emoji processor.
 *
 * Converts :shortcode: tags in messages to actual Unicode emoji,
 * and provides a lookup API for autocomplete.
 */
public class EmojiProcessor {

    /**
     * Insertion order is kept, so getAllCodes lists the built-ins in registration order, followed
     * by any custom codes. Putting an existing key replaces its emoji.
     */
    private final Map<String, String> map = new LinkedHashMap<>();
    /**
     * Only lowercase letters, digits, underscore, plus and minus can form a code, so ":+1:"
     * matches but ":Smile:" is left as it is.
     */
    private static final Pattern SHORTCODE = Pattern.compile(":([a-z0-9_+\\-]+):");

    public EmojiProcessor() { registerDefaults(); }

    // ── Processing ────────────────────────────────────────────────────────────

    /** Replace all :code: tags in {@code input} with their Unicode equivalent. */
    public String process(String input) {
        // The config check runs before the null check, so a null input is returned as null either
        // way.
        if (!BetterChatConfig.get().emojiEnabled) return input;
        if (input == null || input.isEmpty()) return input;

        Matcher m = SHORTCODE.matcher(input);
        // When nothing matches, the same string instance is returned and no copy is built.
        if (!m.find()) return input;  // fast path

        StringBuffer sb = new StringBuffer();
        // The probe above moved the matcher past the first match; without a reset the loop would
        // skip that match.
        m.reset();
        while (m.find()) {
            // An unknown code falls back to the whole match, colons included, so ":foo:" stays
            // ":foo:" in the output.
            String e = map.getOrDefault(m.group(1), m.group(0));
            // quoteReplacement stops any $ or \ in a value from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(e));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ── Lookup & autocomplete ─────────────────────────────────────────────────

    /** Unicode emoji for {@code :code:}, or {@code null} if unknown. */
    public String lookup(String code) { return map.get(code.toLowerCase(Locale.ROOT)); }

    /** Register a custom shortcode at runtime. */
    public void addCustom(String code, String emoji) {
        // Keys are lowercased. A code containing characters outside the SHORTCODE set can still be
        // found by lookup, but process will never substitute it.
        map.put(code.toLowerCase(Locale.ROOT), emoji);
    }

    public Set<String> getAllCodes() { return Collections.unmodifiableSet(map.keySet()); }

    /** Shortcodes starting with {@code prefix}, alphabetically sorted. */
    public List<String> autocomplete(String prefix) {
        // An empty prefix matches every code. The result is an unmodifiable list.
        String lc = prefix.toLowerCase(Locale.ROOT);
        return map.keySet().stream()
                .filter(k -> k.startsWith(lc))
                .sorted()
                .toList();
    }

    // ── Built-in emoji table ──────────────────────────────────────────────────

    private void registerDefaults() {
        // Faces
        p("smile","😊"); p("grin","😀"); p("laugh","😂"); p("joy","😂");
        p("wink","😉"); p("sunglasses","😎"); p("heart_eyes","😍");
        p("thinking","🤔"); p("neutral","😐"); p("angry","😠");
        p("cry","😢"); p("sob","😭"); p("sweat","😅");
        p("flushed","😳"); p("fearful","😨"); p("scream","😱");
        p("yum","😋"); p("sleeping","😴"); p("nerd","🤓");
        p("cowboy","🤠"); p("robot","🤖"); p("alien","👽");
        p("ghost","👻"); p("clown","🤡"); p("poop","💩");
        p("skull","💀"); p("zzz","💤"); p("exploding","🤯");

        // Gestures
        p("thumbsup","👍"); p("+1","👍");
        p("thumbsdown","👎"); p("-1","👎");
        p("clap","👏"); p("wave","👋"); p("ok_hand","👌");
        p("v","✌"); p("muscle","💪"); p("pray","🙏");
        p("handshake","🤝"); p("fist","✊"); p("raised_hand","✋");

        // Hearts
        p("heart","❤\ufe0f"); p("orange_heart","🧡"); p("yellow_heart","💛");
        p("green_heart","💚"); p("blue_heart","💙"); p("purple_heart","💜");
        p("broken_heart","💔");

        // Symbols
        p("sparkles","✨"); p("star","⭐"); p("star2","🌟");
        p("fire","🔥"); p("boom","💥"); p("lightning","⚡");
        p("100","💯"); p("trophy","🏆"); p("medal","🥇");
        p("gem","💎"); p("money","💰"); p("warning","⚠\ufe0f");
        p("check","✅"); p("x","❌"); p("question","❓");
        p("exclamation","❗"); p("info","ℹ\ufe0f");

        // Nature
        p("sun","☀\ufe0f"); p("moon","🌙"); p("cloud","☁\ufe0f");
        p("rain","🌧\ufe0f"); p("snow","❄\ufe0f"); p("rainbow","🌈");
        p("rose","🌹"); p("tree","🌳");
        p("cat","🐱"); p("dog","🐶"); p("dragon","🐉");
        p("fox","🦊"); p("wolf","🐺"); p("panda","🐼");
        p("penguin","🐧"); p("turtle","🐢");

        // Food
        p("pizza","🍕"); p("burger","🍔"); p("taco","🌮");
        p("sushi","🍣"); p("cake","🎂"); p("cookie","🍪");
        p("coffee","☕"); p("beer","🍺"); p("apple","🍎");
        p("banana","🍌"); p("strawberry","🍓");

        // Objects
        p("computer","💻"); p("phone","📱"); p("book","📖");
        p("hammer","🔨"); p("sword","⚔\ufe0f"); p("shield","🛡\ufe0f");
        p("lock","🔒"); p("key","🔑"); p("bell","🔔");
        p("mail","📧"); p("gift","🎁"); p("balloon","🎈");
        p("music","🎵"); p("game","🎮"); p("chart","📈");

        // Minecraft flavor
        p("diamond","💎"); p("emerald","💚"); p("gold","🥇");
        p("iron","⚙\ufe0f"); p("coal","🪨"); p("pick","⛏\ufe0f");
        p("bow","🏹"); p("potion","🧪"); p("chest","📦");
        p("bed","🛏\ufe0f"); p("nether","🔴"); p("endportal","🟣");
        p("spawn","🌀"); p("creeper","💚");
    }

    /**
     * The code is stored as given, without lowercasing, so built-in codes must already be
     * lowercase for lookup and process to find them.
     */
    private void p(String code, String emoji) { map.put(code, emoji); }
}
