// Stand-in for Minecraft's entity/attribute/EntityAttributeInstance, only what CompanionAI calls.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

/**
 * One attribute of one entity: its base value and its modifiers by id. The value is the base plus the ADD_VALUE
 * amounts, times (1 + each ADD_MULTIPLIED_TOTAL amount), clamped to the attribute's range. Persistent modifiers are saved with the entity, temporary ones are not.
 */
public class class_1324 {
    private final class_6880<class_1320> attribute;
    private double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private final Set<class_2960> persistent = new HashSet<>();

    public class_1324(class_6880<class_1320> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public class_6880<class_1320> getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void method_6192(double baseValue) { this.baseValue = baseValue; } // setBaseValue

    public Collection<class_1322> getModifiers() { return modifiers.values(); }

    public boolean isPersistent(class_2960 id) { return persistent.contains(id); }

    /** Adds a modifier that is not saved; one with the same id must not be there already. */
    public void method_26835(class_1322 modifier) { // addTemporaryModifier
        if (modifiers.containsKey(modifier.id())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id(), modifier);
    }

    /** Adds a modifier that is saved; one with the same id must not be there already. */
    public void method_26837(class_1322 modifier) { // addPersistentModifier
        method_26835(modifier);
        persistent.add(modifier.id());
    }

    /** Puts the modifier in place of the one with its id, if any (as a temporary one). */
    public void method_55696(class_1322 modifier) { // updateModifier
        modifiers.put(modifier.id(), modifier);
        persistent.remove(modifier.id());
    }

    public boolean method_6200(class_2960 id) { // removeModifier
        persistent.remove(id);
        return modifiers.remove(id) != null;
    }

    /**
     * This stub has only two steps; Minecraft also multiplies the base by ADD_MULTIPLIED_BASE
     * amounts between them.
     */
    public double method_6194() { // getValue
        double value = baseValue;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6328) value += m.comp_2449();
        }
        double result = value;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6330) result *= 1.0 + m.comp_2449();
        }
        return attribute.comp_349().clamp(result);
    }
}
