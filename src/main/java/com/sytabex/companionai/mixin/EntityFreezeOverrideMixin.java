package com.sytabex.companionai.mixin;

import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hook no tail de {@code baseTick} que reaplica os ticks de congelamento (300)
 * em todo tick, no servidor, enquanto o companion estiver congelado.
 * {@code require=0}: a falta do alvo não derruba o carregamento.
 */
@Mixin(class_1297.class)
public abstract class EntityFreezeOverrideMixin {

    /**
     * Runs at the end of baseTick, so 300 overrides whatever the rest of the tick set. The tick
     * counter is reapplied on every tick, not counted down.
     */
    @Inject(method = "baseTick", at = @At("TAIL"), require = 0)
    private void companionai$forceFreezeTickTail(CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        // Server only; the client copy is left to synchronization.
        if (self.method_37908().method_8608()) return;

        // Só age em companion congelado.
        if (!SkillRuntimeHandler.isCompanionFrozen(self)) return;

        // Keeps the tick count at 300 every tick while the companion stays frozen.
        self.method_32317(300);
    }
}
