// Stand-in for Brigadier's LiteralArgumentBuilder, only what CompanionAI calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a fixed-word node: its children (then) and its command (executes). Minecraft's CommandManager.literal and
 * Fabric's ClientCommandManager.literal return one.
 */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final List<LiteralCommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> argument) {
        arguments.add(argument.build());
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralCommandNode<S> build() {
        LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, command);
        for (LiteralCommandNode<S> argument : arguments) node.addChild(argument);
        return node;
    }
}
