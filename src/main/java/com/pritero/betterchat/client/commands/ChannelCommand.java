/*
 * Registers a client command under two names that sets the active chat channel from a word
 * argument or, with no argument, reports the active channel and the ways to change it. Both names
 * get identical trees built by one private helper. Every branch ends in switchTo or the status
 * message and returns 1.
 */
package com.pritero.betterchat.client.commands;

import com.pritero.betterchat.BetterChatMod;
import com.pritero.betterchat.features.ChatChannels;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

/**
 * {@code /ch <channel>} (alias {@code /channel}) — switch active chat channel.
 *
 * Channels:
 *   local   (l)
 *   global  (g)
 *   party   (p)
 */
@Environment(EnvType.CLIENT)
public final class ChannelCommand {

    /**
     * Only static members are used, so no instance is ever needed.
     */
    private ChannelCommand() {}

    /**
     * The same tree is registered twice, giving /ch and /channel identical behaviour.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> d) {
        register(d, "ch");
        register(d, "channel");
    }

    /**
     * The name is passed in so that the help text quotes whichever name the player typed.
     */
    private static void register(CommandDispatcher<FabricClientCommandSource> d, String name) {
        // Each channel has a full word and a one-letter literal, and both spellings of a pair map
        // to the same enum constant.
        d.register(ClientCommandManager.literal(name)
                .then(ClientCommandManager.literal("local") .executes(ctx ->
                        switchTo(ctx.getSource(), ChatChannels.Channel.LOCAL)))
                .then(ClientCommandManager.literal("l")     .executes(ctx ->
                        switchTo(ctx.getSource(), ChatChannels.Channel.LOCAL)))
                .then(ClientCommandManager.literal("global").executes(ctx ->
                        switchTo(ctx.getSource(), ChatChannels.Channel.GLOBAL)))
                .then(ClientCommandManager.literal("g")     .executes(ctx ->
                        switchTo(ctx.getSource(), ChatChannels.Channel.GLOBAL)))
                .then(ClientCommandManager.literal("party") .executes(ctx ->
                        switchTo(ctx.getSource(), ChatChannels.Channel.PARTY)))
                .then(ClientCommandManager.literal("p")     .executes(ctx ->
                        switchTo(ctx.getSource(), ChatChannels.Channel.PARTY)))
                .executes(ctx -> {
                    // Runs when no argument follows the command name; it only reads the active
                    // channel and changes nothing.
                    ChatChannels.Channel c = BetterChatMod.CHANNELS.getActive();
                    ctx.getSource().sendFeedback(class_2561.method_43470(
                            "\u00a7e[BetterChat] Channel: \u00a7f" + c.name() +
                                    "\n\u00a77  Quick-switch: \u00a7f#L \u00a77local  \u00a7f#G \u00a77global  \u00a7f#P \u00a77party" +
                                    "\n\u00a77  Commands: \u00a7f/" + name + " local \u00a77| \u00a7f/" + name + " global \u00a77| \u00a7f/" + name + " party"));
                    // Brigadier counts the returned 1 as a success.
                    return 1;
                }));
    }

    /**
     * Sets the channel, then echoes its enum name and its display prefix with section-sign
     * formatting codes stripped. For example, a prefix "§a[L] " would show as "[L]".
     */
    private static int switchTo(FabricClientCommandSource src, ChatChannels.Channel channel) {
        BetterChatMod.CHANNELS.setActive(channel);
        src.sendFeedback(class_2561.method_43470(
                "\u00a7e[BetterChat] Channel \u2192 \u00a7f" + channel.name() +
                        " \u00a77(" + channel.displayPrefix.replaceAll("\u00a7[a-z0-9r]", "").trim() + ")"));
        return 1;
    }
}
