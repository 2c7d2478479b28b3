/*
 * Launches the Rogue toward its living attack target with a small upward lift, then sets a
 * 600-tick cooldown. It fires when the target is between 3 blocks and the skill-scaled reach. Like
 * the blink, it claims no flags and never continues, so it acts only in its start call.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.visual.SkillVisuals;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public class CompanionRogueDashGoal extends class_1352 {
    private static final int COOLDOWN_TICKS = 600;
    private static final double MIN_DIST = 3.0;
    private static final double MAX_DIST = 8.0;
    private static final double STRENGTH = 1.2;

    private final CompanionEntity rogue;

    @SuppressWarnings("this-escape")
    public CompanionRogueDashGoal(CompanionEntity rogue) {
        this.rogue = rogue;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!rogue.hasSkill(Skill.ROGUE_DASH)) return false;
        if (rogue.getCooldown(Skill.ROGUE_DASH) > 0) return false;
        if (rogue.method_24345()) return false;
        class_1309 target = rogue.method_5968();
        if (target == null || !target.method_5805()) return false;
        double d = rogue.method_5739(target);
        return d >= MIN_DIST && d <= rogue.upReach(Skill.ROGUE_DASH, MAX_DIST);
    }

    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        class_1309 target = rogue.method_5968();
        if (target == null) return;
        // Only the XZ difference is used, so the push ignores height; after normalising, 1.2 sets
        // the horizontal speed and 0.25 is added upward.
        class_243 dir = new class_243(
            target.method_23317() - rogue.method_23317(), 0, target.method_23321() - rogue.method_23321()).method_1029();
        rogue.method_18799(dir.method_1021(STRENGTH).method_1031(0, 0.25, 0));
        // Flags the velocity as changed so the impulse is synced rather than left to ordinary
        // movement updates.
        rogue.field_6007 = true;
        rogue.setCooldown(Skill.ROGUE_DASH, COOLDOWN_TICKS);
        if (rogue.method_37908() instanceof class_3218 sl) {
            class_243 from = rogue.method_19538().method_1031(0, 0.2, 0);
            // The trail is drawn 4 blocks ahead along the dash direction, starting 0.2 blocks
            // above the feet, as a preview of the path.
            class_243 to = from.method_1019(dir.method_1021(4));
            SkillVisuals.trail(sl, from, to,
                    class_2398.field_11204, 12);
            SkillVisuals.burst(sl, from,
                    class_2398.field_11203, 6, 0.2);
        }
    }
}
