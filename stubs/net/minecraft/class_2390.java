// Stand-in for Minecraft's particle/DustParticleEffect, only what CompanionAI calls.
package net.minecraft;

/** Coloured dust of a given size. */
public class class_2390 implements class_2394 {
    private final org.joml.Vector3f color;
    private final float scale;

    public class_2390(org.joml.Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }
}
