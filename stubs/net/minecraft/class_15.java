// Stand-in for Minecraft's entity/ai/pathing/AmphibiousPathNodeMaker, only what CompanionAI calls.
package net.minecraft;

/** A land node maker whose mob may also swim. */
public class class_15 extends class_14 {
    /**
     * The argument is ignored here; Minecraft keeps it for deep-water costs.
     */
    public class_15(boolean penalizeDeepWater) {
    }
}
