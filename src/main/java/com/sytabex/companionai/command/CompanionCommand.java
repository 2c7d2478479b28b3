package com.sytabex.companionai.command;

import com.sytabex.companionai.entity.CompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * /companion — acts on the nearest owned companion:
 * {@code debug chop} prints the tree-chopping diagnosis, {@code debug brewing} sets up the potion
 * station, {@code beekeeper|composter|aura_visuals on|off} flip those toggles, and
 * {@code clear_progression} clears the unlocked skills and innates.
 */
public final class CompanionCommand {
    /**
     * Utility holder; not instantiable.
     */
    private CompanionCommand() {}

    /** No permission check, as on the other companion commands; each acts only on an owned companion. */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("companion")
                .then(class_2170.method_9247("debug")
                        .then(class_2170.method_9247("chop").executes(CompanionCommand::debugChop))
                        .then(class_2170.method_9247("brewing").executes(ctx -> act(ctx,
                                CompanionEntity::debugSetupBrewing, "companionai.command.debug_brewing"))))
                .then(toggle("beekeeper", CompanionEntity::setBeekeeperEnabled))
                .then(toggle("composter", CompanionEntity::setComposterEnabled))
                .then(toggle("aura_visuals", CompanionEntity::setAuraVisualsEnabled))
                .then(class_2170.method_9247("clear_progression").executes(ctx -> act(ctx,
                        CompanionEntity::clearUnlockedProgression, "companionai.command.progression_cleared"))));
    }

    /** {@code <name> on|off}; replies with {@code companionai.command.<name>_on} or {@code _off}. */
    private static LiteralArgumentBuilder<class_2168> toggle(String name, BiConsumer<CompanionEntity, Boolean> setter) {
        // Each toggle gets its own on and off literal, so the reply key is fixed when the tree is
        // built: aura_visuals off replies with companionai.command.aura_visuals_off.
        return class_2170.method_9247(name)
                .then(class_2170.method_9247("on").executes(ctx -> act(ctx,
                        c -> setter.accept(c, true), "companionai.command." + name + "_on")))
                .then(class_2170.method_9247("off").executes(ctx -> act(ctx,
                        c -> setter.accept(c, false), "companionai.command." + name + "_off")));
    }

    /**
     * Same lookup and the same none_nearby failure as act, but the reply is the text of the
     * companion's own report instead of a fixed key.
     */
    private static int debugChop(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        CompanionEntity c = CompanionChronicleCommand.nearestOwned(ctx.getSource().method_9207());
        if (c == null) {
            ctx.getSource().method_9213(class_2561.method_43471("companionai.command.none_nearby"));
            // Returns 0 when no owned companion was found and 1 when the command acted.
            return 0;
        }
        String report = c.debugChop();
        ctx.getSource().method_9226(() -> class_2561.method_43470(report), false);
        return 1;
    }

    /** Runs {@code action} on the nearest owned companion and replies with {@code replyKey}. */
    private static int act(CommandContext<class_2168> ctx, Consumer<CompanionEntity> action, String replyKey)
            throws CommandSyntaxException {
        CompanionEntity c = CompanionChronicleCommand.nearestOwned(ctx.getSource().method_9207());
        if (c == null) {
            ctx.getSource().method_9213(class_2561.method_43471("companionai.command.none_nearby"));
            return 0;
        }
        // The action runs before the reply, so an exception thrown by it means no reply is sent.
        action.accept(c);
        ctx.getSource().method_9226(() -> class_2561.method_43471(replyKey), false);
        return 1;
    }
}
