// Stand-in for Minecraft's recipe/input/SingleStackRecipeInput, only what CompanionAI calls.
package net.minecraft;


/** One stack, as a furnace holds it. */
public record class_9696(class_1799 item) implements class_9695 {
}
