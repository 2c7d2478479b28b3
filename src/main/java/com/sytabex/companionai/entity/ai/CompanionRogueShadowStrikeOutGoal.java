/*
 * Picks a target in the start check and keeps it in a field. Start then warps behind that target,
 * attacks with a temporary damage bonus and records where the Rogue came from. It claims no
 * control flags and never continues, so all the work happens in one start call, after which the
 * stored target is cleared.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.visual.SkillVisuals;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

/**
 * Shadow strike. Warps the Rogue behind a visible hostile within {@link #RADIUS}
 * blocks (the current target if it qualifies, otherwise the farthest one),
 * attacks it with bonus damage, and records the original position for a later
 * return.
 *
 * Idle unless {@link Skill#ROGUE_SHADOW_STRIKE} is unlocked, never when a
 * shadow-return is already pending, and respects a 600-tick cooldown stored on
 * the entity.
 */
public class CompanionRogueShadowStrikeOutGoal extends class_1352 {
    private static final double RADIUS = 32.0;
    private static final double RADIUS_SQR = RADIUS * RADIUS;
    private static final int COOLDOWN_TICKS = 600;
    private static final float CRIT_AMOUNT = 0.5f;
    private static final double BEHIND_OFFSET = 1.0;

    private final CompanionEntity companion;
    private class_1309 target;

    public CompanionRogueShadowStrikeOutGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!companion.hasSkill(Skill.ROGUE_SHADOW_STRIKE)) return false;
        if (companion.getShadowStrikeCooldown() > 0) return false;
        if (companion.getPendingShadowReturn() != null) return false;
        if (companion.method_24345()) return false;

        class_1309 chosen = selectTarget();
        if (chosen == null) return false;
        this.target = chosen;
        return true;
    }

    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        if (target == null) return;
        // Teleport, particles and sound all need the server world; without one the goal returns
        // early, and no cooldown or return point is set.
        class_3218 serverLevel = companion.method_37908() instanceof class_3218 s ? s : null;
        if (serverLevel == null) return;

        class_243 origin = companion.method_19538();
        class_243 targetViewDir = target.method_5828(1.0f);
        // Unlike the blink, the full 3D view vector is used. A target looking downward therefore
        // puts the destination one block up along its line of sight, and one looking up puts it
        // below.
        class_243 behindOffset = targetViewDir.method_1021(-BEHIND_OFFSET);
        class_243 dest = target.method_19538().method_1019(behindOffset);

        spawnTeleportParticles(serverLevel, origin);
        companion.method_5859(dest.field_1352, dest.field_1351, dest.field_1350);
        spawnTeleportParticles(serverLevel, dest);
        // Connecting line so the viewer can track the shadow-step origin -> dest.
        SkillVisuals.trail(serverLevel,
                origin.method_1031(0, 1.0, 0), dest.method_1031(0, 1.0, 0),
                class_2398.field_11251, 20);
        // Uses the block position after the teleport, so the sound is heard at the destination.
        serverLevel.method_8396(null, companion.method_24515(), class_3417.field_14879,
            class_3419.field_15251, 1.0f, 1.2f);

        class_1324 attackDmg = companion.method_5996(class_5134.field_23721);
        if (attackDmg == null) {
            // No attack attribute: plain attack without the bonus.
            companion.method_6121(target);
        } else {
            // The bonus size comes from upPower scaling 0.5 by the skill. The modifier carries the
            // shared ID, so the finally block can remove it by that same ID.
            class_1322 critMod = new class_1322(
                SkillRuntimeHandler.ROGUE_SHADOW_STRIKE_CRIT_MODIFIER_ID,
                companion.upPower(Skill.ROGUE_SHADOW_STRIKE, CRIT_AMOUNT),
                class_1322.class_1323.field_6330);
            // Removing the modifier in finally keeps the bonus from persisting on the attribute if
            // the attack throws, so later ordinary attacks use base damage.
            try {
                attackDmg.method_55696(critMod);
                companion.method_6121(target);
            } finally {
                attackDmg.method_6200(SkillRuntimeHandler.ROGUE_SHADOW_STRIKE_CRIT_MODIFIER_ID);
            }
        }
        serverLevel.method_14199(class_2398.field_11205,
            target.method_23317(), target.method_23318() + target.method_17682() * 0.5, target.method_23321(),
            8, 0.3, 0.3, 0.3, 0.2);

        // The pre-teleport position is stored for the return; while it is set, the start check
        // refuses to run.
        companion.setPendingShadowReturn(origin);
        companion.setShadowStrikeCooldown(COOLDOWN_TICKS);
        target = null;
    }

    /**
     * Prefers the current attack target if it is alive, visible and within 32 blocks; otherwise it
     * scans a box. The box reaches 32 blocks past each side of the bounding box, so its corners
     * are farther, and the squared-distance test against 1024 trims it to a sphere.
     */
    private class_1309 selectTarget() {
        class_1309 active = companion.method_5968();
        if (active != null && active.method_5805()
            && companion.method_5858(active) <= RADIUS_SQR
            && companion.method_6057(active)) return active;

        class_238 box = companion.method_5829().method_1014(RADIUS);
        List<class_1309> candidates = companion.method_37908().method_8390(
            class_1309.class, box,
            e -> e instanceof class_1569
                && e.method_5805()
                && e != companion
                && companion.method_6057(e)
                && companion.method_5858(e) <= RADIUS_SQR);
        if (candidates.isEmpty()) return null;
        // Farthest wins: with visible hostiles at 10 and 25 blocks, the one at 25 is picked.
        // Comparing squared distances gives the same order as comparing real distances.
        return candidates.stream()
            .max(Comparator.comparingDouble(companion::method_5858))
            .orElse(null);
    }

    private void spawnTeleportParticles(class_3218 sl, class_243 pos) {
        sl.method_14199(class_2398.field_11214, pos.field_1352, pos.field_1351 + 1.0, pos.field_1350, 12, 0.4, 0.6, 0.4, 0.5);
    }
}
