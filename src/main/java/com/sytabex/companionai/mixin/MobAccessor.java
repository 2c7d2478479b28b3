package com.sytabex.companionai.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Expõe o field protegido {@code targetSelector} do mob.
 */
@Mixin(class_1308.class)
public interface MobAccessor {

    /**
     * The name must match the mapped field name; a mismatch fails when the mixin is applied.
     */
    @Accessor("targetSelector")
    class_1355 getTargetSelector();
}
