package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1400;

/**
 * Nearest-attackable-target goal for companions that never picks a downed
 * companion and stops tracking the current target once it is downed.
 */
public class MobTargetCompanionGoal extends class_1400<CompanionEntity> {

    public MobTargetCompanionGoal(class_1308 mob) {
        // Downed companions are filtered out when the nearest target is picked.
        super(mob, CompanionEntity.class, true, t -> !((CompanionEntity) t).isDowned());
    }

    @Override
    public boolean method_6266() {
        class_1309 current = this.field_6660.method_5968();
        // Falls back to the goal's stored target when the mob has none.
        if (current == null) current = this.field_6664;
        // Drops the hunt as soon as the current companion goes down, even if it was picked while
        // standing.
        if (current instanceof CompanionEntity c && c.isDowned()) return false;
        return super.method_6266();
    }
}
