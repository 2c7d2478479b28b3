package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1819;

/**
 * Shield Block: with a shield in the off hand, the warrior raises it while a hostile within
 * {@value #THREAT_RADIUS} blocks is targeting it, and lowers it when the threat is gone. Blocking
 * itself is the vanilla active-item mechanic, which wears the shield through damageShield.
 *
 * <p>Empty control set, so the shield stays up while the melee goal keeps fighting.</p>
 */
public class CompanionWarriorShieldRaiseGoal extends class_1352 {
    private static final double THREAT_RADIUS = 8.0;

    private final CompanionEntity warrior;

    public CompanionWarriorShieldRaiseGoal(CompanionEntity warrior) {
        this.warrior = warrior;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!warrior.hasSkill(Skill.WARRIOR_SHIELD_BLOCK)) return false;
        if (warrior.method_24345() || warrior.isDowned()) return false;
        // Only an off-hand class_1819 counts. A shield held in the main hand never raises.
        if (!(warrior.method_6079().method_7909() instanceof class_1819)) return false;
        return threatened();
    }

    @Override
    public boolean method_6266() {
        // Same checks as starting, so losing the skill, the shield or the threat lowers it.
        return method_6264();
    }

    @Override
    public void method_6269() {
        warrior.method_6019(class_1268.field_5810);
        // The flag is set together with the active hand, and method_6270 clears both, so the two
        // stay in step.
        warrior.setShieldRaised(true);
    }

    @Override
    public void method_6270() {
        warrior.method_6021();
        warrior.setShieldRaised(false);
    }

    /** A living hostile mob in range has the warrior as its target. */
    private boolean threatened() {
        return !warrior.method_37908().method_8390(class_1308.class,
                warrior.method_5829().method_1014(THREAT_RADIUS),
                e -> e instanceof class_1569 && e.method_5805() && e.method_5968() == warrior).isEmpty();
    }
}
