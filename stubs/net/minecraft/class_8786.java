// Stand-in for Minecraft's recipe/RecipeEntry, only what CompanionAI calls.
package net.minecraft;


/** A recipe with its id. */
public record class_8786<T extends class_1860<?>>(class_2960 id, T comp_1933) { // value
}
