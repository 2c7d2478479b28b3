// Stand-in for Minecraft's recipe/RecipeType, only what CompanionAI calls.
package net.minecraft;


/** A kind of recipe. */
public interface class_3956<T extends class_1860<?>> {
    class_3956<class_1860<class_9695>> field_17545 = create("crafting"); // CRAFTING
    class_3956<class_1860<class_9696>> field_17546 = create("smelting"); // SMELTING
    class_3956<class_8059> field_25388 = create("smithing"); // SMITHING

    private static <T extends class_1860<?>> class_3956<T> create(String id) {
        return new class_3956<>() {
            @Override
            public String toString() { return id; }
        };
    }
}
