// Stand-in for Minecraft's recipe/SmithingTransformRecipe, only what CompanionAI calls.
package net.minecraft;


/** Turns the base piece into the result, keeping nothing else (the stand-in does not copy components). */
public class class_8060 implements class_8059 {
    private final class_1856 template;
    private final class_1856 base;
    private final class_1856 addition;
    private final class_1799 result;

    class_8060(class_1856 template, class_1856 base, class_1856 addition, class_1799 result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    /**
     * Always false here; Minecraft's checks the template, base and addition slots.
     */
    @Override
    public boolean matches(class_9695 input, class_1937 world) { return false; }

    @Override
    public boolean method_48454(class_1799 stack) { return base.test(stack); } // testBase

    @Override
    public class_1799 method_8110(class_7225.class_7874 registries) { return result.method_7972(); } // getResult

    @Override
    public class_2371<class_1856> method_8117() { // getIngredients
        class_2371<class_1856> list = class_2371.method_10213(3, class_1856.ofItems());
        list.set(0, template);
        list.set(1, base);
        list.set(2, addition);
        return list;
    }
}
