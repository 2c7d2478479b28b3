/*
 * Drives a companion toward dropped items and pulls them into its inventory. A periodic scan picks
 * the nearest valid item that is not on a skip list, and the companion paths to it. Once the
 * target is within four blocks, every live item in a four-block box is moved into the inventory
 * until it fills. Items not reached within the timeout, or that yield nothing, are skipped by UUID
 * for thirty seconds. The start check, continue check, update and stop steps share the target,
 * cooldown and timeout fields, and each exit clears them.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.progression.Skill;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class CompanionCollectGoal extends CompanionGoal {

    private static final int SCAN_INTERVAL    = 20;   // scan every second
    private static final int SCAN_RADIUS      = 8;    // minimum 8-block scan radius
    private static final int NAV_TIMEOUT      = 100;  // 5 seconds to reach item before skipping
    private static final long SKIP_DURATION_TICKS = 20L * 30L; // 30 seconds
    private static final double PICKUP_RADIUS = 4.0;
    /**
     * Squared so it can be compared against squared distances directly; 4.0 gives 16.0.
     */
    private static final double PICKUP_RADIUS_SQ = PICKUP_RADIUS * PICKUP_RADIUS;
    private class_1542 targetItem = null;
    private int scanCooldown = 0;
    private int navTimeoutTicks = 0;

    /** UUIDs of items we couldn't reach — filtered out from future scans. */
    private final Set<UUID> skipList = new HashSet<>();

    /** Expiry time in game ticks per skipped item UUID. */
    private final Map<UUID, Long> skipExpiry = new HashMap<>();

    public CompanionCollectGoal(CompanionEntity companion) {
        super(companion);
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (!collectAllowed()) return false;

        // Expired skips are dropped before any scan, so an item becomes eligible again on the
        // first call after its expiry.
        pruneSkipList();

        // Between scans the goal only keeps a target it already has. With no target it stays off
        // until the cooldown runs out, so a search runs once every 21 calls.
        if (scanCooldown > 0) {
            scanCooldown--;
            return targetItem != null && isStillValid(targetItem);
        }
        scanCooldown = SCAN_INTERVAL;
        targetItem   = findNearestItem();
        return targetItem != null;
    }

    private boolean collectAllowed() {
        if (!companion.hasSkill(Skill.AUTO_PICKUP)) return false;
        if (!companion.isAutoCollectEnabled())      return false;
        if (companion.method_24345())        return false;
        if (companion.getMode() == CompanionMode.IDLE) return false;
        class_1309 owner = companion.method_35057();
        // 256.0 is 16 squared, so collecting happens only while the companion has an owner within
        // 16 blocks.
        if (owner == null || companion.method_5858(owner) > 256.0) return false;
        return true;
    }

    @Override
    public boolean method_6266() {
        if (!collectAllowed()) return false;
        if (targetItem == null || !isStillValid(targetItem)) return false;
        // This returns false once the target is inside the pickup radius, at the same distance
        // where the update step calls pickupItem.
        return targetItem.method_5858(companion) > PICKUP_RADIUS_SQ;
    }

    @Override
    public void method_6269() {
        if (targetItem == null) return;
        companion.method_5942().method_6335(targetItem, 1.0);
        // This arms the 100-step budget that the update step counts down.
        navTimeoutTicks = NAV_TIMEOUT;
    }

    @Override
    public void method_6268() {
        if (targetItem == null) return;

        double distSq = targetItem.method_5858(companion);
        if (distSq <= PICKUP_RADIUS_SQ) {
            pickupItem();
            return;
        }

        // When method_6357 reports true, pathing toward the item is requested again without
        // resetting the timeout.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6335(targetItem, 1.0);
        }

        // After 100 update steps without getting within four blocks, the item is skipped and the
        // state is cleared.
        navTimeoutTicks--;
        if (navTimeoutTicks <= 0) {
            addToSkipList(targetItem.method_5667());
            resetCollectState();
        }
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        // Clearing also zeroes the cooldown, so the next start check scans at once.
        resetCollectState();
    }

    // ------------------------------------------------------------------ //
    // Pickup — items go into the companion's inventory; leftovers stay on the ground
    // ------------------------------------------------------------------ //

    private void pickupItem() {
        if (targetItem == null) return;

        // This gathers every qualifying item around the companion, not only the target, so a
        // cluster is collected in one pass.
        class_238 pickupBox = companion.method_5829().method_1014(PICKUP_RADIUS);
        List<class_1542> nearby = companion.method_37908().method_8390(
                class_1542.class, pickupBox, e -> e.method_5805() && !e.method_6977());

        int picked = 0;
        for (class_1542 item : nearby) {
            class_1799 stack = item.method_6983();
            int countBefore = stack.method_7947();

            // The insert returns what did not fit. An empty result removes the entity. A smaller
            // count leaves the remainder on the entity; for example, 64 offered with 40 returned
            // counts 24 picked. An unchanged count means nothing fit.
            class_1799 rest = companion.getInventory().method_5491(stack);
            if (rest.method_7960()) {
                companion.method_6103(item, countBefore);
                item.method_31472();
                picked++;
            } else if (rest.method_7947() < countBefore) {
                int actualPicked = countBefore - rest.method_7947();
                companion.method_6103(item, actualPicked);
                item.method_6979(rest);
                picked++;
                break; // inventory now full
            } else {
                break; // inventory full
            }
        }

        if (picked > 0) {
            companion.method_37908().method_43128(null,
                    companion.method_23317(),
                    companion.method_23318(),
                    companion.method_23321(),
                    class_3417.field_15197,
                    class_3419.field_15248,
                    0.2F,
                    ((companion.method_59922().method_43057() - companion.method_59922().method_43057()) * 0.7F + 1.0F) * 2.0F);
        }

        // If nothing fit, the target is skipped so the goal does not keep returning to an item it
        // cannot store.
        if (picked == 0) {
            addToSkipList(targetItem.method_5667());
        }
        // Always reset state so next tick actively scans for new items
        resetCollectState();
    }

    // ------------------------------------------------------------------ //
    // Skip list (fixed 30s duration)
    // ------------------------------------------------------------------ //

    private void addToSkipList(java.util.UUID id) {
        skipList.add(id);
        // Expiry is the current world time plus 600 ticks. Re-adding an item moves its expiry
        // forward, and both collections share the key so pruning clears them together.
        skipExpiry.put(id, companion.method_37908().method_8510() + SKIP_DURATION_TICKS);
    }

    private void pruneSkipList() {
        long now = companion.method_37908().method_8510();
        // An item added at time 1000 expires at 1600 and is removed from both the map and the set
        // on the first prune at 1600 or later.
        skipExpiry.entrySet().removeIf(e -> {
            if (e.getValue() <= now) {
                skipList.remove(e.getKey());
                return true;
            }
            return false;
        });
    }

    private void resetCollectState() {
        targetItem    = null;
        navTimeoutTicks = 0;
        scanCooldown  = 0;
    }

    // ------------------------------------------------------------------ //
    // Target selection (no physical accessibility check)
    // ------------------------------------------------------------------ //

    private boolean isStillValid(class_1542 item) {
        return item != null
                && item.method_5805()
                && !item.method_31481();
    }

    private class_1542 findNearestItem() {
        // The radius is at least eight blocks and widens to the companion's curio radius when that
        // is larger.
        double radius = Math.max(SCAN_RADIUS, companion.getCurioCollectRadius());
        List<class_1542> items = companion.method_37908().method_18467(
                class_1542.class, companion.method_5829().method_1014(radius));
        class_1542 nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (class_1542 item : items) {
            if (!isStillValid(item))                     continue;
            if (skipList.contains(item.method_5667()))           continue;
            double dist = item.method_5858(companion);
            // Strict less-than keeps the first of equally distant items. The result is null when
            // every item is invalid or skipped.
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest     = item;
            }
        }
        return nearest;
    }
}
