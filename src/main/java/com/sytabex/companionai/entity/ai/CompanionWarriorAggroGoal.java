package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1569;

/**
 * Passive aggro: the always-on pull of the taunt. Hostile mobs within {@value #RADIUS} blocks that
 * are attacking the owner or another companion are turned onto the warrior. No cooldown and no
 * weakness, and a smaller radius than the taunt.
 *
 * <p>Empty control set, like the taunt.</p>
 */
public class CompanionWarriorAggroGoal extends class_1352 {
    private static final double RADIUS = 6.0;

    private final CompanionEntity warrior;

    public CompanionWarriorAggroGoal(CompanionEntity warrior) {
        this.warrior = warrior;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!warrior.hasSkill(Skill.WARRIOR_AGGRO_PASSIVE)) return false;
        if (warrior.method_24345() || warrior.isDowned()) return false;
        // The list is built here and built again on start. A mob that drops out in between is
        // simply not pulled.
        return !pullable().isEmpty();
    }

    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        for (class_1308 m : pullable()) {
            m.method_5980(warrior);
        }
    }

    /** Living hostile mobs in reach whose target is the owner or another companion. */
    private List<class_1308> pullable() {
        class_1309 owner = warrior.method_35057();
        return warrior.method_37908().method_8390(class_1308.class,
                warrior.method_5829().method_1014(RADIUS),
                e -> e instanceof class_1569 && e.method_5805()
                        && e.method_5968() != null && e.method_5968() != warrior
                        && (e.method_5968() == owner || e.method_5968() instanceof CompanionEntity));
    }
}
