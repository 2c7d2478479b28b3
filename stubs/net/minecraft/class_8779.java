// Stand-in for Minecraft's advancement/AdvancementEntry, only what CompanionAI calls.
package net.minecraft;

/** An advancement, known by its id. */
public record class_8779(class_2960 id) {
}
