// Stand-in for Brigadier's CommandDispatcher, only what CompanionAI calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * The command tree of one side (server or client): registers literal commands and parses and runs
 * command lines against a source S. The line is given without the leading '/'.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parseNodes(root, new StringReader(input), source);
        return context.getCommand().run(context);
    }

    /** Reads one word for a child of node, then the rest under that child. */
    private CommandContext<S> parseNodes(CommandNode<S> node, StringReader reader, S source) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead()) throw error("Unknown or incomplete command", reader, start);
        // The first child whose word matches is taken, with no backtracking; Brigadier itself
        // tries every matching child and keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.parse(reader)) continue;
            if (!reader.canRead()) {
                if (child.getCommand() == null) throw error("Unknown or incomplete command", reader, reader.getCursor());
                return new CommandContext<>(source, child.getCommand());
            }
            reader.skip();
            return parseNodes(child, reader, source);
        }
        throw error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command", reader, start);
    }

    private static CommandSyntaxException error(String message, StringReader reader, int cursor) {
        reader.setCursor(cursor);
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }
}
