// Stand-in for Minecraft's entity/attribute/DefaultAttributeContainer, only what CompanionAI calls.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes an entity type starts with, and their base values. */
public class class_5132 {
    private final Map<class_6880<class_1320>, Double> baseValues;

    private class_5132(Map<class_6880<class_1320>, Double> baseValues) {
        this.baseValues = Collections.unmodifiableMap(new LinkedHashMap<>(baseValues));
    }

    public Map<class_6880<class_1320>, Double> baseValues() { return baseValues; }

    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> baseValues = new LinkedHashMap<>();

        public class_5133() {
        }

        /** Gives the entity {@code attribute} with base {@code baseValue}. */
        public class_5132.class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) { // add
            baseValues.put(attribute, baseValue);
            return this;
        }

        /** Gives the entity {@code attribute} with the attribute's default as base. */
        public class_5132.class_5133 add(class_6880<class_1320> attribute) {
            return method_26868(attribute, attribute.comp_349().getDefaultValue());
        }

        public class_5132 build() {
            return new class_5132(baseValues);
        }
    }
}
