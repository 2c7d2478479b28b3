package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;

/**
 * Void Execute for the Elementalist branch.
 *
 * Casts the void execute on the companion's active attack target (within
 * SCAN_RADIUS_SQR) through SkillRuntimeHandler.castVoidExecute.
 *
 * 60-second cooldown.
 *
 * Activation gate:
 *   • companion has ELEMENTAL_VOID_EXECUTE in progression
 *   • cooldown is ready
 *   • active attack target within 16 blocks
 *   • companion currently has LOS to the target
 */
public class CompanionElementalistVoidExecuteGoal extends class_1352 {

    /**
     * 256 is 16 squared, for the squared distance check.
     */
    private static final double SCAN_RADIUS_SQR  = 256.0; // 16 blocks
    private static final int    COOLDOWN_TICKS   = 1200;  // 60 s

    private final CompanionEntity companion;

    public CompanionElementalistVoidExecuteGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!companion.hasSkill(Skill.ELEMENTAL_VOID_EXECUTE))                return false;
        if (!companion.isCooldownReady(Skill.ELEMENTAL_VOID_EXECUTE))         return false;
        // Skipped while the companion is sleeping.
        if (companion.method_24345()) return false;

        class_1309 target = companion.method_5968();
        if (target == null || !target.method_5805()) return false;
        if (target.method_29504()) return false;
        if (companion.method_5858(target) > SCAN_RADIUS_SQR) return false;
        // Requires line of sight, so it is never cast through walls.
        if (!companion.method_6057(target)) return false;

        return true;
    }

    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        // The target is read again rather than cached; a null here skips both the cast and the
        // cooldown.
        class_1309 target = companion.method_5968();
        if (target == null) return;
        SkillRuntimeHandler.castVoidExecute(companion, target);
        // The cooldown is set after the cast, whatever the handler did with the target.
        companion.setCooldown(Skill.ELEMENTAL_VOID_EXECUTE, COOLDOWN_TICKS);
    }
}
