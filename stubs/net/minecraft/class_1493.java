// Stand-in for Minecraft's entity/passive/WolfEntity, only what CompanionAI calls.
package net.minecraft;

public class class_1493 extends class_1321 implements class_5354 {
    public class_1493(class_1299<? extends class_1493> type, class_1937 world) {
        super(type, world);
    }
}
