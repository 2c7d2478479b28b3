// Stand-in for Minecraft's entity/ai/control/FlightMoveControl, only what CompanionAI calls.
package net.minecraft;

/** The move control of a flying mob: it moves straight in three dimensions like the walking one. */
public class class_1331 extends class_1335 {
    private final boolean noGravity;

    /**
     * maxPitchChange is ignored in this stub.
     */
    public class_1331(class_1308 entity, int maxPitchChange, boolean noGravity) {
        super(entity);
        this.noGravity = noGravity;
    }

    @Override
    public void method_6240() { // tick
        if (noGravity) entity.method_5875(true);
        super.method_6240();
    }
}
