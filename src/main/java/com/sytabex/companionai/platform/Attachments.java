package com.sytabex.companionai.platform;

import com.sytabex.companionai.platform.services.PlatformServices;
import com.sytabex.companionai.platform.services.Services;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Persisted attached data, registered through the platform backend.
 *
 * {@link #playerData(ResourceLocation, Codec)} registers entity-bound data that is copied on death;
 * {@link #worldData(ResourceLocation, Codec)} registers level-bound data.
 */
public final class Attachments {
    private Attachments() {}

    /**
     * A handle to one piece of attached data of type {@code T}.
     */
    public interface Attached<T> extends PlatformServices.AttachedHandle<T> {
    }

    /**
     * Registers entity-bound data (copied on death) serialized with {@code codec}. Delegates to
     * {@link Services#PLATFORM}.
     */
    public static <T> Attached<T> playerData(ResourceLocation id, Codec<T> codec) {
        // Each call builds a new wrapper around a new platform handle, so the same id should be
        // registered once and the returned handle kept for reuse.
        return new Wrap<>(Services.PLATFORM.playerData(id, codec));
    }

    /**
     * Same as {@link #playerData(ResourceLocation, Codec)} but with a default-value {@code initializer}.
     */
    public static <T> Attached<T> playerData(ResourceLocation id, Codec<T> codec, Supplier<T> initializer) {
        // With an initializer the backend fills the default on first read; without one, reads of
        // unset data return null.
        return new Wrap<>(Services.PLATFORM.playerData(id, codec, initializer));
    }

    /**
     * Registers level-bound data serialized with {@code codec}; it is not copied on death.
     */
    public static <T> Attached<T> worldData(ResourceLocation id, Codec<T> codec) {
        // The Level overloads of getOr and set apply only to handles made here; the Entity ones
        // are shared with player data.
        return new Wrap<>(Services.PLATFORM.worldData(id, codec));
    }

    /** Wraps the platform handle into the API {@link Attached} type (identical shapes). */
    private record Wrap<T>(PlatformServices.AttachedHandle<T> handle) implements Attached<T> {
        /**
         * Pure delegation: null results and defaults come from the backend handle unchanged.
         */
        @Override public T get(Entity entity) { return handle.get(entity); }
        @Override public T getOr(Entity entity, T fallback) { return handle.getOr(entity, fallback); }
        @Override public T getOr(Level level, T fallback) { return handle.getOr(level, fallback); }
        @Override public T getOrCreate(Entity entity) { return handle.getOrCreate(entity); }
        @Override public void set(Entity entity, T value) { handle.set(entity, value); }
        @Override public void set(Level level, T value) { handle.set(level, value); }
    }
}
