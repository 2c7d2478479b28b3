package com.sytabex.companionai.entity;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1667;
import net.minecraft.class_1937;

/**
 * Flecha de combate disparada pela IA do companion.
 *
 * - Lifetime 100 ticks (5s)
 * - Só acerta seres vivos que o companion atirador considera hostis
 *
 * <p>Separada de {@code CompanionPracticeArrow}: practice (60 ticks, não acerta
 * nada) vs combate real (100 ticks).
 */
public class CompanionCombatArrow extends class_1667 {

    private static final int COMBAT_LIFETIME = 100;
    private int combatAge = 0;

    public CompanionCombatArrow(class_1299<? extends CompanionCombatArrow> type, class_1937 level) {
        super(type, level);
    }

    /**
     * Owner-aware hit: com um companion como atirador, seres vivos só são
     * atingidos se forem alvos hostis para ele.
     */
    @Override
    protected boolean method_26958(class_1297 entity) {
        // Vanilla exclusions still apply first; this method only narrows them further.
        if (!super.method_26958(entity)) return false;
        if (this.method_24921() instanceof CompanionEntity shooter && entity instanceof class_1309 living) {
            return shooter.isHostileTarget(living);
        }
        // Non-living entities, and arrows whose shooter is not a companion, keep the vanilla
        // behaviour.
        return true;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Counted on the server only, where removal syncs to clients; the arrow is removed on tick
        // 101.
        if (!this.method_37908().field_9236 && ++combatAge > COMBAT_LIFETIME) {
            // Despawn após 5s, para não deixar flechas acumuladas.
            this.method_31472();
        }
    }
}
