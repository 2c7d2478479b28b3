// Stand-in for Minecraft's entity/mob/Monster, only what CompanionAI calls.
package net.minecraft;

public interface class_1569 {
}
