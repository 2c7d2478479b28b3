/*
 * Switches the closest live owned companion within a 16-block box between PATROL and FOLLOW and
 * reports the result. The companion search matches nearestOwned in CompanionChronicleCommand. With
 * no companion, the command sends the none_nearby error and returns 0.
 */
package com.sytabex.companionai.command;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.spawn.CompanionHomes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** /companionpatrol — toggles PATROL mode on the nearest owned companion;
 *  toggling it off restores FOLLOW. */
public final class CompanionPatrolCommand {
    private CompanionPatrolCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("companionpatrol").executes(CompanionPatrolCommand::run));
    }

    private static int run(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        CompanionEntity c = player.method_37908().method_8390(CompanionEntity.class,
                        player.method_5829().method_1014(16.0),
                        e -> e.method_5805() && player.method_5667().equals(e.method_6139())).stream()
                .min(Comparator.comparingDouble(e -> e.method_5858(player))).orElse(null);
        if (c == null) {
            ctx.getSource().method_9213(class_2561.method_43471("companionai.command.none_nearby"));
            return 0;
        }
        // Any mode other than PATROL counts as off, so a companion in some other mode also
        // switches to PATROL. Leaving PATROL always lands on FOLLOW.
        boolean toPatrol = c.getMode() != CompanionMode.PATROL;
        c.setMode(toPatrol
                ? CompanionMode.PATROL
                : CompanionMode.FOLLOW);
        // The mode is already set by this point, so a companion with no base in its current
        // dimension still ends up in PATROL. Only the message changes, to nobase instead of
        // patrol.on.
        if (toPatrol && CompanionHomes.basePosInDimension(c) == null) {
            ctx.getSource().method_9226(
                    () -> class_2561.method_43471("companionai.patrol.nobase"), false);
            return 1;
        }
        ctx.getSource().method_9226(
                () -> class_2561.method_43471(toPatrol ? "companionai.patrol.on" : "companionai.patrol.off"),
                false);
        return 1;
    }
}
