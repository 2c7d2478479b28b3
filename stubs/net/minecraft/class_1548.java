// Stand-in for Minecraft's entity/mob/CreeperEntity, only what CompanionAI calls.
package net.minecraft;

/**
 * The stand-in's hostile: it hunts the nearest player (or whoever hurt it), walks to its target and hits it. It does
 * not explode.
 */
public class class_1548 extends class_1314 implements class_1569 {
    public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_5132.class_5133 defaultAttributes() {
        return class_1308.method_26828().method_26868(class_5134.field_23719, 0.25).add(class_5134.field_23721);
    }

    @Override
    protected void method_5959() { // initGoals
        field_6201.method_6277(4, new class_1366(this, 1.0, true));
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true, null));
        field_6185.method_6277(2, new class_1399(this));
    }
}
