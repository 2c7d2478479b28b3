// Stand-in for Minecraft's entity/effect/StatusEffect, only what CompanionAI calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A kind of status effect. While an instance is active on a living entity, the effect's attribute modifiers are on
 * that entity, each amount times (amplifier + 1).
 */
public class class_1291 {
    private final Map<class_6880<class_1320>, class_1322> modifiers = new LinkedHashMap<>();

    /**
     * Category and colour are dropped; Minecraft's keeps both.
     */
    protected class_1291(class_4081 category, int color) {
    }

    public class_1291 method_5566(class_6880<class_1320> attribute, class_2960 id, double amount, class_1322.class_1323 operation) { // addAttributeModifier
        modifiers.put(attribute, new class_1322(id, amount, operation));
        return this;
    }

    /** "effect.namespace.path" from the registry id. */
    public String method_5567() { // getTranslationKey
        class_2960 id = class_7923.field_41174.method_10221(this);
        return "effect." + id.toString().replace(':', '.').replace('/', '.');
    }

    /** Puts this effect's modifiers, for {@code amplifier}, on the entity's attributes. */
    public void onApplied(class_1309 entity, int amplifier) {
        modifiers.forEach((attribute, m) -> {
            class_1324 instance = entity.method_5996(attribute);
            if (instance != null) {
                instance.method_55696(new class_1322(m.id(), m.comp_2449() * (amplifier + 1), m.comp_2450()));
            }
        });
    }

    /** Takes this effect's modifiers off the entity's attributes. */
    public void onRemoved(class_1309 entity) {
        modifiers.forEach((attribute, m) -> {
            class_1324 instance = entity.method_5996(attribute);
            if (instance != null) instance.method_6200(m.id());
        });
    }
}
