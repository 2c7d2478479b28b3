package com.sytabex.companionai.entity.skill.totem;

import com.sytabex.companionai.entity.CompanionEntity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Hook ALLOW_DEATH que intercepta a morte do companion para que ele tente
 * estourar o próprio totem (skill TOTEM). Se conseguir, a morte é cancelada.
 */
public final class TotemDeathListener {

    private TotemDeathListener() {
    }

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DEATH.register(TotemDeathListener::onAllowDeath);
    }

    private static boolean onAllowDeath(class_1309 entity, class_1282 source, float amount) {
        if (entity instanceof CompanionEntity companion) {
            // tryPopOwnTotem returns true when the companion used its totem, and that becomes
            // false so the death is cancelled.
            boolean intercepted = companion.tryPopOwnTotem(source, amount);
            return !intercepted;
        }
        return true;
    }
}
