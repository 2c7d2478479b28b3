package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3486;

/**
 * When a companion in water is running low on air, it stops pathing and swims up to breathe.
 * Once the air bar is nearly full again it resumes whatever it was doing.
 */
public class CompanionBreatheGoal extends class_1352 {
    private final CompanionEntity companion;

    public CompanionBreatheGoal(CompanionEntity companion) {
        this.companion = companion;
        // Claims MOVE and LOOK while surfacing.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
    }

    @Override
    public boolean method_6264() {
        // Downed companions never surface through this goal, even when low on air.
        return this.companion.method_5799() && this.companion.needsAirSoon()
            && !this.companion.isDowned();
    }

    @Override
    public boolean method_6266() {
        // Keep surfacing until the bar is nearly full.
        return this.companion.method_5799()
            && this.companion.method_5669() < this.companion.method_5748() * 95 / 100;
    }

    @Override
    public void method_6269() {
        this.companion.setSurfacingForAir(true);
        this.companion.breathQuip();
        // Stops pathing so navigation can't pull her back down while she swims up.
        this.companion.method_5942().method_6340();
    }

    @Override
    public void method_6270() {
        // Cleared on every stop so the surfacing flag never outlives the goal.
        this.companion.setSurfacingForAir(false);
    }

    @Override
    public void method_6268() {
        // Particle trail so the player sees her coming up for air.
        if (this.companion.field_6012 % 10 == 0 && this.companion.method_37908() instanceof class_3218 level) {
            level.method_14199(class_2398.field_11247,
                this.companion.method_23317(), this.companion.method_23320() + 0.3D, this.companion.method_23321(),
                3, 0.2D, 0.2D, 0.2D, 0.02D);
        }
        // While deeper than swim height, keep swimming up.
        if (this.companion.method_5861(class_3486.field_15517) > this.companion.method_29241()
            && this.companion.method_59922().method_43057() < 0.8F) {
            this.companion.method_5993().method_6233();
        }
    }
}
