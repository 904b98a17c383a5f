// Small working replacement for Brigadier's dispatcher: parses a typed line against the
// registered tree and runs the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Brigadier, register keeps and returns the builder itself, where Brigadier builds a
 * command node and returns a LiteralCommandNode.
 */
public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    /** Runs {@code input} (without the leading slash) and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> nodes = roots;
        ArgumentBuilder<S, ?> node = null;
        do {
            if (node != null) reader.skip();   // the space between two arguments
            node = match(reader, nodes, arguments, node == null);
            nodes = node.getArguments();
        } while (reader.canRead());
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> match(StringReader reader, List<ArgumentBuilder<S, ?>> nodes,
                                        Map<String, Object> arguments, boolean first) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> node : nodes) {
            reader.setCursor(start);
            try {
                if (node instanceof LiteralArgumentBuilder<?> literal) {
                    if (!reader.readUnquotedString().equals(literal.getLiteral())) continue;
                } else if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                    arguments.put(argument.getName(), argument.getType().parse(reader));
                }
                if (reader.canRead() && reader.getRemaining().charAt(0) != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                // The first child that parses wins and is never revisited, whereas Brigadier tries
                // each relevant child and keeps the best parse.
                return node;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        reader.setCursor(start);
        if (error != null) throw error;
        throw new CommandSyntaxException(first ? "Unknown command" : "Incorrect argument for command");
    }
}
