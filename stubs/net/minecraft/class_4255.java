// Stand-in for Minecraft's entity/ai/goal/LongDoorInteractGoal, only what CompanionAI calls.
package net.minecraft;

/**
 * Opens doors on the mob's path. The stand-in's paths are straight lines with no door nodes, so this goal never
 * finds a door to open.
 */
public class class_4255 extends class_1352 {
    public class_4255(class_1308 mob, boolean delayedClose) {
    }

    @Override
    public boolean method_6264() { return false; } // canStart
}
