// Stand-in for Minecraft's entity/ai/pathing/PathContext, only what CompanionAI calls.
package net.minecraft;

/** The world a node maker looks at. */
public class class_9316 {
    private final class_1937 world;

    public class_9316(class_1937 world) {
        this.world = world;
    }

    public class_1937 getWorld() { return world; }

    public class_2680 method_57623(class_2338 pos) { return world.method_8320(pos); } // getBlockState
}
