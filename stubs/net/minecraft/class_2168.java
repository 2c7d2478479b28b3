// Stand-in for Minecraft's server/command/ServerCommandSource, only what CompanionAI calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;


/** Who runs a command: where its feedback goes, and the entity running it (a player, or none for the console). */
public class class_2168 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(class_2561.method_43471("permissions.requires.player"));

    private final class_2165 output;
    private final class_1297 entity;

    public class_2168(class_2165 output, class_1297 entity) {
        this.output = output;
        this.entity = entity;
    }

    public class_3222 method_9207() throws CommandSyntaxException { // getPlayerOrThrow
        if (entity instanceof class_3222 player) return player;
        throw REQUIRES_PLAYER.create();
    }

    public void method_9213(class_2561 message) { output.method_43496(message); } // sendError

    /**
     * broadcastToOps is ignored; the game relays feedback to operators when set.
     */
    public void method_9226(Supplier<class_2561> feedbackSupplier, boolean broadcastToOps) { output.method_43496(feedbackSupplier.get()); } // sendFeedback
}
