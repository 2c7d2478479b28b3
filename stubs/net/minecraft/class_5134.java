// Stand-in for Minecraft's entity/attribute/EntityAttributes, only what CompanionAI calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5134 {
    private static final Map<String, class_6880<class_1320>> BY_ID = new LinkedHashMap<>();

    public static final class_6880<class_1320> field_23716 = register("generic.max_health", 20.0, 1.0, 1024.0); // MAX_HEALTH
    public static final class_6880<class_1320> field_23717 = register("generic.follow_range", 32.0, 0.0, 2048.0); // FOLLOW_RANGE
    public static final class_6880<class_1320> field_23718 = register("generic.knockback_resistance", 0.0, 0.0, 1.0); // KNOCKBACK_RESISTANCE
    public static final class_6880<class_1320> field_23719 = register("generic.movement_speed", 0.7, 0.0, 1024.0); // MOVEMENT_SPEED
    public static final class_6880<class_1320> field_23720 = register("generic.flying_speed", 0.4, 0.0, 1024.0); // FLYING_SPEED
    public static final class_6880<class_1320> field_23721 = register("generic.attack_damage", 2.0, 0.0, 2048.0); // ATTACK_DAMAGE
    public static final class_6880<class_1320> field_23722 = register("generic.attack_knockback", 0.0, 0.0, 5.0); // ATTACK_KNOCKBACK
    public static final class_6880<class_1320> field_23723 = register("generic.attack_speed", 4.0, 0.0, 1024.0); // ATTACK_SPEED
    public static final class_6880<class_1320> field_23724 = register("generic.armor", 0.0, 0.0, 30.0); // ARMOR
    public static final class_6880<class_1320> field_23725 = register("generic.armor_toughness", 0.0, 0.0, 20.0); // ARMOR_TOUGHNESS

    /**
     * Unlike Minecraft, which adds each attribute to its attribute registry, this stub keeps them
     * only in its own map, keyed by "minecraft:" plus the id, which byId and idOf search.
     */
    private static class_6880<class_1320> register(String id, double fallback, double min, double max) {
        class_6880<class_1320> entry = new class_6880.class_6881<>(new class_1320("attribute.name." + id, fallback, min, max));
        BY_ID.put("minecraft:" + id, entry);
        return entry;
    }

    /** The attribute saved under {@code id} ("minecraft:generic.max_health"), or null. */
    public static class_6880<class_1320> byId(String id) {
        return BY_ID.get(id);
    }

    /** The id an attribute is saved under, or null. */
    public static String idOf(class_6880<class_1320> attribute) {
        for (Map.Entry<String, class_6880<class_1320>> e : BY_ID.entrySet()) {
            if (e.getValue() == attribute) return e.getKey();
        }
        return null;
    }
}
