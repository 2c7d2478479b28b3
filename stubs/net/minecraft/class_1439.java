// Stand-in for Minecraft's entity/passive/IronGolemEntity, only what CompanionAI calls.
package net.minecraft;

/**
 * No goals here, unlike Minecraft's golem, which fights monsters.
 */
public class class_1439 extends class_1314 implements class_5354 {
    public class_1439(class_1299<? extends class_1439> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected class_5132.class_5133 defaultAttributes() {
        return method_26886();
    }

    public static class_5132.class_5133 method_26886() { // createIronGolemAttributes
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, 100.0)
                .method_26868(class_5134.field_23719, 0.25)
                .method_26868(class_5134.field_23718, 1.0)
                .method_26868(class_5134.field_23721, 15.0);
    }
}
