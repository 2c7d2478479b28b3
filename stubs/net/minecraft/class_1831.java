// Stand-in for Minecraft's item/ToolItem, only what CompanionAI calls.
package net.minecraft;


/** A tool or weapon of a material: durability, enchantability and mining speed come from the material. */
public class class_1831 extends class_1792 {
    private final class_1834 material;
    /** The blocks this tool mines fast, by the tool kind blocks name; null for none. */
    private final String kind;

    class_1831(class_1834 material, String kind, class_1792.class_1793 settings) {
        super(settings.maxDamage(material.durability).enchantability(material.enchantability));
        this.material = material;
        this.kind = kind;
    }

    public class_1832 method_8022() { return material; } // getMaterial

    float miningSpeed(class_2680 state) {
        return kind != null && kind.equals(state.method_26204().toolKind) ? material.method_8027() : 1.0f;
    }

    @Override
    boolean canRepair(class_1799 stack, class_1799 ingredient) { return material.method_8023().test(ingredient); }
}
