package com.sytabex.companionai.progression.runtime;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_6862;

/**
 * Estado runtime do {@code MINER_ORE_DETECTOR}: rastreia quando cada TIPO de minério
 * foi alertado pela última vez pra aplicar cooldown entre alertas idênticos.
 * Memória pura — não persiste em NBT.
 */
public final class OreDetectorState {

    /** 3600 ticks (3 minutos). Tipo de minério não emite o mesmo alerta de novo nesse
     *  intervalo, mesmo que várias veias surjam. */
    public static final int COOLDOWN_TICKS_PER_TYPE = 60 * 60;

    /**
     * Keyed by ore tag, not by block, so every block under the same tag shares one cooldown.
     */
    private final Map<class_6862<class_2248>, Integer> lastAlertByType = new HashMap<>();

    /** {@code true} quando o tipo {@code oreType} foi alertado há menos de
     *  {@link #COOLDOWN_TICKS_PER_TYPE} ticks no {@code currentTickCount}. */
    public boolean isOnCooldown(class_6862<class_2248> oreType, int currentTickCount) {
        Integer last = lastAlertByType.get(oreType);
        if (last == null) return false;
        // Elapsed time is measured from the stored tick; a type is on cooldown for 3599 ticks
        // after its alert.
        return (currentTickCount - last) < COOLDOWN_TICKS_PER_TYPE;
    }

    public void markAlerted(class_6862<class_2248> oreType, int currentTickCount) {
        lastAlertByType.put(oreType, currentTickCount);
    }
}
