// Stand-in for Brigadier's LiteralMessage, only what CompanionAI calls.
package com.mojang.brigadier;

/** A plain-string Message, for the parser's own errors. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }
}
