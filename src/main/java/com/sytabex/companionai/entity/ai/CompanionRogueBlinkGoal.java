/*
 * Teleports the Rogue just behind its living attack target, attacks once and starts a 400-tick
 * cooldown. It fires only when the target is between 4 blocks and the skill-scaled reach. It
 * claims no control flags and never continues, so all of its work happens in the single start
 * call, alongside whatever other goals are running.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.visual.SkillVisuals;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2183;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class CompanionRogueBlinkGoal extends class_1352 {
    private static final int COOLDOWN_TICKS = 400;
    private static final double MIN_DIST = 4.0;
    private static final double MAX_DIST = 16.0;
    private static final double BEHIND_OFFSET = 1.2;

    private final CompanionEntity rogue;

    @SuppressWarnings("this-escape")
    public CompanionRogueBlinkGoal(CompanionEntity rogue) {
        this.rogue = rogue;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!rogue.hasSkill(Skill.ROGUE_BLINK)) return false;
        if (rogue.getCooldown(Skill.ROGUE_BLINK) > 0) return false;
        if (rogue.method_24345()) return false;
        class_1309 target = rogue.method_5968();
        if (target == null || !target.method_5805()) return false;
        double d = rogue.method_5739(target);
        // upReach scales the 16-block maximum by the skill, while the 4-block minimum stays fixed,
        // so close targets are left to normal melee.
        return d >= MIN_DIST && d <= rogue.upReach(Skill.ROGUE_BLINK, MAX_DIST);
    }

    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        class_1309 target = rogue.method_5968();
        if (target == null) return;
        class_243 origin = rogue.method_19538();
        class_243 look = target.method_5828(1.0f);
        // The target's facing is flattened to the horizontal plane, normalised and stretched to
        // 1.2 blocks, then subtracted from its position. The Rogue therefore lands 1.2 blocks
        // behind where the target faces, at the target's own height.
        class_243 behind = target.method_19538()
            .method_1020(new class_243(look.field_1352, 0, look.field_1350).method_1029().method_1021(BEHIND_OFFSET));
        rogue.method_5859(behind.field_1352, target.method_23318(), behind.field_1350);
        rogue.method_5702(class_2183.class_2184.field_9851, target.method_33571());
        rogue.method_6121(target);
        rogue.setCooldown(Skill.ROGUE_BLINK, COOLDOWN_TICKS);
        // Particles and the connecting line need a server world, so they are skipped otherwise;
        // the sound below plays in either case at the arrival point.
        if (rogue.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11214, origin.field_1352, origin.field_1351 + 1, origin.field_1350, 20, 0.3, 0.5, 0.3, 0.1);
            sl.method_14199(class_2398.field_11214, rogue.method_23317(), rogue.method_23318() + 1, rogue.method_23321(), 20, 0.3, 0.5, 0.3, 0.1);
            SkillVisuals.connectingLine(sl,
                    origin.method_1031(0, 1.0, 0),
                    rogue.method_19538().method_1031(0, 1.0, 0),
                    class_2398.field_23190, 16);
        }
        rogue.method_37908().method_43128(null, rogue.method_23317(), rogue.method_23318(), rogue.method_23321(),
            class_3417.field_14879, class_3419.field_15248, 1.0f, 1.2f);
    }
}
