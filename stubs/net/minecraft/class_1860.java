// Stand-in for Minecraft's recipe/Recipe (inferred), only what CompanionAI calls.
package net.minecraft;


/** A recipe: whether an input matches it, what it makes and from which ingredients. */
public interface class_1860<I extends class_9695> {
    boolean matches(I input, class_1937 world);

    class_1799 method_8110(class_7225.class_7874 registries); // getResult

    class_2371<class_1856> method_8117(); // getIngredients
}
