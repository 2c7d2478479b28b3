// Stand-in for Minecraft's entity/boss/WitherEntity, only what CompanionAI calls.
package net.minecraft;

public class class_1528 extends class_1314 implements class_1569, class_1603 {
    public class_1528(class_1299<? extends class_1528> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_7105(class_1309 target, float pullProgress) { } // shootAt
}
