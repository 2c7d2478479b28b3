// Stand-in for Minecraft's item/ArmorItem, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;


/** A piece of armor of a material, worn in the slot of its type. */
public class class_1738 extends class_1792 {
    private final class_6880<class_1741> material;
    private final class_1738.class_8051 type;

    public class_1738(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        // Durability is worked out here from the type's base times the material's multiplier, so a
        // diamond chestplate gets 16 × 33 = 528, and this replaces any maxDamage the settings
        // carry; in Minecraft the durability is set on the item settings where the item is
        // registered.
        super(settings.maxDamage(type.durabilityBase * material.comp_349().durabilityMultiplier)
                .enchantability(material.comp_349().enchantability)
                .component(class_9334.field_49636, modifiers(material.comp_349(), type)));
        this.material = material;
        this.type = type;
    }

    /** The armor, toughness and knockback resistance the piece gives in its slot. */
    private static class_9285 modifiers(class_1741 material, class_1738.class_8051 type) {
        class_2960 id = class_2960.method_60656("armor." + type.name);
        List<class_9285.class_9287> entries = new ArrayList<>();
        entries.add(entry(class_5134.field_23724, id, material.defense[type.ordinal()], type.slotGroup));
        if (material.toughness > 0) entries.add(entry(class_5134.field_23725, id, material.toughness, type.slotGroup));
        if (material.knockbackResistance > 0) entries.add(entry(class_5134.field_23718, id, material.knockbackResistance, type.slotGroup));
        return new class_9285(entries, true);
    }

    private static class_9285.class_9287 entry(class_6880<class_1320> attribute, class_2960 id, double amount, class_9274 slot) {
        return new class_9285.class_9287(attribute, new class_1322(id, amount, class_1322.class_1323.field_6328), slot);
    }

    public class_1738.class_8051 method_48398() { return type; } // getType
    public class_6880<class_1741> method_7686() { return material; } // getMaterial

    @Override
    boolean canRepair(class_1799 stack, class_1799 ingredient) {
        return material.comp_349().comp_2301().get().test(ingredient);
    }

    public static enum class_8051 {
        field_41934("helmet", class_9274.HEAD, 11), // HELMET
        field_41935("chestplate", class_9274.CHEST, 16), // CHESTPLATE
        field_41936("leggings", class_9274.LEGS, 15), // LEGGINGS
        field_41937("boots", class_9274.FEET, 13); // BOOTS

        final String name;
        final class_9274 slotGroup;
        final int durabilityBase;

        class_8051(String name, class_9274 slotGroup, int durabilityBase) {
            this.name = name;
            this.slotGroup = slotGroup;
            this.durabilityBase = durabilityBase;
        }
    }
}
