/*
 * Reports the wild companion nearest the player in the player's dimension, taken from the
 * server-wide WildCompanionRegistry. The reply gives the entry's block coordinates, the distance
 * rounded to whole blocks and an eight-way direction from cardinalKey.
 */
package com.sytabex.companionai.command;

import com.sytabex.companionai.spawn.WildCompanionRegistry;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * /findcompanion — reports the position of the wild companion nearest the player
 * in their current dimension.
 */
public final class FindCompanionCommand {

    private FindCompanionCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("findcompanion")
                .executes(FindCompanionCommand::run));
    }

    private static int run(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_2168 source = ctx.getSource();
        class_3222 player = source.method_9207();
        WildCompanionRegistry registry = WildCompanionRegistry.get(player.method_5682());

        class_2338 from = player.method_24515();
        WildCompanionRegistry.Entry entry = registry.nearest(player.method_37908().method_27983(), from);
        // No entry in this dimension sends the findcompanion.none error and returns 0.
        if (entry == null) {
            source.method_9213(class_2561.method_43471("companionai.command.findcompanion.none"));
            return 0;
        }

        class_2338 pos = entry.pos();
        // The square root of pos.method_10262(from) is rounded to whole blocks, so 200 becomes
        // 14.14 and then 14.
        int distance = (int) Math.round(Math.sqrt(pos.method_10262(from)));
        class_2561 direction = class_2561.method_43471(cardinalKey(from, pos));
        source.method_9226(() -> class_2561.method_43469("companionai.command.findcompanion.found",
                        pos.method_10263(), pos.method_10264(), pos.method_10260(), distance, direction),
                false);
        return 1;
    }

    /** Maps an eight-way horizontal direction from {@code from} to {@code to} to a lang key. */
    private static String cardinalKey(class_2338 from, class_2338 to) {
        double dx = to.method_10263() - from.method_10263();
        double dz = to.method_10260() - from.method_10260();
        // atan2(dz, dx) measures the angle from +x toward +z, which the switch names east and
        // south. For example, dx −10 and dz −10 give −135 degrees.
        double degrees = Math.toDegrees(Math.atan2(dz, dx));
        // Adding 360 and taking the remainder maps negative angles into 0 to 360, so −135 becomes
        // 225 and sector 5, northwest. Angles of 337.5 and above round to 8, which % 8 folds back
        // to east. Identical positions give atan2(0, 0) = 0, which is also east.
        int sector = (int) Math.round(((degrees + 360.0) % 360.0) / 45.0) % 8;
        return switch (sector) {
            case 0 -> "companionai.direction.east";
            case 1 -> "companionai.direction.southeast";
            case 2 -> "companionai.direction.south";
            case 3 -> "companionai.direction.southwest";
            case 4 -> "companionai.direction.west";
            case 5 -> "companionai.direction.northwest";
            case 6 -> "companionai.direction.north";
            default -> "companionai.direction.northeast";
        };
    }
}
