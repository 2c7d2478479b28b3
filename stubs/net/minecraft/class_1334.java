// Stand-in for Minecraft's entity/ai/control/JumpControl, only what CompanionAI calls.
package net.minecraft;

/** A mob's wish to jump: set by a goal, handed to the mob as its jumping flag on the next tick. */
public class class_1334 {
    private final class_1308 entity;
    private boolean active;

    public class_1334(class_1308 entity) {
        this.entity = entity;
    }

    public void method_6233() { active = true; } // setActive

    public void tick() {
        entity.setJumping(active);
        active = false;
    }
}
