/*
 * Sends the closest live owned companion within a 16-block box to guide the player toward the
 * remembered ore point nearest the player. The companion is chosen by the same query as
 * nearestOwned in CompanionChronicleCommand.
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
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** /companionguide — sends the nearest owned companion to guide the player
 *  to the closest remembered ore point. */
public final class CompanionGuideCommand {
    private CompanionGuideCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("companionguide").executes(CompanionGuideCommand::run));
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
        // The ore search is centred on the player's position, not the companion's; null means no
        // point qualifies.
        class_2338 point = c.nearestOrePoint(player.method_19538());
        // Having no ore point still counts as success: guideNone is called and 1 is returned. Only
        // a missing companion returns 0.
        if (point == null) {
            c.guideNone();
            return 1;
        }
        c.startGuide(point);
        return 1;
    }
}
