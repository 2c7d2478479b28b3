package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_243;
import net.minecraft.class_2246;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Warrior stomp: when a hostile is within {@value #RADIUS} blocks, the warrior stamps the ground,
 * hurting and knocking back everything around it that is not protected from area skills.
 * 20 s cooldown.
 *
 * <p>Empty control set, like the taunt, so it fires alongside the melee goal.</p>
 */
public class CompanionWarriorStompGoal extends class_1352 {
    private static final double RADIUS = 4.0;
    private static final float STOMP_DAMAGE = 5.0f;
    private static final double KNOCKBACK_STRENGTH = 1.2;

    private static final int COOLDOWN_TICKS = 20 * 20; // 20s

    private final CompanionEntity warrior;

    public CompanionWarriorStompGoal(CompanionEntity warrior) {
        this.warrior = warrior;
        this.method_6265(EnumSet.noneOf(class_1352.class_4134.class));
    }

    @Override
    public boolean method_6264() {
        if (!warrior.hasSkill(Skill.WARRIOR_STOMP)) return false;
        if (!warrior.isCooldownReady(Skill.WARRIOR_STOMP)) return false;
        if (warrior.method_24345() || warrior.isDowned()) return false;
        // Triggered by hostiles inside the base radius; the upgraded reach only widens the hit.
        return !warrior.method_37908().method_8390(class_1309.class,
                warrior.method_5829().method_1014(RADIUS),
                e -> e instanceof class_1569 && e.method_5805() && e != warrior
                        && warrior.method_5858(e) <= RADIUS * RADIUS).isEmpty();
    }

    @Override
    public boolean method_6266() { return false; }

    @Override
    public void method_6269() {
        if (!(warrior.method_37908() instanceof class_3218 sl)) return;
        class_243 center = warrior.method_19538();
        double r = warrior.upReach(Skill.WARRIOR_STOMP, RADIUS);
        double rSqr = r * r;

        SkillRuntimeHandler.applyRadialKnockback(center, r, KNOCKBACK_STRENGTH, sl, warrior);

        // Knockback first, then damage, as the golem shockwave does; the cube is trimmed to a
        // sphere by the squared-distance test.
        float damage = warrior.upPower(Skill.WARRIOR_STOMP, STOMP_DAMAGE);
        class_238 box = class_238.method_30048(center, r * 2, r * 2, r * 2);
        sl.method_8390(class_1309.class, box,
                        e -> e.method_5805()
                                && e != warrior
                                && !SkillRuntimeHandler.isAoeProtected(e, warrior)
                                && e.method_5707(center) <= rSqr)
                .forEach(e -> e.method_5643(sl.method_48963().method_48812(warrior), damage));

        warrior.setCooldown(Skill.WARRIOR_STOMP, COOLDOWN_TICKS);

        class_2388 groundDust = new class_2388(class_2398.field_11217, class_2246.field_10566.method_9564());
        sl.method_14199(groundDust, center.field_1352, center.field_1351 + 0.2, center.field_1350,
                24, r * 0.4, 0.2, r * 0.4, 0.1);
        sl.method_14199(class_2398.field_11236, center.field_1352, center.field_1351 + 0.5, center.field_1350,
                1, 0, 0, 0, 0);
        sl.method_8396(null, warrior.method_24515(), class_3417.field_15055, class_3419.field_15251, 1.0f, 0.8f);
    }
}
