// Stand-in for Minecraft's entity/ai/pathing/PathNodeMaker, only what CompanionAI calls.
package net.minecraft;

/** Says what kind of place a block position is for a mob, and what the mob may path through. */
public abstract class class_8 {
    protected boolean canSwim;
    protected boolean canEnterOpenDoors;
    protected boolean canOpenDoors;

    public void method_14(boolean canSwim) { this.canSwim = canSwim; } // setCanSwim
    public void method_15(boolean canEnterOpenDoors) { this.canEnterOpenDoors = canEnterOpenDoors; } // setCanEnterOpenDoors
    public void method_20(boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; } // setCanOpenDoors

    public boolean canSwim() { return canSwim; }
    public boolean canEnterOpenDoors() { return canEnterOpenDoors; }
    public boolean canOpenDoors() { return canOpenDoors; }

    public abstract class_7 method_17(class_9316 context, int x, int y, int z); // getDefaultNodeType
}
