/*
 * Finds a nearby container that already holds enough of an item the companion carries in surplus,
 * walks to it and moves that surplus in. A scan picks the nearest qualifying container in a 25 by
 * 9 by 25 block box around the companion. The scan also fixes an ownership threshold, and the
 * target position and that threshold are shared by the start check, the per-tick step and the
 * deposit. Coming within 3 blocks triggers one deposit pass and a reset, and failing to arrive
 * within NAV_TIMEOUT ticks also resets. Surplus is whatever exceeds a per-item reserve, and the
 * two fuel items share one pool.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.item.BackpackItem;
import com.sytabex.companionai.spawn.CompanionHomes;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1738;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1811;
import net.minecraft.class_1819;
import net.minecraft.class_1831;
import net.minecraft.class_2281;
import net.minecraft.class_2338;
import net.minecraft.class_2480;
import net.minecraft.class_2614;
import net.minecraft.class_2680;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3708;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Moves surplus items from the companion's storage into nearby chests, barrels
 * and shulker boxes that already hold the same item. A per-item reserve is kept
 * on hand. Disabled while sitting, in CompanionMode.IDLE, near hostiles, or when
 * outside the base and too far from the owner.
 */
public class CompanionStoreGoal extends CompanionGoal {

    /**
     * Number of start checks between scans; reset also reloads it, so after every attempt the
     * companion waits this long before searching again.
     */
    private static final int SCAN_INTERVAL = 80;
    private static final int SCAN_RADIUS_XZ = 12;
    private static final int SCAN_RADIUS_Y = 4;
    /**
     * Ticks allowed to reach the target, counted down once per tick call.
     */
    private static final int NAV_TIMEOUT = 100;
    private static final double DEPOSIT_DISTANCE = 3.0;
    /**
     * Compared against squared block distance, so a deposit happens within 3 blocks (9.0 squared).
     */
    private static final double DEPOSIT_DISTANCE_SQ = DEPOSIT_DISTANCE * DEPOSIT_DISTANCE;
    private static final double SPEED = 1.0;
    private static final int HOSTILE_RADIUS = 16;
    /**
     * Squared distance, so 16 blocks from the owner while outside the base.
     */
    private static final double OWNER_MAX_DIST_SQ = 256.0;
    // A container counts as holding an item once it has at least this many of it;
    // inside the base a single one is enough.
    private static final int OWN_THRESHOLD = 8;
    private static final int BASE_OWN_THRESHOLD = 1;

    private static final int SAPLING_RESERVE = 2;
    // Coal and charcoal share one reserve pool, counted as an aggregate total.
    static final int FUEL_RESERVE = 16;

    /**
     * Chosen container position; non-null only between a successful scan and the next reset.
     */
    private class_2338 targetChest = null;
    private int scanCooldown = 0;
    private int navTimeoutTicks = 0;
    /**
     * Fixed at scan time so depositInto judges ownership the same way the scan did; reset restores
     * the default of 8.
     */
    private int cycleOwnThreshold = OWN_THRESHOLD;

    public CompanionStoreGoal(CompanionEntity companion) {
        super(companion);
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (!storeAllowed()) return false;
        // The block scan runs only when the countdown reaches zero, and the cooldown is reloaded
        // before scanning whether or not a container is found.
        if (scanCooldown > 0) { scanCooldown--; return false; }
        scanCooldown = SCAN_INTERVAL;
        // Inside the base a container holding even one of an item qualifies; outside it needs at
        // least 8.
        cycleOwnThreshold = CompanionHomes.isWithinBase(companion)
                ? BASE_OWN_THRESHOLD : OWN_THRESHOLD;
        targetChest = findChestToDepositInto();
        return targetChest != null;
    }

    private boolean storeAllowed() {
        if (!companion.isStoreInChestsEnabled()) return false;
        if (companion.method_24345()) return false; // sitting companions stay put
        if (companion.getMode() == CompanionMode.IDLE) return false;
        // Checked before the base test, so nearby hostiles block storing even inside the base.
        if (hasHostilesNearby()) return false;
        if (CompanionHomes.isWithinBase(companion)) return true;
        class_1309 owner = companion.method_35057();
        // Outside the base the owner must exist and be within 16 blocks (256 squared).
        return owner != null && companion.method_5858(owner) <= OWNER_MAX_DIST_SQ;
    }

    @Override
    public boolean method_6266() {
        // Rechecked on every continue check, so the goal ends as soon as a condition fails, for
        // example when the owner moves more than 16 blocks away outside the base.
        return storeAllowed() && targetChest != null;
    }

    @Override
    public void method_6269() {
        if (targetChest != null) {
            // Aims at the block centre in x and z.
            companion.method_5942().method_6337(
                    targetChest.method_10263() + 0.5,
                    targetChest.method_10264(),
                    targetChest.method_10260() + 0.5,
                    SPEED);
            navTimeoutTicks = NAV_TIMEOUT;
        }
    }

    @Override
    public void method_6268() {
        if (targetChest == null) return;
        companion.method_5988().method_20248(
                targetChest.method_10263() + 0.5, targetChest.method_10264() + 0.5, targetChest.method_10260() + 0.5);

        // Squared distance between block positions; a container 2 blocks over and 2 blocks up
        // gives 4 + 4 = 8, which is within the 9.0 limit.
        double distSq = companion.method_24515().method_10262(targetChest);
        if (distSq <= DEPOSIT_DISTANCE_SQ) {
            // Only one deposit pass runs, and the goal resets right after it even if some items
            // did not fit.
            depositInto(targetChest);
            reset();
            return;
        }

        // Whenever the navigation check returns true, the move order is issued again so the walk
        // continues.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6337(
                    targetChest.method_10263() + 0.5, targetChest.method_10264(), targetChest.method_10260() + 0.5, SPEED);
        }
        // After 100 ticks without arriving, reset clears the target, so the continue check fails
        // and the goal ends.
        if (--navTimeoutTicks <= 0) {
            reset();
        }
    }

    @Override
    public void method_6270() {
        // Halts the current path before clearing the target and reloading the scan cooldown.
        companion.method_5942().method_6340();
        reset();
    }

    private void reset() {
        targetChest = null;
        navTimeoutTicks = 0;
        cycleOwnThreshold = OWN_THRESHOLD;
        scanCooldown = SCAN_INTERVAL;
    }

    /**
     * Returns null without scanning when nothing is depositable, which saves iterating the whole
     * block box.
     */
    private class_2338 findChestToDepositInto() {
        Map<class_1792, Integer> depositable = computeDepositable();
        if (depositable.isEmpty()) return null;

        var level = companion.method_37908();
        class_2338 center = companion.method_24515();
        class_2338 best = null;
        double bestDistSq = Double.MAX_VALUE;

        // The best match is stored through method_10062, not as the loop variable itself.
        for (class_2338 pos : class_2338.method_10097(
                center.method_10069(-SCAN_RADIUS_XZ, -SCAN_RADIUS_Y, -SCAN_RADIUS_XZ),
                center.method_10069(SCAN_RADIUS_XZ, SCAN_RADIUS_Y, SCAN_RADIUS_XZ))) {
            // Skips positions for which method_8477 fails, before any block state is read.
            if (!level.method_8477(pos)) continue;
            class_2680 state = level.method_8320(pos);
            if (!isContainerBlock(state)) continue;
            class_1263 container = class_2614.method_11250(level, pos);
            if (container == null) continue;

            // Only containers that already hold one of the depositable items and
            // still have room qualify.
            Set<class_1792> owned = ownedItems(container, cycleOwnThreshold);
            if (owned.isEmpty()) continue;
            if (!intersects(owned, depositable.keySet())) continue;
            // Room means either a non-full stack of an owned, depositable item or any empty slot.
            if (!hasSpaceForMatch(container, depositable.keySet(), owned)) continue;

            double dist = pos.method_10262(center);
            // Strict less-than keeps the first of several equally distant containers in iteration
            // order.
            if (dist < bestDistSq) {
                bestDistSq = dist;
                best = pos.method_10062();
            }
        }
        return best;
    }

    private Map<class_1792, Integer> computeDepositable() {
        Map<class_1792, Integer> totals = new HashMap<>();
        Map<class_1792, Integer> reserves = new HashMap<>();
        int fuelTotal = 0;
        boolean hasCoal = false;
        boolean hasCharcoal = false;
        for (class_1277 inv : companion.getStorageContainers()) {
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 stack = inv.method_5438(i);
                // Stacks that are always kept never count toward totals.
                if (stack.method_7960() || isKeepAlways(stack)) continue;
                class_1792 item = stack.method_7909();
                if (isFuel(item)) {
                    fuelTotal += stack.method_7947();
                    if (item == class_1802.field_8713) hasCoal = true;
                    else hasCharcoal = true;
                    continue;
                }
                totals.merge(item, stack.method_7947(), Integer::sum);
                // The reserve for each item comes from the first stack seen of it.
                reserves.putIfAbsent(item, reserveFor(stack));
            }
        }
        Map<class_1792, Integer> out = new HashMap<>();
        for (var e : totals.entrySet()) {
            // Example: 40 of an item with a reserve of 16 leaves 24 depositable; items with a
            // reserve of 0 are wholly depositable.
            int excess = e.getValue() - reserves.getOrDefault(e.getKey(), 0);
            if (excess > 0) out.put(e.getKey(), excess);
        }
        // Example: 10 of the first fuel item and 20 of the second total 30; minus 16 gives 14, and
        // each fuel item present is listed with that whole 14.
        int fuelExcess = fuelTotal - FUEL_RESERVE;
        if (fuelExcess > 0) {
            if (hasCoal) out.put(class_1802.field_8713, fuelExcess);
            if (hasCharcoal) out.put(class_1802.field_8665, fuelExcess);
        }
        return out;
    }

    private void depositInto(class_2338 pos) {
        var level = companion.method_37908();
        class_2680 state = level.method_8320(pos);
        // The block is checked again because it may have changed during the walk.
        if (!isContainerBlock(state)) return;
        class_1263 container = class_2614.method_11250(level, pos);
        if (container == null) return;

        // Ownership is recomputed against the container's current contents, using the threshold
        // chosen at scan time.
        Set<class_1792> owned = ownedItems(container, cycleOwnThreshold);
        if (owned.isEmpty()) return;

        // Remaining reserve per item, spent across all storage slots. Fuel is one
        // shared pool keyed under coal.
        Map<class_1792, Integer> keepLeft = new HashMap<>();
        int movedTotal = 0;
        for (class_1277 inv : companion.getStorageContainers()) {
            for (int i = 0; i < inv.method_5439(); i++) {
                class_1799 stack = inv.method_5438(i);
                if (stack.method_7960() || isKeepAlways(stack)) continue;
                class_1792 item = stack.method_7909();
                if (!owned.contains(item)) continue;
                class_1792 budgetKey = isFuel(item) ? class_1802.field_8713 : item;
                // Each reserve budget is created at the first stack of its key and spent over
                // later stacks. Example: with a reserve of 16 and stacks of 10 and 20, the first
                // keeps all 10 and leaves a budget of 6; the second keeps 6 and offers 14.
                int reserve = keepLeft.computeIfAbsent(budgetKey,
                        k -> isFuel(item) ? FUEL_RESERVE : reserveFor(stack)).intValue();
                int keep = Math.min(reserve, stack.method_7947());
                keepLeft.put(budgetKey, reserve - keep);
                int canMove = stack.method_7947() - keep;
                if (canMove <= 0) continue;
                // canMove can exceed what fits; moved is the count actually placed.
                int moved = insertIntoContainer(container, stack, canMove);
                if (moved > 0) {
                    // Shrink the stored stack in place.
                    stack.method_7934(moved);
                    movedTotal += moved;
                }
            }
        }
        if (movedTotal > 0) {
            // Only when something moved does the container get marked changed, the main hand
            // swing, the open sound play and the location go into memory with its summary.
            container.method_5431();
            companion.method_6104(class_1268.field_5808);
            level.method_8396(null, pos, openSoundFor(state), class_3419.field_15245, 0.4f, 1.0f);
            companion.getMemory().recordPoint(pos, "chest", chestSummary(owned));
        }
    }

    /** Up to three item names this chest holds, for memory. */
    private static String chestSummary(Set<class_1792> owned) {
        // Example: four owned items give "a, b, c, ..."; the order follows HashSet iteration, so
        // which three appear is not fixed.
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (class_1792 item : owned) {
            if (count > 0) sb.append(", ");
            sb.append(class_7923.field_41178.method_10221(item).method_12832());
            count++;
            if (count >= 3) {
                if (owned.size() > 3) sb.append(", ...");
                break;
            }
        }
        return sb.toString();
    }

    /** Items of which the container holds at least ownThreshold in total across its slots. */
    private static Set<class_1792> ownedItems(class_1263 container, int ownThreshold) {
        // Counts are summed across slots, so two stacks of 5 meet a threshold of 8.
        Map<class_1792, Integer> counts = new HashMap<>();
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 stack = container.method_5438(i);
            if (stack.method_7960()) continue;
            counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
        }
        Set<class_1792> owned = new HashSet<>();
        for (var e : counts.entrySet()) {
            if (e.getValue() >= ownThreshold) owned.add(e.getKey());
        }
        return owned;
    }

    static int insertIntoContainer(class_1263 container, class_1799 source, int amount) {
        // Places no limit on how many empty slots may be used.
        return insertIntoContainer(container, source, amount, Integer.MAX_VALUE);
    }

    /**
     * Merges into matching stacks first, then fills empty slots, claiming at most
     * maxEmptySlots of them. Returns the number of items inserted.
     */
    static int insertIntoContainer(class_1263 container, class_1799 source, int amount, int maxEmptySlots) {
        int remaining = amount;
        // Container-wide cap; each slot is limited by the smaller of this and the stack's own
        // maximum.
        int max = container.method_5444();
        for (int i = 0; i < container.method_5439() && remaining > 0; i++) {
            class_1799 dst = container.method_5438(i);
            // Only non-empty slots whose stack matches the source under method_31577 are merged
            // into.
            if (dst.method_7960() || !class_1799.method_31577(dst, source)) continue;
            int cap = Math.min(dst.method_7914(), max) - dst.method_7947();
            // Full stacks are skipped.
            if (cap <= 0) continue;
            int add = Math.min(cap, remaining);
            dst.method_7933(add);
            remaining -= add;
        }
        int emptyUsed = 0;
        // The second pass runs only for what merging could not place.
        for (int i = 0; i < container.method_5439() && remaining > 0 && emptyUsed < maxEmptySlots; i++) {
            if (!container.method_5438(i).method_7960()) continue;
            if (!container.method_5437(i, source)) continue; // the slot may refuse the item
            // Example: 100 to place with a maximum of 64 fills one empty slot with 64 and the next
            // with 36.
            int add = Math.min(Math.min(source.method_7914(), max), remaining);
            // The source stack is not shrunk here; callers shrink it by the returned count, as
            // depositInto does.
            container.method_5447(i, source.method_46651(add));
            remaining -= add;
            emptyUsed++;
        }
        // Returns 0 when nothing fit.
        return amount - remaining;
    }

    /**
     * Stacks passing any of these checks are skipped by both computeDepositable and depositInto.
     */
    static boolean isKeepAlways(class_1799 stack) {
        class_1792 item = stack.method_7909();
        if (stack.method_57826(class_9334.field_50075)) return true;
        if (item instanceof class_1831) return true;
        if (item instanceof class_1738) return true;
        if (item instanceof class_1819) return true;
        if (item instanceof class_1811) return true;
        if (item instanceof class_1787) return true;
        if (item == class_1802.field_8868) return true;
        if (item == class_1802.field_8810) return true;
        if (item == class_1802.field_8288) return true;
        if (stack.method_31573(class_3489.field_18317)) return true;
        // Backpacks are never deposited.
        if (item instanceof BackpackItem) return true;
        return false;
    }

    /** How many of this item the companion keeps on hand instead of depositing. */
    static int reserveFor(class_1799 stack) {
        // The first matching rule wins; the default of 0 makes every one of the item surplus. Coal
        // and charcoal get 16 here, but both callers pool them under FUEL_RESERVE instead.
        class_1792 item = stack.method_7909();
        if (item == class_1802.field_8477) return 8;
        if (item == class_1802.field_22020 || item == class_1802.field_22021) return 64;
        if (item == class_1802.field_8600 || item == class_1802.field_20412 || item == class_1802.field_8713
                || item == class_1802.field_8665 || item == class_1802.field_8620 || item == class_1802.field_8695
                || item == class_1802.field_8745 || item == class_1802.field_8276 || item == class_1802.field_8759
                || item == class_1802.field_8687) return 16;
        if (stack.method_31573(class_3489.field_15539) || stack.method_31573(class_3489.field_15537)) return 16;
        if (stack.method_31573(class_3489.field_15528)) return SAPLING_RESERVE;
        return 0;
    }

    /** Coal and charcoal share one FUEL_RESERVE pool rather than each getting its own. */
    static boolean isFuel(class_1792 item) {
        return item == class_1802.field_8713 || item == class_1802.field_8665;
    }

    static boolean isContainerBlock(class_2680 state) {
        var block = state.method_26204();
        // Only these three block classes qualify, even when method_11250 would return a container
        // for some other block.
        return block instanceof class_2281
                || block instanceof class_3708
                || block instanceof class_2480;
    }

    static class_3414 openSoundFor(class_2680 state) {
        var block = state.method_26204();
        if (block instanceof class_3708) return class_3417.field_17604;
        if (block instanceof class_2480) return class_3417.field_14825;
        // Fallback sound, used for class_2281 and any other block.
        return class_3417.field_14982;
    }

    private static boolean intersects(Set<class_1792> first, Set<class_1792> second) {
        // Walks the smaller set and probes the larger one, so the cost follows the smaller size.
        Set<class_1792> small = first.size() <= second.size() ? first : second;
        Set<class_1792> big = small == first ? second : first;
        for (class_1792 item : small) {
            if (big.contains(item)) return true;
        }
        return false;
    }

    /**
     * True if some stack of an owned, depositable item still has room, or if the
     * container has any empty slot.
     */
    private static boolean hasSpaceForMatch(class_1263 container, Set<class_1792> depositable, Set<class_1792> owned) {
        boolean hasEmpty = false;
        int max = container.method_5444();
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 dst = container.method_5438(i);
            // An empty slot counts as room for any depositable item, but the scan keeps going in
            // case a partial stack decides the result first.
            if (dst.method_7960()) {
                hasEmpty = true;
                continue;
            }
            class_1792 item = dst.method_7909();
            if (!owned.contains(item) || !depositable.contains(item)) continue;
            // True when the stack is below the smaller of its own maximum and the container's cap.
            if (dst.method_7947() < Math.min(dst.method_7914(), max)) return true;
        }
        return hasEmpty;
    }

    private boolean hasHostilesNearby() {
        // Looks for class_1308 entities in the companion's box widened by 16 that are class_1569
        // and pass method_5805.
        return !companion.method_37908().method_8390(
                class_1308.class,
                companion.method_5829().method_1014(HOSTILE_RADIUS),
                mob -> mob instanceof class_1569 && mob.method_5805()
        ).isEmpty();
    }
}
