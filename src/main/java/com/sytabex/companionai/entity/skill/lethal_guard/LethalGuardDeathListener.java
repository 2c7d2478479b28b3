package com.sytabex.companionai.entity.skill.lethal_guard;

import com.sytabex.companionai.entity.CompanionEntity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Intercepta a morte REAL de um Companion para aplicar a skill LETHAL_GUARD.
 *
 * <p>Usa o hook {@link ServerLivingEntityEvents#ALLOW_DEATH} do Fabric, que roda
 * ANTES da morte oficial acontecer. Isso permite:
 * <ol>
 *     <li>Inspecionar o dano que iria matar o companion.</li>
 *     <li>Se a skill for elegível, ativar o escudo e cancelar a morte retornando {@code false}.</li>
 *     <li>Se não for elegível, deixar a morte acontecer normalmente.</li>
 * </ol>
 */
public final class LethalGuardDeathListener {

    private LethalGuardDeathListener() {}

    public static void register() {
        // Shares ALLOW_DEATH with the downed, totem and revive listeners; if any of them returns
        // false, the death is cancelled.
        ServerLivingEntityEvents.ALLOW_DEATH.register(LethalGuardDeathListener::onAllowDeath);
    }

    private static boolean onAllowDeath(class_1309 entity, class_1282 source, float amount) {
        // Só aplica para CompanionEntity — não interfere com nada mais
        if (!(entity instanceof CompanionEntity companion)) {
            return true; // deixa a morte acontecer
        }

        // Tenta ativar o escudo. Método retorna true se consumiu o lethal guard
        // (não deixar a morte acontecer).
        boolean intercepted = companion.tryActivateLethalGuard(source, amount);
        // Returns false when the guard was consumed, cancelling this death; any other result lets
        // the remaining listeners decide.
        return !intercepted; // retorna FALSE para cancelar a morte
    }
}
