package com.pritero.betterchat.client;

import com.pritero.betterchat.BetterChatMod;
import com.pritero.betterchat.client.commands.ChannelCommand;
import com.pritero.betterchat.client.commands.ChatHistoryCommand;
import com.pritero.betterchat.client.commands.FilterCommand;
import com.pritero.betterchat.client.commands.MacroCommand;
import com.pritero.betterchat.client.features.ChatAnimator;
import com.pritero.betterchat.client.features.ChatFormatter;
import com.pritero.betterchat.client.features.ChatLogger;
import com.pritero.betterchat.client.features.MentionDetector;
import com.pritero.betterchat.client.features.MessageFormatter;
import com.pritero.betterchat.client.gui.ChatHistoryScreen;
import com.pritero.betterchat.client.gui.ChatSettingsScreen;
import com.pritero.betterchat.client.gui.MacroManagerScreen;
import com.pritero.betterchat.config.BetterChatConfig;
import com.pritero.betterchat.features.AntiSpam;
import com.pritero.betterchat.features.ChatTimestamp;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only entry point.
 *
 * Responsibilities:
 *   • Register all keybindings
 *   • Register Fabric API client events (message receive/send intercept)
 *   • Register client commands
 *   • Initialise client subsystems
 */
@Environment(EnvType.CLIENT)
public class BetterChatClient implements ClientModInitializer {

    /**
     * These stay null until onInitializeClient assigns them. The tick handler only runs after
     * that.
     */
    public static class_304 KEY_SETTINGS;
    public static class_304 KEY_HISTORY;
    public static class_304 KEY_MACROS;

    // ── Shared state ──────────────────────────────────────────────────────────

    // Raw text of the last accepted chat message — used by compact mode
    private static volatile String lastReceivedRaw = null;

    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onInitializeClient() {

        // ── Keybindings ───────────────────────────────────────────────────────
        KEY_SETTINGS = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.betterchat.settings", class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B, "key.categories.betterchat"));

        KEY_HISTORY = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.betterchat.history", class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H, "key.categories.betterchat"));

        KEY_MACROS = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.betterchat.macros", class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_M, "key.categories.betterchat"));

        // Poll keybinds on client tick, only while no screen is open
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Any exception from a screen constructor is swallowed so it cannot escape the tick
            // callback.
            try {
                if (client.field_1755 == null) {
                    if (KEY_SETTINGS.method_1436()) client.method_1507(new ChatSettingsScreen(null));
                    if (KEY_HISTORY.method_1436())  client.method_1507(new ChatHistoryScreen(null));
                    if (KEY_MACROS.method_1436())   client.method_1507(new MacroManagerScreen(null));
                }
            } catch (Exception ignored) {}
        });

        // ── Incoming message filter + compact mode ────────────────────────────
        ClientReceiveMessageEvents.ALLOW_CHAT.register(
                (message, signedMessage, sender, params, receptionTimestamp) -> {
                    // If anything below throws, control falls through to return true, so the
                    // message is shown rather than dropped.
                    try {
                        String raw = message.getString();

                        // ChatFilter — blocked messages are dropped
                        if (BetterChatMod.FILTER.filter(raw) == null) return false;

                        // Compact mode: drop a message identical to the previous one
                        BetterChatConfig cfg = BetterChatConfig.get();
                        // A null config skips compact mode instead of failing. lastReceivedRaw
                        // starts null, so the first message is never dropped. Only back-to-back
                        // duplicates are dropped.
                        if (cfg != null && cfg.compactMode && raw.equals(lastReceivedRaw)) return false;
                        // Only messages that passed the filter and the compact check reach this
                        // line, so a blocked message in between does not break a run of
                        // duplicates. This is tracked even with compact mode off, so enabling it
                        // compares against the real last message.
                        lastReceivedRaw = raw;

                    } catch (Exception ignored) {}
                    return true;
                });

        // ── System / action-bar filter ────────────────────────────────────────
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
            if (overlay) return true; // allow action-bar unconditionally
            try {
                String plain = message.getString();
                return BetterChatMod.FILTER.filter(plain) != null;
            } catch (Exception ignored) {}
            // This is reached only when filtering throws. The message is then shown.
            return true;
        });

        // ── Anti-spam (intercepts sent messages) ──────────────────────────────
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> {
            try {
                AntiSpam.Result r = BetterChatMod.ANTI_SPAM.check(message);
                // Any result other than ALLOWED blocks the send.
                if (r == AntiSpam.Result.ALLOWED) return true;

                // Show the spam reason as a local client-side message
                class_310 mc = class_310.method_1551();
                // With no player the reason is not shown, but the message is still blocked.
                if (mc.field_1724 != null)
                    mc.field_1724.method_43496(
                            class_2561.method_43470("\u00a7c[BetterChat] " + AntiSpam.reasonText(r)));
                return false;
            } catch (Exception ignored) {}
            // An exception here lets the message go out.
            return true;
        });

        // ── Outgoing message modification (macros + channels + emojis) ────────
        // Pipeline order:
        //   1. Macros   — expand early so their output goes through the rest.
        //   2. Channels — quick-switch (#L / #G / #P).
        //   3. Emojis.
        //   4. Channels — route the message for the active channel.
        ClientSendMessageEvents.MODIFY_CHAT.register(message -> {
            // Anti-spam checked the line as typed, so that is what it records below.
            String typed = message;
            try {
                class_310 mc = class_310.method_1551();

                // 1. Macros
                String user = mc.field_1724 != null
                        ? mc.field_1724.method_5477().getString() : "";
                // A null result means no macro applied. The user name is "" when there is no
                // player.
                String expanded = BetterChatMod.MACROS.tryExpand(message, user);
                if (expanded != null) message = expanded;

                // 2. Channel quick-switch (#L / #G / #P)
                String switched = BetterChatMod.CHANNELS.tryQuickSwitch(message);
                // Routing in step 4 runs after this, so a quick-switch already applies to the
                // message that carried it.
                if (switched != null) {
                    message = switched;
                    if (mc.field_1724 != null)
                        mc.field_1724.method_43496(
                                class_2561.method_43470("\u00a77[BetterChat] Channel \u2192 "
                                        + BetterChatMod.CHANNELS.getActiveLabel()));
                }

                // 3. Emojis
                message = BetterChatMod.EMOJI.process(message);

                // 4. Route through the active channel
                String routed = BetterChatMod.CHANNELS.routeOutgoing(message);
                // A null result keeps the message unrouted.
                if (routed != null) message = routed;

                // Log sent
                ChatLogger.logSent(message);

                // Update anti-spam cooldown
                BetterChatMod.ANTI_SPAM.onMessageSent(typed);

            } catch (Exception ignored) {}
            // On an exception, the text returned holds every step that finished before the
            // failure, because message is reassigned after each step.
            return message;
        });

        // ── Client commands ───────────────────────────────────────────────────
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // All four share one try. If one register throws, the ones after it are skipped.
            try {
                MacroCommand.register(dispatcher);
                FilterCommand.register(dispatcher);
                ChannelCommand.register(dispatcher);
                ChatHistoryCommand.register(dispatcher);
            } catch (Exception ignored) {}
        });

        // ── Subsystem init ────────────────────────────────────────────────────
        try { ChatLogger.init();        } catch (Exception ignored) {}
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ChatLogger.close());
        // Each init has its own try, so a logger failure does not stop macros from loading.
        try { BetterChatMod.MACROS.loadFromConfig(); } catch (Exception ignored) {}

        BetterChatMod.LOGGER.info("[BetterChat] Client ready.");
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Run an incoming chat text through the full feature pipeline.
     * Returns the original text if the pipeline fails.
     */
    public static class_2561 processIncomingMessage(class_2561 original) {
        // A null input yields a method_43473() value, so callers never get null back.
        if (original == null) return class_2561.method_43473();

        try {
            return pipeline(original);
        } catch (Throwable t) {
            BetterChatMod.LOGGER.error("[BetterChat] Pipeline error", t);
            return original;
        }
    }

    private static class_2561 pipeline(class_2561 original) {
        BetterChatConfig cfg = BetterChatConfig.get();
        // With no config the text is returned untouched, and nothing is recorded in history or the
        // log.
        if (cfg == null) return original;

        // ── 1. ChatFilter — rebuild as plain text only if the filter changed it
        String rawText = original.getString();
        if (rawText == null) rawText = "";

        String filtered = BetterChatMod.FILTER.filter(rawText);
        // Unchanged text keeps the original styling through method_27661. Changed text is rebuilt
        // as plain text and loses it. A null result also keeps the original here; dropping happens
        // only in the ALLOW_CHAT handler.
        class_5250 msg = (filtered != null && !filtered.equals(rawText)) ? class_2561.method_43470(filtered) : original.method_27661();

        // ── 2. Emojis
        try {
            String emojiText = BetterChatMod.EMOJI.process(msg.getString());
            // The text is rebuilt only when emojis changed it, since rebuilding discards styling.
            if (!emojiText.equals(msg.getString())) {
                msg = class_2561.method_43470(emojiText);
            }
        } catch (Exception ignored) {}

        // ── 3. MessageFormatter
        class_5250 unstyled = msg;
        try { msg = MessageFormatter.format(msg); } catch (Exception ignored) {}

        // ── 4. ChatFormatter, on lines MessageFormatter left alone (it formats its own body)
        try { if (msg == unstyled) msg = ChatFormatter.format(msg); } catch (Exception ignored) {}

        // ── 5. Timestamp prefix
        try {
            if (cfg.timestampEnabled) {
                String ts     = ChatTimestamp.getTimestampString();
                String prefix = cfg.timestampBrackets ? "[" + ts + "] " : ts + " ";
                // "#FF8800" gives 0xFF8800. A value without "#", a bare "#", or one too large for
                // an int gives 0x808080.
                int tsColor   = hexToInt(cfg.timestampColor, 0x808080);
                class_5250 tsPart = class_2561.method_43470(prefix)
                        .method_27696(class_2583.field_24360.method_27703(class_5251.method_27717(tsColor)));
                // The timestamp is added after both formatters, so they never see it. It sits in
                // front of msg under a new empty root.
                msg = class_2561.method_43473().method_10852(tsPart).method_10852(msg);
            }
        } catch (Exception ignored) {}

        // ── 6. Mention detection and highlighting
        try { msg = MentionDetector.checkAndHighlight(msg); } catch (Exception ignored) {}

        // ── 7. ChatAnimator — record message and apply fade-in
        try {
            // The animator gets rawText, the text before filtering and decoration, not msg.
            // History and the log get the same text, less any "<Name>" prefix (step 8).
            ChatAnimator.onMessageReceived(rawText);
            msg = ChatAnimator.applyFadeIn(msg);
        } catch (Exception ignored) {}

        // ── 8. History + log incoming ─────────────────────────────────────────
        try {
            // The sender is parsed from original, so the timestamp prefix cannot disturb it.
            String sender = extractSender(original);
            // Both readers put "<sender> " in front themselves, so they get the text after it.
            String text = sender.isEmpty() ? rawText : rawText.substring(rawText.indexOf('>') + 1).stripLeading();
            // Each entry is tagged with the channel active on this client at receipt, not one
            // taken from the message.
            BetterChatMod.HISTORY.add(sender, text, BetterChatMod.CHANNELS.getActive().name());
            // A line with no sender is a system message.
            if (sender.isEmpty()) ChatLogger.logSystem(rawText);
            else ChatLogger.logReceived(sender, text);
        } catch (Exception ignored) {}

        return msg;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static String extractSender(class_2561 c) {
        try {
            // "< Abc > hi" gives "Abc". "<> hi" gives "". Text not starting with "<" also gives
            // "".
            String raw = c.getString();
            // Vanilla chat messages: "<Name> text"
            if (raw != null && raw.startsWith("<") && raw.contains(">"))
                return raw.substring(1, raw.indexOf('>')).trim();
        } catch (Exception ignored) {}
        return "";
    }

    static int hexToInt(String hex, int fallback) {
        try {
            if (hex == null || !hex.startsWith("#")) return fallback;
            // "#" alone, or a value of more than 7 hex digits that overflows an int, throws and
            // returns the fallback.
            return Integer.parseInt(hex.substring(1), 16);
        } catch (NumberFormatException e) { return fallback; }
    }
}
