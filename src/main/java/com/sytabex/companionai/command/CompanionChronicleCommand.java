/*
 * Registers two no-argument player commands that act on the closest live companion the caller
 * owns, found by nearestOwned. One flips the companion's epithet flag and reports the new state.
 * The other writes the companion's event log, then owner and companion statistics, as a series of
 * feedback lines. Both send the none_nearby error and return 0 when no owned companion is found,
 * and return 1 otherwise. Apart from the epithet flag, nothing is changed here.
 */
package com.sytabex.companionai.command;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.CompanionFavorites;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.memory.OwnerChronicle;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * /companionchronicle — prints the nearest owned companion's life-event log
 * and stats to its owner. /companionepithet toggles the companion's epithet.
 */
public final class CompanionChronicleCommand {

    private CompanionChronicleCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("companionchronicle")
                .executes(CompanionChronicleCommand::run));
        dispatcher.register(class_2170.method_9247("companionepithet")
                .executes(CompanionChronicleCommand::toggleEpithet));
    }

    private static int toggleEpithet(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        CompanionEntity c = nearestOwned(player);
        if (c == null) {
            ctx.getSource().method_9213(class_2561.method_43471("companionai.command.none_nearby"));
            return 0;
        }
        // The flag is flipped before the message is built, so the feedback lambda reads the new
        // state. When it is now enabled, the message is epithet_on with the translated epithet, or
        // epithet_on_none when getEpithet returns an empty key.
        c.setEpithetEnabled(!c.isEpithetEnabled());
        // The key is read once into a final local, so the supplier uses the epithet as it was at
        // toggle time.
        final String epKey = c.getEpithet();
        ctx.getSource().method_9226(() -> !c.isEpithetEnabled()
                ? class_2561.method_43471("companionai.command.epithet_off")
                : (epKey.isEmpty()
                        ? class_2561.method_43471("companionai.command.epithet_on_none")
                        : class_2561.method_43469("companionai.command.epithet_on", class_2561.method_43471(epKey))), false);
        return 1;
    }

    /** The nearest companion owned by {@code player} within 16 blocks, or null. */
    static CompanionEntity nearestOwned(class_3222 player) {
        // A candidate must pass method_5805 and have an owner id equal to the player's
        // method_5667. The one with the smallest method_5858 value wins, and on a tie Stream.min
        // keeps the first one found.
        return player.method_37908()
                .method_8390(CompanionEntity.class,
                        player.method_5829().method_1014(16.0),
                        e -> e.method_5805() && player.method_5667().equals(e.method_6139()))
                .stream().min(Comparator.comparingDouble(e -> e.method_5858(player))).orElse(null);
    }

    private static int run(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        class_3222 player = ctx.getSource().method_9207();
        CompanionEntity c = nearestOwned(player);
        if (c == null) {
            ctx.getSource().method_9213(class_2561.method_43471("companionai.command.none_nearby"));
            return 0;
        }
        // The feedback lambdas capture this one list, so the count in the header and the printed
        // lines always agree.
        List<CompanionMemory.LifeEvent> log = c.getMemory().getEventLog();
        ctx.getSource().method_9226(() -> class_2561.method_43470(
                "§6Chronicle of " + c.method_5476().getString() + " §7(" + log.size() + " events)"), false);
        // An empty log returns right after the placeholder, so the owner and companion statistics
        // below appear only once at least one event exists.
        if (log.isEmpty()) {
            ctx.getSource().method_9226(() -> class_2561.method_43470("§7(no milestones yet)"), false);
            return 1;
        }
        // Events are printed in list order, each prefixed with its day and rendered through
        // CompanionDialogue.chronicleLine from its kind and detail.
        for (CompanionMemory.LifeEvent e : log) {
            ctx.getSource().method_9226(() -> class_2561.method_43470(
                    "§7Day " + e.day() + ": §f"
                            + CompanionDialogue.chronicleLine(e.kind(), e.detail())), false);
        }
        // Owner chronicle stats — read-only.
        OwnerChronicle oc = OwnerChronicle.get(player);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§6Owner stats §7(Camada 0)"), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7blocks: §f" + oc.blocksMined()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7mobs: §f" + oc.mobsKilled()), false);
        // homeBiome and lastDeathPos are optionals, and each falls back to the literal "none" when
        // empty.
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7attackers: §f" + oc.ownerAttackers()
                + " §7home: §f" + oc.homeBiome().orElse("none")
                + " §7lastDeath: §f" + oc.lastDeathPos().map(Object::toString).orElse("none")), false);
        // Companion stats — read-only.
        CompanionMemory cm = c.getMemory();
        // Locale.ROOT keeps the output independent of the server locale, and "%.0f" drops the
        // fraction, so 1234.6 prints as 1235.
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7dist: §f"
                + String.format(Locale.ROOT, "%.0f", cm.getDistanceWalked())
                + " blocks §7biomes: §f" + cm.getTimePerBiome()), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7points: §f" + cm.getPoints().size()
                + " §7compressedLog: §f" + cm.getCompressedByKind()), false);
        // With no active desire the line shows "none". Otherwise it shows the desire, with its
        // detail in parentheses only when that detail is non-empty.
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7desire: §f" + (cm.getActiveDesire().isEmpty() ? "none"
                : cm.getActiveDesire() + (cm.getActiveDesireDetail().isEmpty() ? "" : " (" + cm.getActiveDesireDetail() + ")"))
                + " §7done: §f" + cm.getFulfilledDesires()), false);
        // Favorites and the flowerpot.
        class_1792 favFlower = CompanionFavorites
                .favoriteFlower(c.getCompanionClass());
        class_1792 favFood = CompanionFavorites
                .favoriteFood(c.method_5667());
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7fav flower: §f"
                + class_7923.field_41178.method_10221(favFlower).method_12832() + " §7fav food: §f"
                + class_7923.field_41178.method_10221(favFood).method_12832()), false);
        boolean potted = c.hasFlowerpot();
        // "grown" is the stored count of the favorite flower item, and it is printed whether or
        // not a flowerpot is present.
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7flowerpot: §f" + (potted ? "yes" : "no")
                + " §7grown: §f" + c.countStored(favFlower)), false);
        // Hours are shown with one decimal, so 3.14 prints as "3.1h"; keepsake means a milestone
        // named "keepsake" exists.
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7bond: §f"
                + String.format(Locale.ROOT, "%.1f", cm.getHoursTogether())
                + "h §7keepsake: §f" + (cm.hasMilestone("keepsake") ? "yes" : "no")), false);
        ctx.getSource().method_9226(() -> class_2561.method_43470("§7traits: §fcou " + cm.getTrait(CompanionMemory.Trait.COURAGE) + " cau " + cm.getTrait(CompanionMemory.Trait.CAUTION) + " loy " + cm.getTrait(CompanionMemory.Trait.LOYALTY) + " cur " + cm.getTrait(CompanionMemory.Trait.CURIOSITY)), false);
        return 1;
    }
}
