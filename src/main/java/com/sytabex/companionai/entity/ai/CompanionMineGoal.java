package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.tag.CompanionTags;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1352;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_7924;

public class CompanionMineGoal extends CompanionGoal {

    private static final int SCAN_INTERVAL = 30; // 1.5 seconds between ore scans
    private static final int SCAN_RADIUS_HORIZONTAL = 8;
    private static final int SCAN_RADIUS_DOWN = 8;
    private static final int SCAN_RADIUS_UP = 10;
    private static final double REACH_DISTANCE_SQ_DEFAULT = 4.0 * 4.0;
    private static final int SWING_INTERVAL = 10; // one arm swing per half-second of mining
    /** Per-tick break progress is tool speed / hardness / this divisor. */
    private static final float VANILLA_BREAK_DIVISOR = 30.0f;
    private static final int NAV_TIMEOUT = 60; // give up navigating to an unreachable ore after 3s
    private static final long UNREACHABLE_EXPIRY = 20L * 120L;
    /** Digging shafts only below this Y — keep surface travel on walkable terrain. */
    private static final double DIG_MAX_Y = 30.0;
    /** Max consecutive obstruction blocks dug before abandoning a target (cave cutoff). */
    private static final int DIG_MAX_DIST = 6;
    /** Reach (blocks²) required while digging obstructions. */
    private static final double DIG_REACH_SQ = 36.0;
    private class_2338 targetOre = null;
    private int scanCooldown = 0;
    private float breakProgress = 0.0f;
    private int miningTicks = 0;
    private int lastCrackStage = -1;
    private class_2338 crackPos = null;
    private int navTicks = 0;
    private class_2338 breakingPos = null; // the position whose progress is currently accumulating
    private int digCount = 0;            // consecutive obstruction blocks dug this dig attempt
    private final Map<class_2338, Long> unreachable = new HashMap<>();

    public CompanionMineGoal(CompanionEntity companion) {
        super(companion);
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (companion.method_5968() != null) return false;
        if (!companion.hasSkill(Skill.MINE_BASIC_ORES) || !companion.isMineEnabled()) return false;
        if (companion.hasSkill(Skill.MINER_ORE_CHEST) && SkillRuntimeHandler.isOreChestFull(companion)) {
            SkillRuntimeHandler.notifyOreChestFull(companion);
            return false;
        }

        if (scanCooldown > 0) {
            scanCooldown--;
            // Between scans the goal only restarts on a target that is still a mineable ore.
            return targetOre != null && isStillMineable(targetOre);
        }

        // The cooldown is set before scanning, so a failed scan still waits a full interval before
        // the next one.
        scanCooldown = SCAN_INTERVAL;
        targetOre = findNearestOre();
        if (targetOre == null) return false;
        // With no tool and no way to craft one, a tool is requested and the found ore is
        // forgotten, not kept for later.
        if (!companion.hasWorkTool(true) && !companion.tryCraftWorkTool(true)) {
            companion.requestWorkTool(true);
            targetOre = null;
            return false;
        }
        // The claim keeps two companions from mining the same ore; on failure the target is
        // dropped and a rescan waits for the cooldown.
        if (!MiningClaimManager.tryClaim(companion.method_37908(), targetOre, companion)) {
            targetOre = null;
            return false;
        }
        return true;
    }

    @Override
    public boolean method_6266() {
        if (companion.method_5968() != null) return false;
        if (!companion.hasSkill(Skill.MINE_BASIC_ORES) || !companion.isMineEnabled()) return false;
        if (companion.hasSkill(Skill.MINER_ORE_CHEST) && SkillRuntimeHandler.isOreChestFull(companion)) return false;
        if (!companion.hasWorkTool(true)) return false;
        return targetOre != null && isStillMineable(targetOre);
    }

    @Override
    public void method_6269() {
        navTicks = 0;
        if (targetOre != null) {
            companion.method_5942().method_6337(
                targetOre.method_10263() + 0.5, targetOre.method_10264(), targetOre.method_10260() + 0.5, 1.0);
        }
    }

    @Override
    public void method_6268() {
        if (targetOre == null) return;
        companion.markWorkedThisTick();
        companion.equipWorkTool(true);

        double distSq = companion.method_24515().method_10262(targetOre);
        // A skill-extended mining range replaces the default reach.
        double reach = SkillRuntimeHandler.miningRange(companion);
        // A range of exactly 4.0 is treated as no skill bonus and uses the default 16 blocks
        // squared.
        double reachSq = reach != 4.0 ? reach * reach : REACH_DISTANCE_SQ_DEFAULT;
        // Dig mode reaches at least 6 blocks so obstructions in front of a distant ore can be hit.
        if (digModeActive()) reachSq = Math.max(reachSq, DIG_REACH_SQ);
        if (distSq > reachSq) {
            navTicks++;
            // After 60 ticks out of reach the ore is blacklisted for UNREACHABLE_EXPIRY ticks
            // (2400, two minutes).
            if (navTicks > NAV_TIMEOUT) {
                markUnreachable(targetOre);
                resetMiningState();
                return;
            }
            // Re-issue the path only when navigation is idle.
            if (companion.method_5942().method_6357()) {
                companion.method_5942().method_6337(
                    targetOre.method_10263() + 0.5, targetOre.method_10264(), targetOre.method_10260() + 0.5, 1.0);
            }
            // Walking away from the block loses all progress and clears the crack.
            resetBreakProgress();
            return;
        }

        navTicks = 0;
        // The claim is renewed every tick spent in reach.
        MiningClaimManager.renew(companion.method_37908(), targetOre, companion);

        // Dig to ore: the first colliding block between the eyes and the target gets excavated
        // instead, if it is natural stone and safe to dig.
        class_2338 breakPos = targetOre;
        boolean diggingStone = false;
        if (digModeActive()) {
            class_2338 obstruction = firstStoneToOre();
            if (obstruction != null) {
                class_2680 os = companion.method_37908().method_8320(obstruction);
                if (isNaturalDiggable(os) && isSafeToDig(obstruction)) {
                    breakPos = obstruction;
                    diggingStone = true;
                }
            }
        }

        // Accumulate progress; a new block position starts from zero on the real tool's speed vs
        // THAT block's hardness.
        if (!breakPos.equals(breakingPos)) {
            resetBreakProgress();
            // An immutable copy is stored, since a mutable position passed in could change later.
            breakingPos = breakPos.method_10062();
        }

        // Stand still while digging at close range instead of jittering toward the exact ore cell.
        if (breakProgress == 0.0f) {
            companion.method_5942().method_6340();
        }

        class_2680 miningState = companion.method_37908().method_8320(breakPos);
        float hardness = miningState.method_26214(companion.method_37908(), breakPos);
        // Negative hardness means unbreakable; the ore itself is blacklisted, not just the
        // obstruction.
        if (hardness < 0) {
            // Unbreakable (e.g. bedrock): give up on this target.
            markUnreachable(targetOre);
            resetMiningState();
            return;
        }
        // First tick on a fresh block: skip the crack-clear so we don't churn a state change.
        boolean firstTick = lastCrackStage < 0 && breakProgress == 0.0f;
        // Hardness is floored at 0.05 to avoid dividing by zero on instant-break blocks. Example:
        // speed 8 on hardness 3 gives 8/3/30 ≈ 0.089 per tick, about 12 ticks.
        breakProgress += toolSpeedAgainst(miningState) / Math.max(0.05f, hardness) / VANILLA_BREAK_DIVISOR;

        // Keep looking at the block we're working on (LOOK flag).
        companion.method_5988().method_20248(
            breakPos.method_10263() + 0.5, breakPos.method_10264() + 0.5, breakPos.method_10260() + 0.5);

        // miningTicks starts at 0, so the arm swings on the first tick and then every 10 ticks.
        if (miningTicks % SWING_INTERVAL == 0) {
            companion.method_6104(class_1268.field_5808);
        }
        miningTicks++;

        if (breakProgress >= 1.0f) {
            if (!firstTick) clearCrack();

            if (diggingStone) {
                // An obstruction: collect its drops with the held tool, then keep going.
                class_2680 stoneState = companion.method_37908().method_8320(breakPos);
                List<class_1799> stoneDrops = companion.method_37908() instanceof class_3218 stoneLevel
                    ? class_2248.method_9609(stoneState, stoneLevel, breakPos, null, companion, companion.method_6047())
                    : List.of();
                // Flag 512 is passed to the block removal; drops were rolled beforehand because
                // the state is gone afterwards.
                boolean removed = companion.method_37908().method_30093(breakPos, false, companion, 512);
                companion.damageWorkTool();
                if (removed && companion.method_37908() instanceof class_3218 serverLevel) {
                    for (class_1799 d : stoneDrops) {
                        class_1799 rem = companion.addToInventoryOrBackpack(d);
                        // Items that fit in neither inventory nor backpack drop at the broken
                        // block.
                        if (!rem.method_7960()) class_2248.method_9577(serverLevel, breakPos, rem);
                    }
                }
                breakingPos = null;
                resetBreakProgress();
                if (!removed) {
                    markUnreachable(targetOre);      // could not break it — abandon this ore
                    resetMiningState();
                } else if (++digCount > DIG_MAX_DIST) {
                    if (firstStoneToOre() == null) {
                        digCount = 0;                // finished the shaft; the ore's now visible
                    } else {
                        markUnreachable(targetOre);  // deep cave wall — give up
                        resetMiningState();
                    }
                }
            } else {
                breakBlock();
            }
            return;
        }

        // The client only renders crack stages 0-9: repaint only on change, and clean up the
        // previous crack whenever the position changes (else stale cracks linger).
        int stage = Math.min(9, (int)(breakProgress * 10));
        if (stage != lastCrackStage) {
            lastCrackStage = stage;
            crackPos = breakPos.method_10062();
            companion.method_37908().method_8517(companion.method_5628(), crackPos, stage);
        }
    }

    /** Tool speed against a block, including Efficiency, the skill speed multiplier and Haste. */
    private float toolSpeedAgainst(class_2680 state) {
        class_1799 main = companion.method_6047();
        float speed = main.method_7924(state);
        int eff = InnateEnchant.getHighestUnlockedTier(companion.getUnlockedInnates(),
            class_1893.field_9131);
        // The highest of the innate tier and the held tool's real Efficiency enchantment is used;
        // the registry lookup needs a server world.
        if (companion.method_37908() instanceof class_3218 serverLevel) {
            class_2378<class_1887> registry = serverLevel.method_30349()
                .method_30530(class_7924.field_41265);
            eff = Math.max(eff, class_1890.method_8225(
                registry.method_40290(class_1893.field_9131), main));
        }
        // The Efficiency bonus of level squared plus one applies only when the tool already beats
        // bare-hand speed. Example: level 3 adds 10.
        if (eff > 0 && speed > 1.0f) {
            speed += eff * eff + 1;
        }
        speed *= (float) SkillRuntimeHandler.miningSpeedMultiplier(companion);
        class_1293 haste = companion.method_6112(class_1294.field_5917);
        if (haste != null) {
            // Each Haste level adds 20%; amplifier 0 gives ×1.2.
            speed *= 1.0f + 0.2f * (haste.method_5578() + 1);
        }
        return speed;
    }

    private void resetBreakProgress() {
        breakProgress = 0.0f;
        miningTicks = 0;
        clearCrack();
    }

    /** Remove any crack overlay this goal painted and forget where it was. */
    private void clearCrack() {
        if (crackPos != null) {
            // Stage -1 removes the crack overlay for this entity's id.
            companion.method_37908().method_8517(companion.method_5628(), crackPos, -1);
            crackPos = null;
        }
        lastCrackStage = -1;
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        resetMiningState();
    }

    private void breakBlock() {
        if (!(companion.method_37908() instanceof class_3218 serverLevel)) return;
        if (targetOre == null) return;

        class_2680 state = serverLevel.method_8320(targetOre);
        if (!canMineBlock(state)) {
            resetMiningState();
            return;
        }

        // Drops are rolled with the skill-based mining tool so its bonuses apply.
        class_1799 fakePickaxe = SkillRuntimeHandler.makeMiningDropTool(companion, serverLevel);
        // The drop loot uses the skill tool, but durability is taken from the held tool.
        List<class_1799> drops = class_2248.method_9609(state, serverLevel, targetOre, null, companion, fakePickaxe);

        if (!serverLevel.method_30093(targetOre, false, companion, 512)) {
            markUnreachable(targetOre);      // could not break it — abandon this ore
            resetMiningState();
            return;
        }
        companion.damageWorkTool();
        for (class_1799 drop : drops) {
            // Drops go to the ore chest first, then the inventory or backpack, and any remainder
            // falls at the ore.
            class_1799 remainder = SkillRuntimeHandler.tryDepositOre(companion, drop);
            if (!remainder.method_7960()) {
                remainder = companion.addToInventoryOrBackpack(remainder);
                if (!remainder.method_7960()) {
                    class_2248.method_9577(serverLevel, targetOre, remainder);
                }
            }
        }

        companion.addXp(ProgressionConfig.xpForBlock(state));
        companion.oreFoundQuip(state);
        SkillRuntimeHandler.tryVeinMiner(companion, serverLevel, targetOre, state, fakePickaxe);
        resetMiningState();
    }

    private void resetMiningState() {
        if (targetOre != null) MiningClaimManager.release(companion.method_37908(), targetOre, companion);
        targetOre = null;
        breakingPos = null;
        digCount = 0;
        resetBreakProgress(); // also removes any crack overlay this goal painted
        navTicks = 0;
        // A zero cooldown makes the next start check rescan right away.
        scanCooldown = 0;
    }

    /**
     * True if at least one loaded neighbour does not occlude, so only exposed ores are targeted
     * and a lone ore is not carved out of solid stone.
     */
    private boolean isExposed(class_2338 pos) {
        for (class_2350 d : class_2350.values()) {
            class_2338 n = pos.method_10093(d);
            // Unloaded neighbours are skipped so the check never loads chunks.
            if (companion.method_37908().method_8477(n) && !companion.method_37908().method_8320(n).method_26225()) {
                return true;
            }
        }
        return false;
    }

    private boolean digModeActive() {
        return companion.isDigToOreEnabled() && companion.method_23318() <= DIG_MAX_Y;
    }

    /** The first colliding block between the companion's eyes and the target, or null. */
    private class_2338 firstStoneToOre() {
        if (targetOre == null) return null;
        class_243 from = companion.method_33571();
        class_243 to = class_243.method_24953(targetOre);
        class_3965 hit = companion.method_37908().method_17742(new class_3959(
            from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, companion));
        if (hit.method_17783() == class_239.class_240.field_1333) return null;
        class_2338 hp = hit.method_17777();
        // When the ray hits the ore first, there is no obstruction.
        return hp.equals(targetOre) ? null : hp;
    }

    private boolean isNaturalDiggable(class_2680 s) {
        // Only natural overworld stone is dug through.
        return s.method_26164(class_3481.field_25806);
    }

    private boolean isSafeToDig(class_2338 pos) {
        // A falling block above would drop into the hole, so the block under it is not dug.
        if (companion.method_37908().method_8320(pos.method_10084()).method_26204() instanceof class_2346) return false;
        if (!companion.method_37908().method_8316(pos).method_15769()) return false;
        for (class_2350 d : class_2350.values()) {
            // Any fluid in the block or next to it blocks digging, so water or lava is never
            // released.
            if (!companion.method_37908().method_8316(pos.method_10093(d)).method_15769()) return false;
        }
        return true;
    }

    private void markUnreachable(class_2338 pos) {
        unreachable.put(pos.method_10062(), companion.method_37908().method_8510() + UNREACHABLE_EXPIRY);
    }

    private boolean canMineBlock(class_2680 state) {
        if (!state.method_26164(CompanionTags.COMMON_ORES)) return false;
        return SkillRuntimeHandler.canMine(companion, state);
    }

    private boolean isStillMineable(class_2338 pos) {
        return companion.method_37908().method_8477(pos) && canMineBlock(companion.method_37908().method_8320(pos));
    }

    private class_2338 findNearestOre() {
        long now = companion.method_37908().method_8510();
        // Expired blacklist entries are pruned before each scan.
        unreachable.values().removeIf(expiry -> expiry <= now);
        class_2338 center = companion.method_24515();
        class_2338 closest = null;
        double closestDistSq = Double.MAX_VALUE;

        // The scan box is 17×19×17 blocks, spanning 8 down and 10 up, about 5.5k positions every
        // 1.5 s.
        for (class_2338 pos : class_2338.method_10097(
            center.method_10069(-SCAN_RADIUS_HORIZONTAL, -SCAN_RADIUS_DOWN, -SCAN_RADIUS_HORIZONTAL),
            center.method_10069(SCAN_RADIUS_HORIZONTAL, SCAN_RADIUS_UP, SCAN_RADIUS_HORIZONTAL))) {

            if (!companion.method_37908().method_8477(pos)) continue;
            class_2680 state = companion.method_37908().method_8320(pos);
            if (!canMineBlock(state) || !companion.isOreAllowed(state) || !isExposed(pos) || unreachable.containsKey(pos)
                || MiningClaimManager.isClaimedByOther(companion.method_37908(), pos, companion)) continue;

            double distSq = pos.method_10262(center);
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                // Positions from the box iterator are mutable and get reused, so they are copied.
                closest = pos.method_10062();
            }
        }
        return closest;
    }
}
