package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

// basically provoke used for warriors!
public class CompanionWarriorTauntGoal extends class_1352 {
    private static final double RADIUS = 10.0;

    private static final int COOLDOWN_TICKS = 20 * 60; // 1 min

    private final CompanionEntity warrior;

    public CompanionWarriorTauntGoal(CompanionEntity warrior) {
        this.warrior = warrior;
        // Empty control set, so the taunt never claims movement, look or target flags and can fire
        // alongside whatever goal is running.
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    /** only taunts when the skill is learned and off cooldown and there is something to pull */
    public boolean method_6264() {
        if (!warrior.hasSkill(Skill.WARRIOR_TAUNT)) return false;
        if (warrior.getCooldown(Skill.WARRIOR_TAUNT) > 0) return false;
        if (warrior.method_24345() || warrior.isDowned()) return false;
        return !tauntable().isEmpty();
    }

    public boolean method_6266() { return false; }

    /** takes the agro of every mob in range and, on success, also slaps a weakness on them*/
    public void method_6269() {
        // Rolled once per cast, so either every taunted mob gets weakness or none does.
        boolean weaken = warrior.upBehavior(Skill.WARRIOR_TAUNT);
        for (class_1308 m : tauntable()) {
            // retarget onto warrior
            m.method_5980(warrior);
            if (weaken) {
                m.method_6092(new class_1293(class_1294.field_5911, 20 * 10, 0, false, true));
            }
        }
        // Cooldown is set even when the list came back smaller than at the check; 20 * 60 is 1200
        // ticks.
        warrior.setCooldown(Skill.WARRIOR_TAUNT, COOLDOWN_TICKS);

        if (warrior.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11231, warrior.method_23317(),
                    warrior.method_23323(1.0), warrior.method_23321(), 8, 0.4, 0.4, 0.4, 0.0);
        }
        warrior.method_37908().method_43128(null, warrior.method_23317(), warrior.method_23318(), warrior.method_23321(),
                class_3417.field_33438, class_3419.field_15251, 1.0f, 0.7f);
    }

    /** living hostile mobs in reach that are not already targeting the warrior */
    private List<class_1308> tauntable() {
        // Box inflated by upReach of the 10 block base, so the skill level can widen the pull.
        // Mobs already on the warrior are skipped, so canUse fails once everything nearby is
        // pulled.
        return warrior.method_37908().method_8390(class_1308.class,
                warrior.method_5829().method_1014(warrior.upReach(Skill.WARRIOR_TAUNT, RADIUS)),
                e -> e instanceof class_1569 && e.method_5805()
                        && e != warrior && e.method_5968() != warrior);
    }
}
