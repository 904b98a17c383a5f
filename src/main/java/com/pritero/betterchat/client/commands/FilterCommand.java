/*
 * Registers the client-side /filter command tree with Brigadier. Each subcommand either changes
 * the shared word list held in BetterChatMod.FILTER or reads and flips filter flags in the
 * BetterChatConfig singleton, then reports back through the command source as colour-coded chat
 * feedback. Only toggle writes the config back to disk; list, status and the bare command only
 * read state. Handlers return 1 on success and 0 when remove finds no matching word, which is how
 * Brigadier learns whether the command worked.
 */
package com.pritero.betterchat.client.commands;

import com.pritero.betterchat.BetterChatMod;
import com.pritero.betterchat.config.BetterChatConfig;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

// ─────────────────────────────────────────────────────────────────────────────
//  FilterCommand — /filter add|remove|list|clear|toggle|status
// ─────────────────────────────────────────────────────────────────────────────

@Environment(EnvType.CLIENT)
public final class FilterCommand {

    private FilterCommand() {}

    /**
     * Builds a single literal node with six subcommands plus a fallback executor on the root, so
     * typing /filter with no subcommand still produces output instead of a parse error.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> d) {
        d.register(ClientCommandManager.literal("filter")

                // /filter add <word>
                .then(ClientCommandManager.literal("add")
                    .then(ClientCommandManager.argument("word", StringArgumentType.word())
                        .executes(ctx -> {
                            // The word() argument takes one token without spaces, so a multi-word
                            // phrase cannot be added in one call; only its first word would parse.
                            String w = StringArgumentType.getString(ctx, "word");
                            BetterChatMod.FILTER.addWord(w);
                            ctx.getSource().sendFeedback(
                                class_2561.method_43470("§a[BetterChat] Filter: added '§f" + w + "§a'."));
                            return 1;
                        })))

                // /filter remove <word>
                .then(ClientCommandManager.literal("remove")
                    .then(ClientCommandManager.argument("word", StringArgumentType.word())
                        .executes(ctx -> {
                            String w = StringArgumentType.getString(ctx, "word");
                            // removeWord reports whether anything was removed, and a false result
                            // becomes an error message and a 0 return rather than silent success.
                            if (BetterChatMod.FILTER.removeWord(w)) {
                                ctx.getSource().sendFeedback(
                                    class_2561.method_43470("§a[BetterChat] Filter: removed '§f" + w + "§a'."));
                                return 1;
                            }
                            ctx.getSource().sendError(
                                class_2561.method_43470("§c[BetterChat] '§f" + w + "§c' not in filter list."));
                            return 0;
                        })))

                // /filter list
                .then(ClientCommandManager.literal("list")
                    .executes(ctx -> {
                        ctx.getSource().sendFeedback(
                            class_2561.method_43470("§e[BetterChat] Filtered words: §f"
                                + BetterChatMod.FILTER.getSummary()));
                        return 1;
                    }))

                // /filter clear
                .then(ClientCommandManager.literal("clear")
                    .executes(ctx -> {
                        // Feedback is sent whether or not the list held any words, so clearing an
                        // empty filter still reports success.
                        BetterChatMod.FILTER.clearWords();
                        ctx.getSource().sendFeedback(
                            class_2561.method_43470("§a[BetterChat] Filter cleared."));
                        return 1;
                    }))

                // /filter toggle
                .then(ClientCommandManager.literal("toggle")
                    .executes(ctx -> {
                        BetterChatConfig cfg = BetterChatConfig.get();
                        // The flag is flipped in memory first and saved afterwards, so the
                        // persisted file always holds the value just reported to the player.
                        cfg.filterEnabled = !cfg.filterEnabled;
                        BetterChatConfig.save();
                        // Each state string carries its own colour code, and the trailing §e in
                        // the message restores yellow for the closing period.
                        String state = cfg.filterEnabled ? "§aenabled" : "§cdisabled";
                        ctx.getSource().sendFeedback(
                            class_2561.method_43470("§e[BetterChat] Chat filter " + state + "§e."));
                        return 1;
                    }))

                // /filter status
                .then(ClientCommandManager.literal("status")
                    .executes(ctx -> {
                        BetterChatConfig cfg = BetterChatConfig.get();
                        // filterBlockMessage true is shown as BLOCK and false as REPLACE; the
                        // handler only labels the mode and does not change it.
                        String mode = cfg.filterBlockMessage ? "BLOCK" : "REPLACE";
                        ctx.getSource().sendFeedback(class_2561.method_43470("§e[BetterChat] Filter:\n"
                            + "  §7Enabled: " + (cfg.filterEnabled ? "§ayes" : "§cno") + "\n"
                            + "  §7Words: §f" + BetterChatMod.FILTER.getWords().size() + "\n"
                            + "  §7Mode: §f" + mode));
                        return 1;
                    }))

                // /filter  →  usage hint
                .executes(ctx -> {
                    // Runs only when no subcommand follows /filter, giving a one-line summary of
                    // the on/off state and word count plus a pointer to status.
                    BetterChatConfig cfg = BetterChatConfig.get();
                    ctx.getSource().sendFeedback(class_2561.method_43470(
                        "§7Filter " + (cfg.filterEnabled ? "§aON" : "§cOFF")
                        + " §7— " + BetterChatMod.FILTER.getWords().size()
                        + " word(s). Use /filter status"));
                    return 1;
                })
        );
    }
}
