/*
 * Sends the closest live owned companion within a 16-block box scouting toward a block 24 blocks
 * out along the player's horizontal facing. The companion search matches nearestOwned in
 * CompanionChronicleCommand. With no companion, the command sends the none_nearby error and
 * returns 0.
 */
package com.sytabex.companionai.command;

import com.sytabex.companionai.entity.CompanionEntity;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** /companionscout — sends the nearest owned companion scouting toward a point
 *  24 blocks ahead of it, in the direction the player is facing. */
public final class CompanionScoutCommand {
    /**
     * Horizontal distance, in blocks, from the companion to the scout target.
     */
    private static final double SCOUT_RANGE = 24.0;

    private CompanionScoutCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("companionscout")
                .executes(CompanionScoutCommand::run));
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
        // Horizontal facing direction of the player (pitch ignored).
        class_243 dir = class_243.method_1030(0.0F, player.method_36454());
        // The offset starts at the companion's position, not the player's, and keeps the
        // companion's height. For example, a facing vector of (0, 0, 1) with the companion at x
        // 10, z 5 gives a target at x 10, z 29.
        class_2338 target = class_2338.method_49637(
                c.method_23317() + dir.field_1352 * SCOUT_RANGE, c.method_23318(), c.method_23321() + dir.field_1350 * SCOUT_RANGE);
        c.startScout(target);
        return 1;
    }
}
