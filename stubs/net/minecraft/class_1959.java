// Stand-in for Minecraft's world/biome/Biome, only what CompanionAI calls.
package net.minecraft;


/** A biome; the stand-in knows biomes only by their keys. */
public final class class_1959 {
    class_1959() {
    }
}
