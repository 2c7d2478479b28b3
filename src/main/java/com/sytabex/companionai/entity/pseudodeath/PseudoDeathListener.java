package com.sytabex.companionai.entity.pseudodeath;

import com.sytabex.companionai.entity.CompanionEntity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Listener do fluxo de morte pseudo. Regista o callback ALLOW_DEATH que intercepta a
 * morte real de um Companion e tenta colocá-lo em estado caído; se conseguir, a
 * morte é cancelada.
 */
public final class PseudoDeathListener {

    private PseudoDeathListener() {
    }

    /**
     * Registers the hook on Fabric's ALLOW_DEATH event; returning false from any listener cancels
     * the death, so this listener and the other Companion death hooks each get a chance to save
     * it.
     */
    public static void register() {
        ServerLivingEntityEvents.ALLOW_DEATH.register(PseudoDeathListener::onAllowDeath);
    }

    private static boolean onAllowDeath(class_1309 entity, class_1282 source, float amount) {
        if (entity instanceof CompanionEntity companion) {
            boolean intercepted = companion.tryEnterDowned(source, amount);
            // tryEnterDowned returns true when it put the companion into the downed state;
            // inverting it makes true mean "let the death proceed" as ALLOW_DEATH expects.
            return !intercepted;
        }

        return true;
    }
}
