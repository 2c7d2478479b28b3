// Stand-in for Minecraft's item/ItemConvertible (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_1935 {
    /** The item this stands for (an item is itself; a block gives its block item, or air). */
    class_1792 method_8389(); // asItem
}
