/*
 * Replaces the swim branch of the parent move control. While in water and off the ground, it adds
 * a small upward push each tick, then turns toward the wanted position and adds velocity along it.
 * In every other case it hands the tick to the parent unchanged.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import net.minecraft.class_1335;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

public class CompanionMoveControl extends class_1335 {

    private final CompanionEntity companion;

    public CompanionMoveControl(CompanionEntity companion) {
        super(companion);
        this.companion = companion;
    }

    @Override
    public void method_6240() {
        // While swimming: nudge up toward the surface and drive forward
        // (the goal sets the wanted position + navigation). Keeps the head above water and
        // stops the companion drifting to the bottom like a boulder.
        if (companion.method_5799() && !companion.method_24828()) {
            companion.method_18799(companion.method_18798().method_1031(0, 0.005, 0));
            // With no move-to request, or with navigation idle, forward speed is set to zero. Only
            // the upward push then applies, so the companion hangs in place rather than sinking.
            if (this.field_6374 != class_1335.class_1336.field_6378 || companion.method_5942().method_6357()) {
                companion.method_6125(0.0f);
                return;
            }
            double dx = this.field_6370 - companion.method_23317();
            double dy = this.field_6369 - companion.method_23318();
            double dz = this.field_6367 - companion.method_23321();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 1.0E-5) {
                companion.method_6125(0.0f);
                return;
            }
            // Only dy is normalised; dx and dz stay raw, so the horizontal push grows with
            // distance. Example: a target 3 east and 4 up gives dist 5, dy 0.8, dx still 3.
            dy /= dist;
            float yaw = (float)(class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0f;
            // Yaw turns at most 90 degrees per tick toward the bearing of the target.
            companion.method_36456(this.method_6238(companion.method_36454(), yaw, 90.0f));
            companion.field_6283 = companion.method_36454();
            float wanted = (float)(this.field_6372 * companion.method_45325(class_5134.field_23719));
            // Speed moves an eighth of the way from the current movement speed toward the
            // attribute-scaled wanted speed, so it ramps up over several ticks instead of jumping.
            float speed = class_3532.method_16439(0.125f, companion.method_6029(), wanted);
            companion.method_6125(speed);
            companion.method_18799(companion.method_18798().method_1031(
                speed * dx * 0.005, speed * dy * 0.1, speed * dz * 0.005));
            return;
        }
        super.method_6240();
    }
}
