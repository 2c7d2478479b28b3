// Stand-in for Minecraft's advancement/AdvancementEntry, only what CompanionAI calls.
package net.minecraft;

/**
 * An advancement, known by its id, with its criteria's names and, when it announces itself in chat, its title and
 * frame ("task", "goal" or "challenge"; title null when it does not).
 */
public record class_8779(class_2960 id, java.util.Set<String> criteria, class_2561 title, String frame) {
}
