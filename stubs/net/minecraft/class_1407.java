// Stand-in for Minecraft's entity/ai/pathing/BirdNavigation, only what CompanionAI calls.
package net.minecraft;

/** The navigation of a flying mob: it may stand anywhere. */
public class class_1407 extends class_1408 {
    public class_1407(class_1308 entity, class_1937 world) {
        super(entity, world);
    }

    @Override
    protected class_13 method_6336(int range) { // createPathNodeNavigator
        // Minecraft uses a BirdPathNodeMaker here, not the land one.
        this.field_6678 = new class_14();
        return new class_13(field_6678, range);
    }

    public void method_6331(boolean canEnterOpenDoors) { field_6678.method_15(canEnterOpenDoors); } // setCanEnterOpenDoors

    public void method_6332(boolean canPathThroughDoors) { field_6678.method_20(canPathThroughDoors); } // setCanPathThroughDoors

    @Override
    public boolean method_6333(class_2338 pos) { return true; } // isValidPosition
}
