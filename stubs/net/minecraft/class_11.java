// Stand-in for Minecraft's entity/ai/pathing/Path, only what CompanionAI calls.
package net.minecraft;

/** A way to a target: the stand-in's paths are the straight line to it. */
public final class class_11 {
    private final class_243 target;
    private final boolean reachesTarget;

    public class_11(class_243 target, boolean reachesTarget) {
        this.target = target;
        this.reachesTarget = reachesTarget;
    }

    public class_243 getTarget() { return target; }

    public boolean method_21655() { return reachesTarget; } // reachesTarget
}
