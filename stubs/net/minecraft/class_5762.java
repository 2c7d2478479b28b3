// Stand-in for Minecraft's entity/passive/AxolotlEntity, only what CompanionAI calls.
package net.minecraft;

public class class_5762 extends class_1429 {
    public class_5762(class_1299<? extends class_5762> type, class_1937 world) {
        super(type, world);
    }
}
