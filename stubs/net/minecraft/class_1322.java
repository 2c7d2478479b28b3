// Stand-in for Minecraft's entity/attribute/EntityAttributeModifier, only what CompanionAI calls.
package net.minecraft;

/** A change to an attribute, known by its id: an amount and how it applies. */
public record class_1322(class_2960 id, double comp_2449, class_1322.class_1323 comp_2450) { // value, operation

    /** In the order they apply: amounts added to the base, then the sum multiplied by (1 + each multiplier). */
    public static enum class_1323 {
        /**
         * This stub has no add_multiplied_base operation, unlike Minecraft.
         */
        field_6328("add_value"), // ADD_VALUE
        field_6330("add_multiplied_total"); // ADD_MULTIPLIED_TOTAL

        private final String name;

        class_1323(String name) { this.name = name; }

        public String asString() { return name; }
    }
}
