// Stand-in for Minecraft's recipe/input/RecipeInput (inferred), only what CompanionAI calls.
package net.minecraft;


/** What a recipe is checked against. */
public interface class_9695 {
}
