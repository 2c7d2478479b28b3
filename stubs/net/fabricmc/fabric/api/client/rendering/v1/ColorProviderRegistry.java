// Stand-in for Fabric API's ColorProviderRegistry, only what CompanionAI calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1935;
import net.minecraft.class_326;

/** The tint provider of each object ({@code T}: items); the stand-in client tints no items, so it keeps none. */
public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();

    private ColorProviderRegistry() {
    }

    @SafeVarargs
    public final void register(P provider, T... objects) {
    }
}
