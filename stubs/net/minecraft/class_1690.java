// Stand-in for Minecraft's entity/vehicle/BoatEntity, only what CompanionAI calls.
package net.minecraft;

public class class_1690 extends class_1297 implements class_9817 {
    public class_1690(class_1299<? extends class_1690> type, class_1937 world) {
        super(type, world);
    }
}
