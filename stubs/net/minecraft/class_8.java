// Stand-in for Minecraft's entity/ai/pathing/PathNodeMaker, only what CompanionAI calls.
package net.minecraft;

/**
 * Says what kind of place a block position is for a mob. The stand-in's paths are straight lines, so what the mob may
 * path through (swimming, doors) changes nothing.
 */
public abstract class class_8 {
    /**
     * These setters keep nothing here, unlike Minecraft, whose path node maker stores each flag.
     */
    public void method_14(boolean canSwim) { } // setCanSwim
    public void method_15(boolean canEnterOpenDoors) { } // setCanEnterOpenDoors
    public void method_20(boolean canOpenDoors) { } // setCanOpenDoors

    public abstract class_7 method_17(class_9316 context, int x, int y, int z); // getDefaultNodeType
}
