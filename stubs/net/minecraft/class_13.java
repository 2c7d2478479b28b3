// Stand-in for Minecraft's entity/ai/pathing/PathNodeNavigator, only what CompanionAI calls.
package net.minecraft;

/** The path finder of a navigation; the stand-in's paths are straight lines, so it keeps nothing. */
public class class_13 {
    public class_13(class_8 nodeMaker, int range) {
    }
}
