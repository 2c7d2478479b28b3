// Stand-in for Minecraft's component/type/AttributeModifiersComponent, only what CompanionAI calls.
package net.minecraft;

/** The attribute modifiers an item gives in given slots. */
public record class_9285(java.util.List<class_9285.class_9287> comp_2393, boolean showInTooltip) { // modifiers
    public static final class_9285 field_49326 = new class_9285(java.util.List.of(), true); // DEFAULT

    public class_9285 {
        comp_2393 = java.util.List.copyOf(comp_2393);
    }

    public static record class_9287(class_6880<class_1320> comp_2395, class_1322 comp_2396, class_9274 comp_2397) { // attribute, modifier, slot
    }
}
