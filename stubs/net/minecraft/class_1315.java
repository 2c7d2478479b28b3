// Stand-in for Minecraft's entity/EntityData, only what CompanionAI calls.
package net.minecraft;

public interface class_1315 {
}
