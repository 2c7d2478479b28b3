package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4481;

/**
 * Lets a villager companion that can keep bees autonomously collect from
 * collectable beehives, harvesting honey (bottle) or honeycomb (shears).
 * The harvested items go into the Aldeao chest when possible, else the
 * companion's own inventory, else they drop.
 *
 * State machine:
 *  SCANNING -> (hive found) MOVING_TO_HIVE -> (within reach) COLLECTING -> COMPLETE -> SCANNING
 */
public class CompanionBeekeeperGoal extends class_1352 {

    /**
     * 100 ticks, 5 seconds, between block scans; each scan visits 33 × 13 × 33 = 14,157 positions.
     */
    private static final int SCAN_INTERVAL = 100;
    private static final int SCAN_RADIUS_XZ = 16;
    private static final int SCAN_RADIUS_Y = 6;

    /** Horizontal distance squared for "close enough to collect a hive". */
    private static final double REACH_HORIZ_SQ = 4.0;
    /** Max vertical distance to the hive. */
    private static final double REACH_VERT = 6.0;
    /** Navigation speed modifier for moving toward a hive. */
    private static final double SPEED = 1.0;
    /** Cancel collection if hostiles are this close. */
    private static final int HOSTILE_RADIUS = 16;
    /** Minimum interval between "need bottle/shears" notices (game ticks, 60 s). */
    private static final long NOTIFY_NEED_TOOL_CD_TICKS = 1200L;

    /** XP awarded per hive harvested. */
    private static final int XP_BEE_HARVEST = 3;
    /** Bonus XP when an extra item drop is awarded. */
    private static final int XP_BONUS = 2;

    // ── State ────────────────────────────────────────────────────────────

    private enum BeeState { SCANNING, MOVING_TO_HIVE, COLLECTING, COMPLETE }

    private final CompanionEntity companion;
    private BeeState state = BeeState.SCANNING;
    private class_2338 hivePos = null;
    private int scanCooldown = 0;
    /** Game time when "need bottle/shears" was last said; Long.MIN_VALUE = never. */
    private long lastNotifyNeedTool = Long.MIN_VALUE;
    /** True if the last harvest used a glass bottle (honey), false if shears (combs). */
    private boolean lastUsedBottle = false;
    /** True once the path to the current hive has been requested again after navigation ended. */
    private boolean repathed = false;

    public CompanionBeekeeperGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    // ── Goal lifecycle ───────────────────────────────────────────────────

    @Override
    public boolean method_6264() {
        if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
        if (!SkillRuntimeHandler.canVillagerKeepBees(companion)) return false;
        if (!companion.isBeekeeperEnabled()) return false;
        if (!SkillRuntimeHandler.hasAldeaoChestSpace(companion)) return false;
        if (hasHostilesNearby()) return false;

        if (scanCooldown > 0) {
            // Between scans no search runs; the locked hive is kept only while it stays
            // collectable and a tool is at hand.
            scanCooldown--;
            // Between scans, keep the locked hive while it stays collectable and a tool is at hand.
            return hivePos != null && stillCollectable()
                    && SkillRuntimeHandler.getBeekeeperTool(companion, lastUsedBottle) != null;
        }
        scanCooldown = SCAN_INTERVAL;
        scanForHive();
        if (hivePos == null) return false;
        // A hive with no tool does not start the goal; the owner is told instead, at most once per
        // cooldown.
        if (SkillRuntimeHandler.getBeekeeperTool(companion, lastUsedBottle) == null) {
            notifyNeedTool();
            return false;
        }
        return true;
    }

    private void notifyNeedTool() {
        long now = companion.method_37908().method_8510();
        // The explicit MIN_VALUE check is needed: now - Long.MIN_VALUE would overflow and wrongly
        // suppress the first notice.
        if (lastNotifyNeedTool != Long.MIN_VALUE
                && now - lastNotifyNeedTool < NOTIFY_NEED_TOOL_CD_TICKS) return;
        lastNotifyNeedTool = now;
        class_1309 owner = companion.method_35057();
        // Only an owner that is a class_3222 hears the notice; otherwise the cooldown is still
        // consumed.
        if (owner instanceof class_3222 player) {
            CompanionEntity.speakTo(companion, player,
                    class_2561.method_43471("companionai.voice.beekeeper_need_tool"));
        }
    }

    @Override
    public boolean method_6266() {
        if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
        if (!companion.isBeekeeperEnabled()) return false;
        if (hasHostilesNearby()) return false;
        return state != BeeState.COMPLETE && hivePos != null;
    }

    @Override
    public void method_6269() {
        if (hivePos != null) {
            state = BeeState.MOVING_TO_HIVE;
            repathed = false;
            // Paths to the hive column's centre at the companion's own height; tickMoving
            // tolerates up to REACH_VERT of height gap.
            companion.method_5942().method_6337(
                    hivePos.method_10263() + 0.5,
                    companion.method_23318(),
                    hivePos.method_10260() + 0.5,
                    SPEED);
        }
    }

    @Override
    public void method_6268() {
        if (hivePos == null) {
            state = BeeState.COMPLETE;
            return;
        }
        // SCANNING has no case here; scanning happens only in method_6264.
        switch (state) {
            case MOVING_TO_HIVE -> tickMoving();
            case COLLECTING     -> tickCollecting();
            case COMPLETE       -> { state = BeeState.SCANNING; hivePos = null; }
        }
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        state = BeeState.SCANNING;
        hivePos = null;
    }

    private void tickMoving() {
        double dx = companion.method_23317() - (hivePos.method_10263() + 0.5);
        double dz = companion.method_23321() - (hivePos.method_10260() + 0.5);
        double dy = Math.abs(companion.method_23318() - hivePos.method_10264());
        double horizSq = dx * dx + dz * dz;

        // Both limits must hold: 2 blocks horizontally and 6 vertically, measured from the hive
        // block's lower face.
        if (horizSq <= REACH_HORIZ_SQ && dy <= REACH_VERT) {
            state = BeeState.COLLECTING;
            companion.method_5942().method_6340();
            companion.method_5988().method_20248(
                    hivePos.method_10263() + 0.5,
                    hivePos.method_10264() + 0.5,
                    hivePos.method_10260() + 0.5);
        } else if (companion.method_5942().method_6357()) {
            // Navigation ended short of the hive: request the path once more, then give up on it.
            if (repathed) {
                state = BeeState.COMPLETE;
                return;
            }
            repathed = true;
            companion.method_5942().method_6337(
                    hivePos.method_10263() + 0.5,
                    companion.method_23318(),
                    hivePos.method_10260() + 0.5,
                    SPEED);
        }
    }

    private void tickCollecting() {
        if (!(companion.method_37908() instanceof class_3218 serverLevel)) {
            state = BeeState.COMPLETE;
            return;
        }
        class_2680 hiveState = serverLevel.method_8320(hivePos);
        // Rechecked on arrival since the hive may have been harvested or broken during the walk.
        if (!SkillRuntimeHandler.isCollectableHive(hiveState)) {
            state = BeeState.COMPLETE;
            return;
        }
        if (!(hiveState.method_26204() instanceof class_4481 hiveBlock)) {
            state = BeeState.COMPLETE;
            return;
        }

        class_1792 tool = SkillRuntimeHandler.getBeekeeperTool(companion, lastUsedBottle);
        if (tool == null) {
            // Lost the tool between scan and reach — re-scan; the gate notifies.
            state = BeeState.COMPLETE;
            return;
        }
        // Bottle means honey, anything else is treated as shears and yields combs.
        boolean usedBottle = (tool == class_1802.field_8469);

        // Use up one bottle, or one point of shears durability.
        boolean harvested;
        if (usedBottle) {
            harvested = SkillRuntimeHandler.consumeBottleFromInventory(companion);
            if (harvested) depositOrDrop(serverLevel, new class_1799(class_1802.field_20417));
        } else {
            harvested = SkillRuntimeHandler.damageShearsInInventory(companion);
            if (harvested) depositOrDrop(serverLevel, new class_1799(class_1802.field_20414, 3));
        }
        // Updated only on success, so a failed attempt does not change which tool is looked for
        // next time.
        if (harvested) lastUsedBottle = usedBottle;

        if (!harvested) {
            // Tool lost between canStart and reach — abort this target, re-scan.
            state = BeeState.COMPLETE;
            return;
        }

        // The hive block is updated and XP given only after a tool was actually used.
        hiveBlock.method_23754(serverLevel, hiveState, hivePos);
        companion.addXp(XP_BEE_HARVEST);

        // 30% chance of one extra drop when the companion has the double-drop bonus.
        if (SkillRuntimeHandler.hasBeeDropDouble(companion) && serverLevel.field_9229.method_43057() < 0.3f) {
            class_1799 bonus = usedBottle
                    ? new class_1799(class_1802.field_20417)
                    : new class_1799(class_1802.field_20414, 3);
            depositOrDrop(serverLevel, bonus);
            companion.addXp(XP_BONUS);
        }

        state = BeeState.COMPLETE;
    }

    /** Try the Aldeao chest, then the companion's own inventory, else drop. */
    private void depositOrDrop(class_3218 level, class_1799 stack) {
        class_1799 remainder = SkillRuntimeHandler.tryDepositAldeao(companion, stack);
        if (!remainder.method_7960()) {
            // Unlike the animal goal, no backpack step: chest, then inventory, then drop.
            remainder = companion.getInventory().method_5491(remainder);
            if (!remainder.method_7960()) {
                class_2248.method_9577(level, companion.method_24515(), remainder);
            }
        }
    }

    /** True while the locked-in hive is still chunk-loaded and collectable. */
    private boolean stillCollectable() {
        class_1937 level = companion.method_37908();
        // Unloaded positions count as not collectable, so a hive in an unloaded chunk is dropped
        // between scans.
        return level.method_8477(hivePos)
                && SkillRuntimeHandler.isCollectableHive(level.method_8320(hivePos));
    }

    // ── Scanning ─────────────────────────────────────────────────────────

    private void scanForHive() {
        class_1937 level = companion.method_37908();
        class_2338 center = companion.method_24515();
        class_2338 closest = null;
        double closestDistSq = Double.MAX_VALUE;

        for (class_2338 pos : class_2338.method_10097(
                center.method_10069(-SCAN_RADIUS_XZ, -SCAN_RADIUS_Y, -SCAN_RADIUS_XZ),
                center.method_10069(SCAN_RADIUS_XZ, SCAN_RADIUS_Y, SCAN_RADIUS_XZ))) {
            // Skips unloaded positions so the scan never reads block state from them.
            if (!level.method_8477(pos)) continue;
            if (!SkillRuntimeHandler.isCollectableHive(level.method_8320(pos))) continue;
            double distSq = pos.method_10262(center);
            // Strict less-than keeps the first-found hive on equal distances.
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                closest = pos.method_10062();
            }
        }
        hivePos = closest;
    }

    private boolean hasHostilesNearby() {
        class_238 box = companion.method_5829().method_1014(HOSTILE_RADIUS);
        return !companion.method_37908()
                .method_8390(class_1308.class, box,
                    e -> e instanceof class_1569 && e.method_5805())
                .isEmpty();
    }
}
