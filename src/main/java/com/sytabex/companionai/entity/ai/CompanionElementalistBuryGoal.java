package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Offensive burst for the Elementalist: when the companion has an active combat
 * target, it spawns nine Gravel {@link class_1540} entities in a 3×3 grid
 * hovering above the target, deals AoE damage to entities within ±1.5 XZ /
 * −0.5 to +2.0 Y of the target, and applies Slowness IV to everything struck.
 *
 * <p>Cooldown is tagged {@link com.sytabex.companionai.progression.Skill#ELEMENTAL_BURY}
 * via {@link CompanionEntity#setCooldown(com.sytabex.companionai.progression.Skill, int)}.</p>
 */
public class CompanionElementalistBuryGoal extends class_1352 {
    /** Squared range from companion to active target for burst to fire. */
    private static final double SCAN_RADIUS_SQR = 256.0; // 16 blocks
    /** Damage per entity hit by the burst. */
    private static final float DAMAGE = 0.5f;
    /** Duration in ticks of the Slowness IV applied to struck entities. */
    private static final int SLOWNESS_DURATION = 80;
    /** Slowness IV = amplifier 3. */
    private static final int SLOWNESS_AMP = 3;
    /** Cooldown before the next burst, in ticks. */
    private static final int COOLDOWN_TICKS = 300;

    /** 3×3 grid offsets (x, z) from the center of the target. */
    private static final int[][] GRID_OFFSETS = {
            {-1, -1}, { 0, -1}, { 1, -1},
            {-1,  0}, { 0,  0}, { 1,  0},
            {-1,  1}, { 0,  1}, { 1,  1}
    };

    /** Vertical spawn height above target (blocks). */
    private static final double SPAWN_Y_OFFSET = 6.0;

    /** Burst AABB half-size in XZ. */
    private static final double GRID_HALF_XZ = 1.5;

    /** Burst AABB vertical slab: below target by 0.5, above by 2.0 to cover standing height. */
    private static final double GRID_Y_BELOW = 0.5;
    /**
     * The slab spans 2.5 blocks from just under the target's feet, which covers a standing mob's
     * height.
     */
    private static final double GRID_Y_ABOVE = 2.0;

    private final CompanionEntity companion;

    public CompanionElementalistBuryGoal(CompanionEntity companion) {
        this.companion = companion;
        // No MoveControl/Look flags — runs alongside other goals without conflict.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!companion.hasSkill(Skill.ELEMENTAL_BURY)) return false;
        if (!companion.isCooldownReady(Skill.ELEMENTAL_BURY)) return false;
        if (companion.method_24345()) return false;
        class_1309 active = companion.method_5968();
        if (active == null || !active.method_5805()) return false;
        // Entities already in their death animation are skipped even if they still report being
        // alive.
        if (active.method_29504()) return false;
        if (companion.method_5858(active) > SCAN_RADIUS_SQR) return false;
        // Requires line of sight to the target.
        if (!companion.method_6057(active)) return false;
        return true;
    }

    @Override
    public boolean method_6266() {
        // A one-shot action: all the work happens in start, and the goal stops right after.
        return false;
    }

    @Override
    public void method_6269() {
        if (!(companion.method_37908() instanceof class_3218 sl)) return;

        class_1309 activeTarget = companion.method_5968();
        if (activeTarget == null) return;

        class_243 targetPos = activeTarget.method_19538();

        spawnFallingBlocks(sl, targetPos);
        applyAreaEffects(sl, targetPos);
        spawnImpactEffects(sl, targetPos);

        companion.setCooldown(Skill.ELEMENTAL_BURY, COOLDOWN_TICKS);
    }

    private void spawnFallingBlocks(class_3218 level, class_243 targetPos) {
        class_2680 gravelState = class_2246.field_10255.method_9564();
        double spawnY = targetPos.field_1351 + SPAWN_Y_OFFSET;

        for (int[] offset : GRID_OFFSETS) {
            class_2338 spawnPos = class_2338.method_49637(
                    targetPos.field_1352 + offset[0],
                    spawnY,
                    targetPos.field_1350 + offset[1]
            );
            // Only open air is used, so no existing block is replaced by the spawn.
            if (!level.method_22347(spawnPos)) continue;
            class_1540 falling = class_1540.method_40005(level, spawnPos, gravelState);
            // Zero out fall damage so the only damage comes from our explicit burst.
            falling.method_6965(0.0f, 0);
            // Cleared so the gravel does not drop itself as an item when it cannot land.
            falling.field_7193 = false;
            falling.method_49181();
        }
    }

    private void applyAreaEffects(class_3218 level, class_243 targetPos) {
        class_238 gridAabb = new class_238(
                targetPos.field_1352 - GRID_HALF_XZ,
                targetPos.field_1351 - GRID_Y_BELOW,
                targetPos.field_1350 - GRID_HALF_XZ,
                targetPos.field_1352 + GRID_HALF_XZ,
                targetPos.field_1351 + GRID_Y_ABOVE,
                targetPos.field_1350 + GRID_HALF_XZ
        );

        List<class_1309> victims = level.method_8390(
                class_1309.class,
                gridAabb,
                e -> e.method_5805() && !e.method_29504() && !SkillRuntimeHandler.isAoeProtected(e, companion)
        );

        // The damage is attributed to the companion as a mob attack, so it counts as the companion
        // hurting the victim.
        class_1282 source = level.method_48963().method_48812(companion);
        for (class_1309 victim : victims) {
            victim.method_5643(source, DAMAGE);
            // The last two arguments make the effect show particles but not as an ambient effect.
            victim.method_6092(new class_1293(
                    class_1294.field_5909,
                    SLOWNESS_DURATION,
                    SLOWNESS_AMP,
                    false,
                    true
            ));
        }
    }

    private void spawnImpactEffects(class_3218 level, class_243 targetPos) {
        class_2388 blockParticle = new class_2388(class_2398.field_11217, class_2246.field_10255.method_9564());
        level.method_14199(
                blockParticle,
                targetPos.field_1352, targetPos.field_1351 + 0.5, targetPos.field_1350,
                40, 1.0, 0.5, 1.0, 0.1
        );
        // A null player makes the sound play for every nearby player.
        level.method_8396(
                null,
                class_2338.method_49638(targetPos),
                class_3417.field_15156,
                class_3419.field_15245,
                1.0f,
                0.8f
        );
    }
}
