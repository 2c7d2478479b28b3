// Stand-in for Minecraft's particle/ParticleEffect, only what CompanionAI calls.
package net.minecraft;

/** A particle to spawn: its type and parameters. */
public interface class_2394 {
}
