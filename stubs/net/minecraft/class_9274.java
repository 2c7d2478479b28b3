// Stand-in for Minecraft's component/type/AttributeModifierSlot, only what CompanionAI calls.
package net.minecraft;

/** The equipment slots an attribute modifier of an item applies in. */
public enum class_9274 {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR;

    public boolean method_57286(class_1304 p0) { // matches
        return switch (this) {
            case ANY -> true;
            case MAINHAND -> p0 == class_1304.field_6173;
            case OFFHAND -> p0 == class_1304.field_6171;
            case HAND -> p0 == class_1304.field_6173 || p0 == class_1304.field_6171;
            case FEET -> p0 == class_1304.field_6166;
            case LEGS -> p0 == class_1304.field_6172;
            case CHEST -> p0 == class_1304.field_6174;
            case HEAD -> p0 == class_1304.field_6169;
            case ARMOR -> p0 == class_1304.field_6166 || p0 == class_1304.field_6172 || p0 == class_1304.field_6174 || p0 == class_1304.field_6169;
        };
    }
}
