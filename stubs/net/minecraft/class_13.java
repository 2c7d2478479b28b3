// Stand-in for Minecraft's entity/ai/pathing/PathNodeNavigator, only what CompanionAI calls.
package net.minecraft;

/** The path finder of a navigation: its node maker and how many nodes it may visit. */
public class class_13 {
    private final class_8 nodeMaker;
    private final int range;

    public class_13(class_8 nodeMaker, int range) {
        this.nodeMaker = nodeMaker;
        this.range = range;
    }

    public class_8 getNodeMaker() { return nodeMaker; }

    public int getRange() { return range; }
}
