package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1277;
import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3962;

/**
 * VILLAGER-only goal — {@link com.sytabex.companionai.progression.Skill#VILLAGER_COMPOSTER}.
 *
 * <p>State machine: <b>SCANNING → MOVING → INTERACTING → COMPLETE</b>.</p>
 *
 * <ul>
 *   <li><b>Collect mode</b> (composter level 8) — walk to block, call
 *       {@link class_3962#method_26374}, earn +3 companion XP.</li>
 *   <li><b>Deposit mode</b> (composter level &lt; 7) — walk to block, take a
 *       compostable stack from the chest, call {@link class_3962#method_26373},
 *       earn +1 companion XP. Only runs if compostable surplus exists.</li>
 * </ul>
 *
 * <p>A stuck-detector marks a composter as unreachable and skips it after
 * {@link #STUCK_THRESHOLD} ticks of no movement. The goal does not run while
 * hostile mobs are nearby.</p>
 */
public class CompanionComposterGoal extends class_1352 {

    // ── Tunables ────────────────────────────────────────────────────────────────
    private static final int    SCAN_INTERVAL         = 100;   // ticks between area scans
    /**
     * Vertical half-height of the scan box; the horizontal half-width comes from the companion's
     * operation radius instead.
     */
    private static final int    SCAN_RADIUS_Y         = 4;     // vertical scan range (±)
    private static final double INTERACT_DISTANCE_SQ  = 6.25;  // 2.5² — close enough to interact
    private static final double SPEED                 = 1.0;
    private static final int    HOSTILE_RADIUS        = 16;
    /**
     * Counted in calls to tickMoving, so about three seconds of standing on the same block
     * position at one call per tick.
     */
    private static final int    STUCK_THRESHOLD       = 60;    // ticks stationary → give up on this block
    private static final int    XP_INSERT             = 1;
    private static final int    XP_EXTRACT            = 3;

    // ── State machine ───────────────────────────────────────────────────────────
    private enum ComposterState { SCANNING, MOVING, INTERACTING, COMPLETE }

    private final CompanionEntity companion;
    private ComposterState        state          = ComposterState.SCANNING;
    private class_2338                targetComposter = null;
    private int                   scanCooldown   = 0;

    // ── Stuck tracking ──────────────────────────────────────────────────────────
    private class_2338                lastBlockPos   = null;
    private int                   stuckTicks     = 0;

    // ── Unreachable blocks (cleared when a scan finds no target) ────────────────
    private final Set<class_2338>     unreachable    = new HashSet<>();

    public CompanionComposterGoal(CompanionEntity companion) {
        this.companion = companion;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    // ─── Lifecycle ──────────────────────────────────────────────────────────────

    @Override
    public boolean method_6264() {
        if (companion.getCompanionClass() != CompanionClass.VILLAGER)           return false;
        if (!companion.hasSkill(Skill.VILLAGER_COMPOSTER))                      return false;
        if (!companion.isComposterEnabled())                                    return false;
        // Need space in the aldeão chest.
        if (!SkillRuntimeHandler.hasAldeaoChestSpace(companion))                return false;
        if (hasHostilesNearby())                                                return false;

        // While cooling down, the goal only restarts for the target it already remembers, and only
        // if that block still qualifies; no new scan happens until the counter reaches zero.
        if (scanCooldown > 0) {
            scanCooldown--;
            return targetComposter != null && isStillValid(targetComposter);
        }
        // The cooldown is reset before scanning, so an empty scan still waits a full SCAN_INTERVAL
        // before the next one.
        scanCooldown = SCAN_INTERVAL;
        scanForTarget();
        return targetComposter != null;
    }

    @Override
    public boolean method_6266() {
        if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
        if (!companion.isComposterEnabled())                          return false;
        if (hasHostilesNearby())                                      return false;
        // Goes false once an interaction marks COMPLETE, so each start handles exactly one
        // composter action.
        return state != ComposterState.COMPLETE && targetComposter != null;
    }

    @Override
    public void method_6269() {
        if (targetComposter != null) {
            state = ComposterState.MOVING;
            companion.method_5942().method_6337(
                    targetComposter.method_10263() + 0.5,
                    targetComposter.method_10264(),
                    targetComposter.method_10260() + 0.5, SPEED);
        }
    }

    @Override
    public void method_6268() {
        if (targetComposter == null) { state = ComposterState.COMPLETE; return; }
        companion.method_5988().method_20248(
                targetComposter.method_10263() + 0.5,
                targetComposter.method_10264() + 0.5,
                targetComposter.method_10260() + 0.5);
        switch (state) {
            case MOVING      -> tickMoving();
            case INTERACTING -> tickInteracting();
            // Only reached if the goal keeps ticking after COMPLETE; clearing the target here
            // makes the next shouldContinue check fail.
            case COMPLETE    -> { state = ComposterState.SCANNING; targetComposter = null; }
            default          -> { }
        }
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        state = ComposterState.SCANNING;
        targetComposter = null;
        resetStuckTracking();
        // Blocks given up on are kept across runs and forgotten once a scan finds no other target.
        scanCooldown = 0;
    }

    // ─── State handlers ─────────────────────────────────────────────────────────

    private void tickMoving() {
        // Measured from the companion's block position to the composter block, so 6.25 means
        // within 2.5 blocks of block centres.
        double distSq = companion.method_24515().method_10262(targetComposter);
        if (distSq <= INTERACT_DISTANCE_SQ) {
            state = ComposterState.INTERACTING;
            companion.method_5942().method_6340();
            resetStuckTracking();
            return;
        }

        // Stuck detection.
        class_2338 cur = companion.method_24515();
        // Only counts ticks where the block position is exactly unchanged; moving back and forth
        // between two blocks keeps resetting the counter.
        if (lastBlockPos != null && cur.equals(lastBlockPos)) stuckTicks++;
        else stuckTicks = 0;
        lastBlockPos = cur;
        if (stuckTicks >= STUCK_THRESHOLD) {
            // Adds the target to the skip set for the scan, and clears it so shouldContinue ends
            // the goal on the next check.
            unreachable.add(targetComposter);
            targetComposter = null;
            resetStuckTracking();
            state = ComposterState.SCANNING;
            return;
        }

        // Re-issues the path when navigation has finished or failed but the companion is not yet
        // in range.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6337(
                    targetComposter.method_10263() + 0.5,
                    targetComposter.method_10264(),
                    targetComposter.method_10260() + 0.5, SPEED);
        }
    }

    private void tickInteracting() {
        // Composter interaction calls need a server level; on any other level the action is
        // skipped and the goal ends.
        if (!(companion.method_37908() instanceof class_3218 serverLevel)) {
            state = ComposterState.COMPLETE;
            return;
        }
        class_2680 bs = serverLevel.method_8320(targetComposter);
        // The block may have been broken or replaced while the companion was walking there.
        if (!(bs.method_26204() instanceof class_3962)) { state = ComposterState.COMPLETE; return; }

        int composterLevel = bs.method_11654(class_3962.field_17565);

        // Level 8 is the ready composter state that yields output; every level below 7 still
        // accepts items.
        if (composterLevel == 8) {
            // ── Collect mode ──────────────────────────────────────────────────
            class_3962.method_26374(companion, bs, serverLevel, targetComposter);
            companion.addXp(XP_EXTRACT);

        } else if (composterLevel < 7) {
            // ── Deposit mode ──────────────────────────────────────────────────
            class_1799 toInsert = pickCompostableFromChest();
            // Deposit mode ends without XP if no stack qualifies, even though isStillValid used
            // hasCompostableExcess to allow it.
            if (toInsert == null || toInsert.method_7960()) {
                // No surplus stack in the chest.
                state = ComposterState.COMPLETE;
                return;
            }
            // Passes the chest stack itself, so whatever the composter call consumes comes out of
            // the chest slot directly.
            class_3962.method_26373(companion, bs, serverLevel, toInsert, targetComposter);
            companion.addXp(XP_INSERT);
        }

        state = ComposterState.COMPLETE;
    }

    // ─── Chest reading ──────────────────────────────────────────────────────────

    /**
     * Returns the first chest stack of more than 32 items that is both
     * {@link SkillRuntimeHandler#isCompostable compostable} and
     * {@link SkillRuntimeHandler#isProducedByCompanion}, or null if none.
     */
    private class_1799 pickCompostableFromChest() {
        class_1277 storage = companion.getAldeaoChestInventory().getStorage();
        int size = SkillRuntimeHandler.aldeaoChestEffectiveSize(companion);
        for (int i = 0; i < size; i++) {
            class_1799 s = storage.method_5438(i);
            if (s.method_7960()) continue;
            if (!SkillRuntimeHandler.isCompostable(s)) continue;
            if (!SkillRuntimeHandler.isProducedByCompanion(s)) continue;
            // Only stacks of 33 or more are used, so at least 32 items of a stack stay in the
            // chest.
            if (s.method_7947() > 32) {
                return s;
            }
        }
        return null;
    }

    // ─── Scan / selection ───────────────────────────────────────────────────────

    /**
     * Returns true if {@code pos} is loaded and still holds a composter the
     * companion can collect from or deposit into.
     */
    private boolean isStillValid(class_2338 pos) {
        class_1937 level = companion.method_37908();
        // Unloaded positions are rejected before reading the block state.
        if (!level.method_8477(pos)) return false;
        class_2680 bs = level.method_8320(pos);
        if (!(bs.method_26204() instanceof class_3962)) return false;
        int lvl = bs.method_11654(class_3962.field_17565);
        if (lvl == 8) return true;  // collect mode always valid
        // Deposit mode: only valid if we still have a compostable surplus.
        return lvl < 7 && SkillRuntimeHandler.hasCompostableExcess(companion);
    }

    private void scanForTarget() {
        class_1937 level = companion.method_37908();
        class_2338 center  = companion.method_24515();
        class_2338 closest = null;
        double  closestDistSq = Double.MAX_VALUE;
        // Computed once per scan, not per block, since it depends only on the chest contents.
        boolean hasExcess = SkillRuntimeHandler.hasCompostableExcess(companion);

        // Horizontal scan radius follows the companion's operation radius.
        int radiusXZ = companion.getAldeaoOperationRadius();
        for (class_2338 pos : class_2338.method_10097(
                center.method_10069(-radiusXZ, -SCAN_RADIUS_Y, -radiusXZ),
                center.method_10069(radiusXZ, SCAN_RADIUS_Y, radiusXZ))) {

            if (!level.method_8477(pos))    continue;
            // Unreachable is keyed by the immutable positions stored from targetComposter, and the
            // lookup uses the iterator's position value.
            if (unreachable.contains(pos))  continue;

            class_2680 bs = level.method_8320(pos);
            if (!(bs.method_26204() instanceof class_3962)) continue;

            int lvl = bs.method_11654(class_3962.field_17565);
            boolean canCollect = (lvl == 8);
            boolean canDeposit = (lvl < 7 && hasExcess);
            if (!canCollect && !canDeposit) continue;

            // Squared distance from the companion's block; the first block found wins ties because
            // only a strictly smaller value replaces it.
            double distSq = pos.method_10262(center);
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                // The iterator reuses one mutable position object, so the kept result must be an
                // immutable copy.
                closest = pos.method_10062();
            }
        }
        targetComposter = closest;
        if (closest == null) unreachable.clear();
    }

    // ─── Misc ───────────────────────────────────────────────────────────────────

    private void resetStuckTracking() {
        lastBlockPos = null;
        stuckTicks   = 0;
    }

    private boolean hasHostilesNearby() {
        class_238 box = companion.method_5829().method_1014(HOSTILE_RADIUS);
        // Counts only living mobs that are of the hostile type, inside the companion's box grown
        // by 16 blocks on every side.
        return !companion.method_37908().method_8390(
                class_1308.class, box,
                        m -> m instanceof class_1569 && m.method_5805()).isEmpty();
    }
}
