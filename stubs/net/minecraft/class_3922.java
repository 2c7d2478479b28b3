// Stand-in for Minecraft's block/CampfireBlock, only what CompanionAI calls.
package net.minecraft;


/** A campfire; placed lit, and only a lit one gives light. */
public class class_3922 extends class_2248 {
    public static final class_2746 field_17352 = class_2746.of("lit"); // LIT

    class_3922(class_4970.class_2251 settings) {
        super(settings);
        // Only lit here; vanilla's campfire also has signal_fire, waterlogged and facing.
        setProperties(field_17352);
        setDefaultState(method_9564().method_11657(field_17352, true));
    }
}
