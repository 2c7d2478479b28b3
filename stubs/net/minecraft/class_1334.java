// Stand-in for Minecraft's entity/ai/control/JumpControl, only what CompanionAI calls.
package net.minecraft;

/** A mob's wish to jump: there is no physics, so a jump does nothing. */
public class class_1334 {
    public class_1334(class_1308 entity) {
    }

    public void method_6233() { } // setActive
}
