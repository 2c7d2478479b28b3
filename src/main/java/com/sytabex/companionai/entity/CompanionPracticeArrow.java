package com.sytabex.companionai.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1667;
import net.minecraft.class_1937;

/**
 * Flecha de treino do companion:
 *
 * - canHitEntity NEGA todos (sem causar dano)
 * - lifetime 60 ticks (3s) auto-discard
 */
public class CompanionPracticeArrow extends class_1667 {

    /** 3s de vida, depois auto-discard. */
    private static final int PRACTICE_LIFETIME = 60;

    private int practiceAge = 0;

    public CompanionPracticeArrow(class_1299<? extends CompanionPracticeArrow> type, class_1937 level) {
        super(type, level);
    }

    /** Flecha de treino não acerta entidade NENHUMA. */
    @Override
    protected boolean method_26958(class_1297 entity) {
        // Rejects every entity unconditionally, so this arrow can never deal damage to an entity.
        return false;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Server only; the arrow is removed on tick 61.
        if (!this.method_37908().field_9236 && ++practiceAge > PRACTICE_LIFETIME) {
            this.method_31472();
        }
    }
}
