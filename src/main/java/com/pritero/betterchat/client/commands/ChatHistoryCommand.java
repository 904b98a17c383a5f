/*
 * Exposes the shared chat history through a client command with search, last, from, clear and
 * stats, and the bare command behaves like last with the default page size. Each listing handler
 * asks BetterChatMod.HISTORY for a list, sends a header line with a count, then sends one feedback
 * line per entry formatted by ChatHistory.formatEntry. Search and from print at most one page from
 * the start of their results, and only search reports how many were left out.
 */
package com.pritero.betterchat.client.commands;

import com.pritero.betterchat.BetterChatMod;
import com.pritero.betterchat.config.BetterChatConfig;
import com.pritero.betterchat.features.ChatHistory;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

/**
 * {@code /chathistory} — client-side command for the chat history log.
 */
@Environment(EnvType.CLIENT)
public final class ChatHistoryCommand {

    /**
     * Default count for last, page size for search and from, and the threshold for the "more" line
     * in search.
     */
    private static final int PAGE = 10;

    private ChatHistoryCommand() {}

    public static void register(CommandDispatcher<FabricClientCommandSource> d) {

        // The query is a greedy string, so it takes the rest of the line including spaces, while
        // the player is a single word. Brigadier limits count to 1..100, so showLast sees only
        // that range or PAGE.
        d.register(ClientCommandManager.literal("chathistory")

                // /chathistory search <query>
                .then(ClientCommandManager.literal("search")
                        .then(ClientCommandManager.argument("query", StringArgumentType.greedyString())
                                .executes(ctx -> search(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "query")))))

                // /chathistory last [count]
                .then(ClientCommandManager.literal("last")
                        .executes(ctx -> showLast(ctx.getSource(), PAGE))
                        .then(ClientCommandManager.argument("count", IntegerArgumentType.integer(1, 100))
                                .executes(ctx -> showLast(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "count")))))

                // /chathistory from <player>
                .then(ClientCommandManager.literal("from")
                        .then(ClientCommandManager.argument("player", StringArgumentType.word())
                                .executes(ctx -> showFrom(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "player")))))

                // /chathistory clear
                .then(ClientCommandManager.literal("clear")
                        .executes(ctx -> {
                            // The size is read before clearing so the feedback reports how many
                            // were removed, and 0 on an empty history.
                            int n = BetterChatMod.HISTORY.size();
                            BetterChatMod.HISTORY.clear();
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                    "\u00a7a[BetterChat] Cleared " + n + " message(s)."));
                            return 1;
                        }))

                // /chathistory stats
                .then(ClientCommandManager.literal("stats")
                        .executes(ctx -> {
                            // The configured maximum is read from the config each time the command
                            // runs.
                            ctx.getSource().sendFeedback(class_2561.method_43470(
                                    "\u00a7e[BetterChat] History: \u00a7f" + BetterChatMod.HISTORY.size()
                                            + "\u00a77 / \u00a7f" + BetterChatConfig.get().historyMaxMessages
                                            + " \u00a77stored."));
                            return 1;
                        }))

                .executes(ctx -> showLast(ctx.getSource(), PAGE)));
    }

    // ── Handlers ─────────────────────────────────────────────────────────────

    private static int search(FabricClientCommandSource src, String query) {
        // The header reports the full match count while only the first page is printed. With 23
        // matches the trailing line reads "… 13 more."
        List<ChatHistory.HistoryEntry> results = BetterChatMod.HISTORY.search(query);
        src.sendFeedback(class_2561.method_43470("\u00a7e[BetterChat] Search '\u00a7f" + query
                + "\u00a7e': " + results.size() + " result(s)"));
        BetterChatMod.HISTORY.page(results, 0, PAGE)
                .forEach(e -> src.sendFeedback(class_2561.method_43470("\u00a77  " + ChatHistory.formatEntry(e))));
        // Appears only when the matches exceed one page.
        if (results.size() > PAGE)
            src.sendFeedback(class_2561.method_43470("\u00a77  \u2026 " + (results.size() - PAGE) + " more."));
        return 1;
    }

    private static int showLast(FabricClientCommandSource src, int n) {
        List<ChatHistory.HistoryEntry> entries = BetterChatMod.HISTORY.last(n);
        // The header counts the entries returned, not the requested n, so it matches the lines
        // printed below it.
        src.sendFeedback(class_2561.method_43470("\u00a7e[BetterChat] Last " + entries.size() + " message(s):"));
        entries.forEach(e -> src.sendFeedback(class_2561.method_43470("\u00a77  " + ChatHistory.formatEntry(e))));
        return 1;
    }

    private static int showFrom(FabricClientCommandSource src, String player) {
        // Unlike search, no "more" line follows. When more than PAGE entries match, only the
        // header count shows that the rest exist.
        List<ChatHistory.HistoryEntry> entries = BetterChatMod.HISTORY.fromSender(player);
        src.sendFeedback(class_2561.method_43470(
                "\u00a7e[BetterChat] Messages from \u00a7f" + player + "\u00a7e: " + entries.size()));
        BetterChatMod.HISTORY.page(entries, 0, PAGE)
                .forEach(e -> src.sendFeedback(class_2561.method_43470("\u00a77  " + ChatHistory.formatEntry(e))));
        return 1;
    }
}
