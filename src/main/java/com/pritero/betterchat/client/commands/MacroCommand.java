/*
 * Registers the client-side /macro command with Brigadier, where set, remove, list and clear go
 * through the shared store in BetterChatMod.MACROS. The help subcommand and the bare /macro share
 * sendHelp. Every message that shows an alias prepends BetterChatMod.macroPrefix(), so players see
 * the alias as it would be typed in chat.
 */
package com.pritero.betterchat.client.commands;

import com.pritero.betterchat.BetterChatMod;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

// ─────────────────────────────────────────────────────────────────────────────
//  MacroCommand
//
//  /macro set <name> <expansion>
//  /macro remove <name>
//  /macro list
//  /macro clear
//  /macro help
// ─────────────────────────────────────────────────────────────────────────────

@Environment(EnvType.CLIENT)
public final class MacroCommand {

    private MacroCommand() {}

    /**
     * Nests alias inside set and expansion inside alias, so set runs only when both arguments are
     * present; /macro set foo with no text fails to parse.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> d) {
        d.register(ClientCommandManager.literal("macro")

                // /macro set <alias> <expansion>
                .then(ClientCommandManager.literal("set")
                    .then(ClientCommandManager.argument("alias", StringArgumentType.word())
                        .then(ClientCommandManager.argument("expansion", StringArgumentType.greedyString())
                            .executes(ctx -> {
                                // alias uses word(), so it is one space-free token, while
                                // expansion uses greedyString(), which takes the rest of the input
                                // including spaces and therefore has to be the last argument.
                                String alias      = StringArgumentType.getString(ctx, "alias");
                                String expansion  = StringArgumentType.getString(ctx, "expansion");
                                BetterChatMod.MACROS.set(alias, expansion);
                                ctx.getSource().sendFeedback(
                                    class_2561.method_43470("§a[BetterChat] Macro set: §f"
                                        + BetterChatMod.macroPrefix() + alias
                                        + " §7→ §f" + expansion));
                                return 1;
                            }))))

                // /macro remove <alias>
                .then(ClientCommandManager.literal("remove")
                    .then(ClientCommandManager.argument("alias", StringArgumentType.word())
                        .executes(ctx -> {
                            String alias = StringArgumentType.getString(ctx, "alias");
                            // remove reports whether a macro existed, and an unknown alias
                            // produces an error message and returns 0 instead of 1.
                            if (BetterChatMod.MACROS.remove(alias)) {
                                ctx.getSource().sendFeedback(
                                    class_2561.method_43470("§a[BetterChat] Macro removed: §f" + alias));
                                return 1;
                            }
                            ctx.getSource().sendError(
                                class_2561.method_43470("§c[BetterChat] No macro named '" + alias + "'."));
                            return 0;
                        })))

                // /macro list
                .then(ClientCommandManager.literal("list")
                    .executes(ctx -> {
                        // An empty map takes the "No macros defined" branch; otherwise a header
                        // with the count is followed by one feedback line per entry, in whatever
                        // order the returned map iterates.
                        Map<String, String> all = BetterChatMod.MACROS.getAll();
                        if (all.isEmpty()) {
                            ctx.getSource().sendFeedback(
                                class_2561.method_43470("§7[BetterChat] No macros defined."));
                        } else {
                            ctx.getSource().sendFeedback(
                                class_2561.method_43470("§e[BetterChat] Macros (" + all.size() + "):"));
                            all.forEach((a, e) ->
                                ctx.getSource().sendFeedback(
                                    class_2561.method_43470("  §f" + BetterChatMod.macroPrefix() + a
                                        + " §7→ §f" + e)));
                        }
                        return 1;
                    }))

                // /macro clear
                .then(ClientCommandManager.literal("clear")
                    .executes(ctx -> {
                        // The count is read before clear runs, so the message reports how many
                        // macros were deleted rather than the empty size left afterwards.
                        int count = BetterChatMod.MACROS.count();
                        BetterChatMod.MACROS.clear();
                        ctx.getSource().sendFeedback(
                            class_2561.method_43470("§a[BetterChat] Cleared " + count + " macro(s)."));
                        return 1;
                    }))

                // /macro help
                .then(ClientCommandManager.literal("help")
                    .executes(ctx -> { sendHelp(ctx.getSource()); return 1; }))

                // bare /macro → help
                .executes(ctx -> { sendHelp(ctx.getSource()); return 1; })
        );
    }

    /**
     * Sends the whole help text as one multi-line message, including the placeholder tokens shown
     * to the player, and does not read or change any macro state.
     */
    private static void sendHelp(FabricClientCommandSource src) {
        src.sendFeedback(class_2561.method_43470(
            "§e[BetterChat] Macros:\n"
            + "  §f/macro set <alias> <text>  §7— define a macro\n"
            + "  §f/macro remove <alias>       §7— remove a macro\n"
            + "  §f/macro list                 §7— list all macros\n"
            + "  §f/macro clear                §7— delete all macros\n"
            + "§7Placeholders: §f{0},{1}...  {player}  {time}"
        ));
    }
}
