// Stand-in for Minecraft's entity/mob/CreeperEntity, only what CompanionAI calls.
package net.minecraft;

public class class_1548 extends class_1314 implements class_1569 {
    public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
        super(type, world);
    }
}
