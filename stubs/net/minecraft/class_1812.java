// Stand-in for Minecraft's item/PotionItem, only what CompanionAI calls.
package net.minecraft;


/** A potion bottle, named after the potion it holds. */
public class class_1812 extends class_1792 {
    public class_1812(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) { // getName
        class_1844 contents = stack.method_57824(class_9334.field_49651);
        if (contents == null || contents.comp_2378().isEmpty()) return super.method_7864(stack);
        return class_2561.method_43471(translationKey() + ".effect." + contents.comp_2378().get().comp_349().baseName);
    }
}
