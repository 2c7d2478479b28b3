package com.sytabex.companionai.platform;

import com.sytabex.companionai.platform.services.Services;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Cross-loader entity death/damage lifecycle hooks. Each delegates to {@link Services#PLATFORM}.
 */
public final class EntityEvents {
    private EntityEvents() {}

    /**
     * Called before an entity dies; return {@code false} to cancel the death and keep the entity alive.
     */
    @FunctionalInterface
    public interface AllowDeath {
        /**
         * Returning false cancels the death; the NeoForge backend always passes 0 for damage, so
         * do not rely on it.
         */
        boolean allowDeath(LivingEntity entity, DamageSource source, float damage);
    }

    /** Called on a non-cancelled entity death. */
    @FunctionalInterface
    public interface AfterDeath {
        /**
         * Runs even when an AllowDeath handler cancelled the same death, unless listener ordering
         * changes that.
         */
        void afterDeath(LivingEntity entity, DamageSource source);
    }

    /**
     * Called after an entity's damage has been applied: {@code originalDamage} is what was asked for,
     * {@code dealtDamage} what actually applied, and {@code blocked} whether it was blocked.
     */
    @FunctionalInterface
    public interface AfterDamage {
        /**
         * The NeoForge backend always reports blocked as false.
         */
        void afterDamage(LivingEntity entity, DamageSource source, float originalDamage, float dealtDamage, boolean blocked);
    }

    /**
     * Each call adds another listener; registering the same handler twice runs it twice.
     */
    public static void onAllowDeath(AllowDeath handler) {
        Services.PLATFORM.onAllowDeath(handler);
    }

    public static void onAfterDeath(AfterDeath handler) {
        Services.PLATFORM.onAfterDeath(handler);
    }

    public static void onAfterDamage(AfterDamage handler) {
        Services.PLATFORM.onAfterDamage(handler);
    }
}
