// Stand-in for Minecraft's entity/ai/goal/Goal, only what CompanionAI calls.
package net.minecraft;

import java.util.EnumSet;

/** Something a mob does: a goal selector starts it when it can start, ticks it while it should continue, stops it. */
public abstract class class_1352 {
    private final EnumSet<class_1352.class_4134> controls = EnumSet.noneOf(class_1352.class_4134.class);

    public abstract boolean method_6264(); // canStart

    public boolean method_6266() { return method_6264(); } // shouldContinue

    /** Whether a goal of higher priority may take this one's controls while it runs. */
    public boolean canStop() { return true; }

    public void method_6269() { } // start

    public void method_6270() { } // stop

    public void method_6268() { } // tick

    public boolean method_38846() { return false; } // shouldRunEveryTick

    public void method_6265(EnumSet<class_1352.class_4134> controls) { // setControls
        this.controls.clear();
        this.controls.addAll(controls);
    }

    public EnumSet<class_1352.class_4134> getControls() { return controls; }

    @Override
    public String toString() { return getClass().getSimpleName(); }

    /** What a running goal holds; two goals holding the same control cannot run together. */
    public static enum class_4134 {
        field_18405, // MOVE
        field_18406, // LOOK
        field_18407, // JUMP
        field_18408; // TARGET
    }
}
