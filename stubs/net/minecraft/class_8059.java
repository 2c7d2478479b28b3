// Stand-in for Minecraft's recipe/SmithingRecipe (inferred), only what CompanionAI calls.
package net.minecraft;


/** A smithing table recipe: a template, a base piece and an addition. */
public interface class_8059 extends class_1860<class_9695> {
    boolean method_48454(class_1799 stack); // testBase
}
