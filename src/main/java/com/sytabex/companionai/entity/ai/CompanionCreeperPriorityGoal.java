/*
 * Picks the nearest live class_1548 around the companion and makes it the companion's target, then
 * holds that target while it stays alive and close. method_6264 stores the pick in found and
 * method_6269 applies it, so the two must run in that order. The goal is skipped when method_24345
 * is true or the mode is IDLE.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1405;
import net.minecraft.class_1548;

/**
 * Targets the nearest living creeper within a small box around the companion.
 *
 * Keeps the creeper as target while it is alive and within an 8-block leash.
 * Does not run in IDLE mode.
 */
public class CompanionCreeperPriorityGoal extends class_1405 {

    private static final double RANGE     = 5.0;
    private static final double RANGE_Y   = 3.0;
    private static final double KEEP_RANGE = 8.0;

    private final CompanionEntity companion;
    /**
     * Overwritten by every method_6264 call, and null when that check found nothing.
     */
    private class_1548 found;

    public CompanionCreeperPriorityGoal(CompanionEntity companion) {
        super(companion, false);
        this.companion = companion;
        // TARGET only.
        method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        if (companion.method_24345()) return false;
        if (companion.getMode() == CompanionMode.IDLE) return false;
        found = nearestCreeper();
        return found != null;
    }

    @Override
    public boolean method_6266() {
        class_1309 cur = companion.method_5968();
        if (!(cur instanceof class_1548 c) || !c.method_5805()) return false;
        if (companion.method_24345()) return false;
        // The limit is 8 squared, so a creeper 9 blocks away (81) ends the goal.
        return companion.method_5858(c) <= 64.0;            // 8-block leash
    }

    @Override
    public void method_6269() {
        companion.method_5980(found);
        super.method_6269();
    }

    private class_1548 nearestCreeper() {
        class_1548 best = null;
        // Starting at 25 keeps only creepers within 5 blocks of the companion, though the box
        // reaches further at its corners. Because the test is <=, a tie goes to the later creeper.
        double bestSq = RANGE * RANGE;
        for (class_1548 c : companion.method_37908().method_8390(class_1548.class,
                companion.method_5829().method_1009(RANGE, RANGE_Y, RANGE), class_1309::method_5805)) {
            double d = companion.method_5858(c);
            if (d <= bestSq) { bestSq = d; best = c; }
        }
        return best;
    }
}
