/*
 * Keeps a downed companion from walking. While isDowned is true, it holds the movement and look
 * flags and stops navigation when it starts and again on every tick.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;

import net.minecraft.class_1352;

public class CompanionDownedGoal extends class_1352 {
    private final CompanionEntity companion;

    public CompanionDownedGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    public boolean method_6264() {
        return this.companion.isDowned();
    }

    public boolean method_6266() {
        return this.companion.isDowned();
    }

    public void method_6269() {
        this.companion.method_5942().method_6340();
    }

    /**
     * Repeated each tick so that any path started elsewhere is cleared.
     */
    public void method_6268() {
        this.companion.method_5942().method_6340();
    }
}
