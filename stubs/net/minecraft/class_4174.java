// Stand-in for Minecraft's component/type/FoodComponent, only what CompanionAI calls.
package net.minecraft;

/** What eating gives: hunger points, saturation, and effects applied with a probability. */
public record class_4174(int comp_2491, float saturation, boolean canAlwaysEat, java.util.List<class_4174.StatusEffectEntry> comp_2495) { // nutrition, effects
    public class_4174 {
        comp_2495 = java.util.List.copyOf(comp_2495);
    }

    public record StatusEffectEntry(class_1293 effect, float probability) {
    }
}
