// Stand-in for Minecraft's world/WorldProperties (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_5217 {
    class_2338 method_56126(); // getSpawnPos
}
