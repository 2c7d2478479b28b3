// Stand-in for Minecraft's entity/ai/pathing/AmphibiousPathNodeMaker, only what CompanionAI calls.
package net.minecraft;

/** A land node maker whose mob may also swim. */
public class class_15 extends class_14 {
    private final boolean penalizeDeepWater;

    public class_15(boolean penalizeDeepWater) {
        this.penalizeDeepWater = penalizeDeepWater;
        method_14(true);
    }
}
