// Stand-in for Minecraft's entity/passive/SnowGolemEntity, only what CompanionAI calls.
package net.minecraft;

public class class_1473 extends class_1314 implements class_5147, class_1603 {
    public class_1473(class_1299<? extends class_1473> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_5132.class_5133 defaultAttributes() {
        return method_26894();
    }

    public static class_5132.class_5133 method_26894() { // createSnowGolemAttributes
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 4.0)
                .method_26868(class_5134.field_23719, 0.2);
    }

    @Override
    public boolean method_27072() { return method_5805(); } // isShearable

    /** Throws nothing: the stand-in's snow golem has no snowballs of its own. */
    @Override
    public void method_7105(class_1309 target, float pullProgress) { } // shootAt
}
