// Stand-in for Minecraft's entity/ai/goal/PrioritizedGoal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** A goal in a goal selector, with its priority (lower runs first) and whether it is running. */
public class class_4135 extends class_1352 {
    private final class_1352 goal;
    private final int priority;
    private boolean running;

    public class_4135(int priority, class_1352 goal) {
        this.priority = priority;
        this.goal = goal;
    }

    /** Whether {@code other} may take this goal's controls: it must matter more and this one must be stoppable. */
    public boolean canBeReplacedBy(class_4135 other) {
        return canStop() && other.priority < priority;
    }

    @Override public boolean method_6264() { return goal.method_6264(); }
    @Override public boolean method_6266() { return goal.method_6266(); }
    @Override public boolean canStop() { return goal.canStop(); }

    @Override
    public void method_6269() {
        if (running) return;
        running = true;
        goal.method_6269();
    }

    @Override
    public void method_6270() {
        if (!running) return;
        running = false;
        goal.method_6270();
    }

    @Override public void method_6268() { goal.method_6268(); }
    @Override public void method_6265(EnumSet<class_1352.class_4134> controls) { goal.method_6265(controls); }
    @Override public EnumSet<class_1352.class_4134> getControls() { return goal.getControls(); }

    public boolean method_19056() { return running; } // isRunning
    public int getPriority() { return priority; }
    public class_1352 method_19058() { return goal; } // getGoal

    @Override
    public String toString() { return "[" + priority + "] " + goal; }
}
