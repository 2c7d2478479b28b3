// Stand-in for Minecraft's client/color/item/ItemColorProvider, only what CompanionAI calls.
package net.minecraft;


/** The tint of a layer of an item stack, as an ARGB colour. */
@FunctionalInterface
public interface class_326 {
    int getColor(class_1799 stack, int tintIndex);
}
