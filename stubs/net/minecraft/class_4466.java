// Stand-in for Minecraft's entity/passive/BeeEntity, only what CompanionAI calls.
package net.minecraft;

public class class_4466 extends class_1429 implements class_5354 {
    public class_4466(class_1299<? extends class_4466> type, class_1937 world) {
        super(type, world);
    }
}
