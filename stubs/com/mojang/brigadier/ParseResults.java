// Stand-in for Brigadier's ParseResults, only what CompanionAI calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A parsed command line: the context to run, or the syntax error that stopped the parse. */
public class ParseResults<S> {
    private final String input;
    private final CommandContext<S> context;
    private final CommandSyntaxException error;

    ParseResults(String input, CommandContext<S> context, CommandSyntaxException error) {
        this.input = input;
        this.context = context;
        this.error = error;
    }

    public String getInput() {
        return input;
    }

    /** The parsed context, or null when the line did not parse. */
    public CommandContext<S> getContext() {
        return context;
    }

    /** The syntax error, or null when the line parsed. */
    public CommandSyntaxException getError() {
        return error;
    }
}
