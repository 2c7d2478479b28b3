// Stand-in for Minecraft's entity/mob/SlimeEntity, only what CompanionAI calls.
package net.minecraft;

public class class_1621 extends class_1308 implements class_1569 {
    public class_1621(class_1299<? extends class_1621> type, class_1937 world) {
        super(type, world);
    }
}
