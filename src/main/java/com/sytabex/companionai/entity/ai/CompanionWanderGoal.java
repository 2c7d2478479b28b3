package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_5819;

/**
 * Passeio à toa: de vez em quando anda até um ponto ao acaso a até {@value #RANGE_XZ} blocos.
 * Cede ao follow (prioridade maior, mesmo controle de movimento), não roda em GUARDA nem em
 * PATRULHA, sentado, caído, montado, com alvo ou com ordem de movimento.
 */
public class CompanionWanderGoal extends CompanionGoal {

    /** On average one stroll every 120 polls (about 6 s). */
    private static final int CHANCE = 120;
    private static final int RANGE_XZ = 10;
    private static final int RANGE_Y = 3;

    private final double speed;
    private class_2338 destination;

    public CompanionWanderGoal(CompanionEntity companion, double speed) {
        super(companion);
        this.speed = speed;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        if (!free()) return false;
        class_5819 r = companion.method_59922();
        // Passes with chance 1 in 120 per poll, so most polls return here.
        if (r.method_43048(CHANCE) != 0) return false;
        // Offsets are uniform in −10..10 on both horizontal axes and −3..3 vertically, around the
        // companion's block.
        destination = companion.method_24515().method_10069(
                r.method_43048(2 * RANGE_XZ + 1) - RANGE_XZ,
                r.method_43048(2 * RANGE_Y + 1) - RANGE_Y,
                r.method_43048(2 * RANGE_XZ + 1) - RANGE_XZ);
        return true;
    }

    private boolean free() {
        if (isInMode(CompanionMode.GUARD, CompanionMode.PATROL)) return false;
        if (companion.method_24345() || companion.isDowned() || companion.method_5765()) return false;
        return companion.method_5968() == null && companion.getCommandedMovePos() == null;
    }

    @Override
    public boolean method_6266() {
        // Switching to GUARD or PATROL, sitting, being downed, riding, a target or a move order
        // ends the stroll partway.
        return free() && !companion.method_5942().method_6357();
    }

    @Override
    public void method_6269() {
        companion.method_5942().method_6337(
                destination.method_10263() + 0.5, destination.method_10264(), destination.method_10260() + 0.5, speed);
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        // Cleared so a finished stroll never reuses its point. Each start picks a new one.
        destination = null;
    }
}
