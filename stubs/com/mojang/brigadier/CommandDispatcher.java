// Stand-in for Brigadier's CommandDispatcher, only what CompanionAI calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The command tree of one side (server or client): registers literal commands and parses and runs
 * command lines against a source S. The line is given without the leading '/'.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command; a literal registered again merges into the existing one. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw parse.getError();
        CommandContext<S> context = parse.getContext();
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        try {
            return new ParseResults<>(input, parseNodes(root, new StringReader(input), source, new LinkedHashMap<>()), null);
        } catch (CommandSyntaxException e) {
            return new ParseResults<>(input, null, e);
        }
    }

    /** Reads one word for a child of node (literals first), then the rest under that child. */
    private CommandContext<S> parseNodes(CommandNode<S> node, StringReader reader, S source,
                                         Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead()) throw error("Unknown or incomplete command", reader, start);
        CommandSyntaxException best = null;
        for (CommandNode<S> child : node.getChildrenLiteralsFirst()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(reader, childArguments)) continue;
                if (reader.canRead() && reader.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data", reader, reader.getCursor());
                }
                if (!reader.canRead()) {
                    if (child.getCommand() == null) throw error("Unknown or incomplete command", reader, reader.getCursor());
                    return new CommandContext<>(source, reader.getString(), childArguments, child.getCommand());
                }
                reader.skip();
                return parseNodes(child, reader, source, childArguments);
            } catch (CommandSyntaxException e) {
                if (best == null || e.getCursor() > best.getCursor()) best = e;
            }
        }
        if (best != null) throw best;
        throw error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command", reader, start);
    }

    private static CommandSyntaxException error(String message, StringReader reader, int cursor) {
        reader.setCursor(cursor);
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }
}
