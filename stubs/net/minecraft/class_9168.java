// Stand-in for Minecraft's entity/SpawnLocation, only what CompanionAI calls.
package net.minecraft;

public interface class_9168 {
}
