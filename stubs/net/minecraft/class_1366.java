// Stand-in for Minecraft's entity/ai/goal/MeleeAttackGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/**
 * Walks to the mob's target (again every 4 ticks) and hits it whenever it is in the attack box, at most once
 * every 20 ticks.
 */
public class class_1366 extends class_1352 {
    protected final class_1314 mob;
    private final double speed;
    private final boolean pauseWhenMobIdle;
    private int cooldown;
    private int updateCountdownTicks;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.mob = mob;
        this.speed = speed;
        this.pauseWhenMobIdle = pauseWhenMobIdle;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() { // canStart
        class_1309 target = mob.method_5968();
        // There is no 20-tick wait between start checks, and the goal never starts without a path
        // even when the target is in attack range, unlike Minecraft.
        return target != null && target.method_5805() && mob.method_5942().method_6349(target, 0) != null;
    }

    @Override
    public boolean method_6266() { // shouldContinue
        class_1309 target = mob.method_5968();
        if (target == null || !target.method_5805()) return false;
        if (target instanceof class_1657 player && (player.method_7325() || player.method_31549().field_7477)) return false;
        return pauseWhenMobIdle || !mob.method_5942().method_6357();
    }

    @Override
    public void method_6269() { // start
        mob.method_5942().method_6335(mob.method_5968(), speed);
        mob.setAttacking(true);
        updateCountdownTicks = 0;
        cooldown = 0;
    }

    @Override
    public void method_6270() { // stop
        mob.setAttacking(false);
        mob.method_5942().method_6340();
    }

    @Override
    public void method_6268() { // tick
        class_1309 target = mob.method_5968();
        if (target == null) return;
        mob.method_5988().method_6226(target, 30.0f, 30.0f);
        if (--updateCountdownTicks <= 0) {
            // A fixed 4 ticks, unlike Minecraft's 4 to 10, which adds extra delay for far targets.
            updateCountdownTicks = 4;
            mob.method_5942().method_6335(target, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        attack(target);
    }

    protected void attack(class_1309 target) {
        if (cooldown <= 0 && mob.isInAttackRange(target) && mob.method_5985().method_6369(target)) {
            cooldown = 20;
            mob.method_6104(class_1268.field_5808);
            mob.method_6121(target);
        }
    }

    public int method_28348() { return cooldown; } // getCooldown
}
