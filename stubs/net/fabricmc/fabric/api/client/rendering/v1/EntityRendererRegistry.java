// Stand-in for Fabric API's EntityRendererRegistry, only what CompanionAI calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

/** The stand-in client renders no entities, so it keeps no renderers. */
public final class EntityRendererRegistry {
    private EntityRendererRegistry() {
    }

    public static <E extends class_1297> void register(class_1299<? extends E> type, class_5617<E> factory) {
    }
}
