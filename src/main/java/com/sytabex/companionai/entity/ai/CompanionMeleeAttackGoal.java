package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import net.minecraft.class_1309;
import net.minecraft.class_1366;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

/**
 * Melee attack goal that also sidesteps around the target at close range, so the companion
 * does not stand still on a single spot while fighting.
 */
public class CompanionMeleeAttackGoal extends class_1366 {

    /** Sideways movement input while strafing. */
    private static final float STRAFE_SPEED = 0.35f;
    /** Ticks between flips of the strafe direction. */
    private static final int STRAFE_FLIP_TICKS = 40;
    /** Squared-distance band in which the companion strafes. */
    private static final double STRAFE_MAX_SQ = 4.0;
    /**
     * The band is 1 to 2 blocks: closer than 1 block the companion stops strafing rather than
     * pushing into the target.
     */
    private static final double STRAFE_MIN_SQ = 1.0;
    /** Sideways look-ahead distance used when checking for floor. */
    private static final double STEP = 0.6;

    private final CompanionEntity companion;
    private int strafeDir = 1;
    private int strafeFlip = 0;

    public CompanionMeleeAttackGoal(CompanionEntity companion) {
        super(companion, 1.2, true);
        this.companion = companion;
    }

    @Override
    public void method_6269() {
        super.method_6269();
        // Reset the flip timer on every engagement.
        this.strafeFlip = 0;
    }

    @Override
    public void method_6268() {
        super.method_6268();
        class_1309 target = companion.method_5968();
        boolean strafed = false;
        if (target != null) {
            double distSq = companion.method_5858(target);
            // Sidestep while at strike range, between attacks, and only on the ground.
            if (distSq <= STRAFE_MAX_SQ && distSq >= STRAFE_MIN_SQ && method_28348() > 2
                    && companion.method_24828()) {
                // The timer starts at 0, so the first strafe tick of each engagement flips
                // direction immediately.
                if (--this.strafeFlip <= 0) {
                    this.strafeFlip = STRAFE_FLIP_TICKS;
                    this.strafeDir = -this.strafeDir;
                }
                // A blocked side is swapped for the other; if both are blocked, no strafe happens.
                if (!clearSidestep(this.strafeDir)) this.strafeDir = -this.strafeDir;
                if (clearSidestep(this.strafeDir)) {
                    // Keeps facing the target so the sideways input circles it.
                    companion.method_5951(target, 30f, 30f);
                    companion.method_5962().method_6243(0f, STRAFE_SPEED * this.strafeDir);
                    strafed = true;
                }
            }
        }
        // Without a sidestep this tick, clear any leftover sideways movement.
        if (!strafed) companion.method_5938(0f);
    }

    @Override
    public void method_6270() {
        super.method_6270();
        companion.method_5938(0f);
        companion.method_5930(0f);
        // Clear movement input and stop navigation.
        companion.method_5942().method_6340();
    }

    /** The sidestep is taken only if there is ground within two blocks below the step. */
    private boolean clearSidestep(int dir) {
        double yaw = Math.toRadians(companion.method_36454());
        // Sideways along yaw: (cos, sin) is perpendicular to the facing vector (-sin, cos), and
        // dir picks the side.
        double px = companion.method_23317() + Math.cos(yaw) * STEP * dir;
        double pz = companion.method_23321() + Math.sin(yaw) * STEP * dir;
        class_1937 level = companion.method_37908();
        class_2338 destFeet = class_2338.method_49637(px, companion.method_23318(), pz);
        // Checks one and two blocks below the destination, allowing a one-block drop but not a
        // larger fall.
        return hasFloor(level, destFeet.method_10074()) || hasFloor(level, destFeet.method_10074().method_10074());
    }

    private static boolean hasFloor(class_1937 level, class_2338 pos) {
        // Any non-empty collision shape, including partial blocks, counts as floor.
        return !level.method_8320(pos).method_26220(level, pos).method_1110();
    }

}
