// Stand-in for Minecraft's component/type/AttributeModifierSlot, only what CompanionAI calls.
package net.minecraft;

/** The equipment slots an attribute modifier of an item applies in. */
public enum class_9274 {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR;

    public boolean method_57286(class_1304 slot) { // matches
        return switch (this) {
            case ANY -> true;
            case MAINHAND -> slot == class_1304.field_6173;
            case OFFHAND -> slot == class_1304.field_6171;
            case HAND -> slot == class_1304.field_6173 || slot == class_1304.field_6171;
            case FEET -> slot == class_1304.field_6166;
            case LEGS -> slot == class_1304.field_6172;
            case CHEST -> slot == class_1304.field_6174;
            case HEAD -> slot == class_1304.field_6169;
            case ARMOR -> slot == class_1304.field_6166 || slot == class_1304.field_6172 || slot == class_1304.field_6174 || slot == class_1304.field_6169;
        };
    }
}
