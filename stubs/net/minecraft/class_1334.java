// Stand-in for Minecraft's entity/ai/control/JumpControl, only what CompanionAI calls.
package net.minecraft;

/**
 * A mob's wish to jump. There is no physics, so only in water does a pressed jump do something: each tick the mob
 * runs it, it swims the mob up a tenth of a block, then is let go.
 */
public class class_1334 {
    private final class_1308 entity;
    private boolean active;

    public class_1334(class_1308 entity) {
        this.entity = entity;
    }

    public void method_6233() { active = true; } // setActive

    public void tick() {
        // Minecraft's JumpControl only sets the mob jumping; here it rises 0.1 blocks, and only in
        // water.
        if (active && entity.method_5799()) entity.method_5784(class_1313.field_6308, new class_243(0.0, 0.1, 0.0));
        active = false;
    }
}
