// Stand-in for Fabric API's FabricDefaultAttributeRegistry, only what CompanionAI calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

/** The default attributes of the mod's entity types, which a new living entity of that type starts with. */
public final class FabricDefaultAttributeRegistry {
    private static final Map<class_1299<?>, class_5132.class_5133> ATTRIBUTES = new HashMap<>();

    private FabricDefaultAttributeRegistry() {
    }

    public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
        // The builder is kept unbuilt here, while Fabric API builds it when the type is
        // registered.
        ATTRIBUTES.put(type, builder);
    }

    /** For the Minecraft stand-in: the attributes registered for {@code type}, or null. */
    public static class_5132.class_5133 get(class_1299<?> type) {
        return ATTRIBUTES.get(type);
    }
}
