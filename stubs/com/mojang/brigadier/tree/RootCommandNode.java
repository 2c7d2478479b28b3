// Stand-in for Brigadier's RootCommandNode, only what CompanionAI calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

/** The nameless top of a dispatcher's tree; its children are the commands. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean parse(StringReader reader) {
        return true;
    }
}
