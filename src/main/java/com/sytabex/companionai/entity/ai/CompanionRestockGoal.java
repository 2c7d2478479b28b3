package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.spawn.CompanionHomes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2614;
import net.minecraft.class_2680;
import net.minecraft.class_3419;
import net.minecraft.class_3489;

/**
 * Walks to a nearby container inside the base that holds items the companion
 * is short of (food, arrows, crafting materials, fuel, wood or a gear upgrade)
 * and withdraws them.
 *
 * <p>Chests are scanned every 80 ticks in a ±12 XZ / ±4 Y window around the
 * companion. A navigation timeout or a visit where nothing moved marks the
 * chest as {@code lastFailedChest} so the next scans skip it.
 */
public class CompanionRestockGoal extends CompanionGoal {
    private static final int SCAN_INTERVAL = 80;
    private static final int SCAN_RADIUS_XZ = 12;
    private static final int SCAN_RADIUS_Y = 4;
    private static final int NAV_TIMEOUT = 100;
    private static final double WITHDRAW_DISTANCE_SQ = 9.0;
    private static final double SPEED = 1.0;
    private static final int HOSTILE_RADIUS = 16;
    private static final int FAILED_SKIP_CYCLES = 4;  // scans before a failed chest is tried again

    private static final int FOOD_TARGET = 8;
    private static final int FOOD_TRIGGER = 3;
    private static final int ARROW_TARGET = 16;
    private static final int ARROW_TRIGGER = 4;

    /** Materials pulled to stock crafting, each gated by {@link #materialRelevant}. */
    private static final class_1792[] RESTOCK_MATERIALS = {
        class_1802.field_8620, class_1802.field_8695, class_1802.field_8477,
        class_1802.field_8745, class_1802.field_20412, class_1802.field_8600, class_1802.field_8276
    };
    private static final Predicate<class_1799> IS_WOOD =
        s -> s.method_31573(class_3489.field_15539) || s.method_31573(class_3489.field_15537);

    /** One material the restock wants: how many are missing and which stacks count. */
    private static final class Need {
        final Predicate<class_1799> match;
        int remaining;
        Need(Predicate<class_1799> match, int remaining) { this.match = match; this.remaining = remaining; }
    }

    private class_2338 targetChest = null;
    private int scanCooldown = 0;
    private int navTimeoutTicks = 0;

    /** Chest that failed on its last visit; skipped while failedSkipCycles > 0. */
    private class_2338 lastFailedChest = null;
    private int failedSkipCycles = 0;

    public CompanionRestockGoal(CompanionEntity companion) {
        super(companion);
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (!restockAllowed()) return false;
        // Every call, allowed or not, is one tick of cooldown; the scan below runs at most once
        // per SCAN_INTERVAL calls that pass restockAllowed.
        if (scanCooldown > 0) {
            scanCooldown--;
            return false;
        }
        scanCooldown = SCAN_INTERVAL;
        // The skip counter only counts down on real scans, so a failed chest stays excluded for
        // FAILED_SKIP_CYCLES scans (4 x 80 = about 320 calls), not ticks.
        if (failedSkipCycles > 0) failedSkipCycles--;

        targetChest = findChestToWithdrawFrom();
        return targetChest != null;
    }

    @Override
    public boolean method_6266() {
        // The target is not re-checked for wanted items while walking; withdrawFrom recomputes
        // needs on arrival.
        return restockAllowed() && targetChest != null;
    }

    @Override
    public void method_6269() {
        if (targetChest != null) {
            companion.method_5942().method_6337(
                targetChest.method_10263() + 0.5, targetChest.method_10264(), targetChest.method_10260() + 0.5, SPEED);
            navTimeoutTicks = NAV_TIMEOUT;
        }
    }

    @Override
    public void method_6268() {
        if (targetChest == null) return;

        companion.method_5988().method_20248(
            targetChest.method_10263() + 0.5, targetChest.method_10264() + 0.5, targetChest.method_10260() + 0.5);

        // Block-position squared distance of 9 or less means within 3 blocks, measured from the
        // block the companion stands in.
        if (companion.method_24515().method_10262(targetChest) <= WITHDRAW_DISTANCE_SQ) {
            // Both the success and the empty-visit path end the run through reset, so one visit
            // per target.
            if (!withdrawFrom(targetChest)) {
                // Nothing moved; treat it as a failure of this chest so the
                // same block isn't revisited right away.
                markFailed(targetChest);
            }
            reset();
            return;
        }

        // Navigation is re-issued whenever the path finishes or fails before the companion is in
        // range.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6337(
                targetChest.method_10263() + 0.5, targetChest.method_10264(), targetChest.method_10260() + 0.5, SPEED);
        }
        // The timeout counts ticks of this method only, starting at NAV_TIMEOUT from method_6269.
        navTimeoutTicks--;
        if (navTimeoutTicks <= 0) {
            markFailed(targetChest);
            reset();
        }
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        reset();
    }

    private void reset() {
        targetChest = null;
        navTimeoutTicks = 0;
        // Sets the same 80-call wait as SCAN_INTERVAL after any finished or abandoned visit.
        scanCooldown = SCAN_INTERVAL;
    }

    private boolean restockAllowed() {
        if (!companion.isStoreInChestsEnabled()) return false;
        if (companion.method_24345()) return false;
        if (companion.getMode() == CompanionMode.IDLE) return false;
        // No restocking while the companion has an attack target.
        if (companion.method_5968() != null) return false;
        // markTradeReceived is called after each successful withdrawal, so this check also
        // throttles back-to-back restocks.
        if (companion.recentlyReceivedTrade()) return false;
        if (hasHostilesNearby()) return false;
        // Only restock while inside the base.
        return CompanionHomes.isWithinBase(companion);
    }

    /**
     * Scan the ±12 XZ / ±4 Y window for the nearest container holding at least
     * one wanted stack.
     */
    private class_2338 findChestToWithdrawFrom() {
        List<Need> needs = computeNeeds();
        class_1937 level = companion.method_37908();
        class_2338 center = companion.method_24515();
        class_2338 best = null;
        double bestDistSq = Double.MAX_VALUE;

        for (class_2338 pos : class_2338.method_10097(
                center.method_10069(-SCAN_RADIUS_XZ, -SCAN_RADIUS_Y, -SCAN_RADIUS_XZ),
                center.method_10069( SCAN_RADIUS_XZ,  SCAN_RADIUS_Y,  SCAN_RADIUS_XZ))) {
            // Unloaded positions are skipped so the scan never forces chunk loads.
            if (!level.method_8477(pos)) continue;
            class_2680 state = level.method_8320(pos);
            if (!CompanionStoreGoal.isContainerBlock(state)) continue;
            // Skip the chest that failed on its most recent visit. Other chests
            // are still candidates.
            if (failedSkipCycles > 0 && lastFailedChest != null && lastFailedChest.equals(pos)) continue;

            class_1263 c = class_2614.method_11250(level, pos);
            if (c == null) continue;
            if (!chestHasWanted(c, needs)) continue;

            // Distance is from the companion's block, so ties keep the first position in iteration
            // order.
            double d = pos.method_10262(center);
            if (d < bestDistSq) {
                bestDistSq = d;
                // The iterator reuses a mutable position; method_10062 keeps a copy that survives
                // the next step.
                best = pos.method_10062();
            }
        }
        return best;
    }

    private boolean chestHasWanted(class_1263 c, List<Need> needs) {
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 s = c.method_5438(i);
            if (s.method_7960()) continue;
            for (Need n : needs) {
                // Needs with nothing remaining are ignored, so a chest holding only
                // already-satisfied items is not chosen.
                if (n.remaining > 0 && n.match.test(s)) return true;
            }
            // Gear upgrades count as wanted too.
            if (companion.wantsGearUpgrade(s)) return true;
        }
        return false;
    }

    private boolean withdrawFrom(class_2338 pos) {
        class_1937 level = companion.method_37908();
        class_2680 state = level.method_8320(pos);
        if (!CompanionStoreGoal.isContainerBlock(state)) return false;
        class_1263 c = class_2614.method_11250(level, pos);
        if (c == null) return false;

        // Needs are rebuilt here because inventory may have changed since the scan.
        List<Need> needs = computeNeeds();
        boolean pulledGear = false;
        boolean moved = false;
        for (int i = 0; i < c.method_5439(); i++) {
            class_1799 s = c.method_5438(i);
            if (s.method_7960()) continue;

            boolean handled = false;
            for (Need n : needs) {
                if (n.remaining <= 0 || !n.match.test(s)) continue;
                // Example: need 5 remaining, slot holds 12, so take 5; if the inventory accepts
                // only 3, the slot keeps 9 and the need keeps 2.
                int take = Math.min(n.remaining, s.method_7947());
                class_1799 leftover = companion.addToInventoryOrBackpack(s.method_46651(take));
                int accepted = take - leftover.method_7947();
                if (accepted > 0) {
                    s.method_7934(accepted);
                    n.remaining -= accepted;
                    moved = true;
                }
                // A stack matching any open need is never also considered as gear, even if none of
                // it fit.
                handled = true;
                // Only the first open need that matches a stack is served from it.
                break;
            }

            // Gear upgrades: at most one item per visit.
            if (handled || pulledGear || !companion.wantsGearUpgrade(s)) continue;
            class_1799 leftover = companion.addToInventoryOrBackpack(s.method_46651(1));
            // Gear is taken only when the whole single item fits; a partial leftover is not shrunk
            // from the chest.
            if (leftover.method_7960()) {
                s.method_7934(1);
                pulledGear = true;
                moved = true;
            }
        }

        if (moved) {
            // Marks the container changed only when something left it.
            c.method_5431();
            companion.method_6104(class_1268.field_5808);
            companion.markTradeReceived();
            level.method_8396(null, pos, CompanionStoreGoal.openSoundFor(state),
                class_3419.field_15245, 0.4f, 1.0f);
        }
        return moved;
    }

    /**
     * Remember a chest that timed out or yielded nothing so the next scans skip
     * it for FAILED_SKIP_CYCLES scans.
     */
    private void markFailed(class_2338 pos) {
        lastFailedChest = pos == null ? null : pos.method_10062();
        // Counter is reset to 4, matching FAILED_SKIP_CYCLES; only one failed chest is remembered,
        // a new failure replaces the old one.
        failedSkipCycles = FAILED_SKIP_CYCLES;
    }

    /**
     * Items the companion is short of: food, arrows, crafting materials, fuel
     * and wood, each with the amount still missing.
     */
    private List<Need> computeNeeds() {
        List<Need> needs = new ArrayList<>();

        if (companion.hasSkill(Skill.EAT_FROM_INVENTORY)) {
            int have = CompanionTradeGoal.foodCount(companion);
            // Restock triggers at 3 or fewer and refills to 8; example: 2 food gives a need of 6.
            if (have <= FOOD_TRIGGER) {
                needs.add(new Need(CompanionTradeGoal::isShareableFood, FOOD_TARGET - have));
            }
        }

        if (companion.hasBowForPractice()) {
            int have = companion.countStoredTag(class_3489.field_18317);
            // Arrows trigger at 4 or fewer and refill to 16; example: 4 arrows gives a need of 12.
            if (have <= ARROW_TRIGGER) {
                needs.add(new Need(s -> s.method_31573(class_3489.field_18317), ARROW_TARGET - have));
            }
        }

        for (class_1792 mat : RESTOCK_MATERIALS) {
            if (!materialRelevant(mat)) continue;
            int target = CompanionStoreGoal.reserveFor(new class_1799(mat));
            int have = companion.countStored(mat);
            // Materials use the reserve amount both as trigger and target, so any shortfall
            // creates a need.
            if (have < target) {
                needs.add(new Need(s -> s.method_31574(mat), target - have));
            }
        }

        // Fuel: a single combined need of 16.
        int fuelHave = companion.countStored(class_1802.field_8713) + companion.countStored(class_1802.field_8665);
        if (fuelHave < 16) {
            needs.add(new Need(s -> CompanionStoreGoal.isFuel(s.method_7909()), 16 - fuelHave));
        }

        // Wood for tool crafting.
        if (companion.getCraftToolsMode() > 0) {
            int target = CompanionStoreGoal.reserveFor(new class_1799(class_1802.field_8583));
            // Both log and plank tags count toward one wood total compared against the reserve for
            // a single item.
            int have = companion.countStoredTag(class_3489.field_15539) + companion.countStoredTag(class_3489.field_15537);
            if (have < target) {
                needs.add(new Need(IS_WOOD, target - have));
            }
        }

        return needs;
    }

    /** Whether the craft settings make this material worth restocking. */
    private boolean materialRelevant(class_1792 mat) {
        if (mat == class_1802.field_8477)      return companion.getCraftToolsMode() >= 2 || companion.getCraftArmorMode() >= 2;
        if (mat == class_1802.field_8745
            || mat == class_1802.field_8695)   return companion.getCraftArmorMode() >= 1;
        if (mat == class_1802.field_20412
            || mat == class_1802.field_8600
            || mat == class_1802.field_8276)   return companion.getCraftToolsMode() >= 1;
        // Materials not listed here are always relevant.
        return true;
    }

    private boolean hasHostilesNearby() {
        return !companion.method_37908().method_8390(
            class_1308.class,
            companion.method_5829().method_1014(HOSTILE_RADIUS),
            m -> m instanceof class_1569 && m.method_5805()
        ).isEmpty();
    }
}
