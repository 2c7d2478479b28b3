// Stand-in for Minecraft's particle/DustParticleEffect, only what CompanionAI calls.
package net.minecraft;

/** Coloured dust of a given size; particles are not shown, so it holds nothing. */
public class class_2390 implements class_2394 {
    /**
     * Ignores both arguments; Minecraft's effect keeps the colour and scale.
     */
    public class_2390(org.joml.Vector3f color, float scale) {
    }
}
