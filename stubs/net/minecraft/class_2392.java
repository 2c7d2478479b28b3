// Stand-in for Minecraft's particle/ItemStackParticleEffect, only what CompanionAI calls.
package net.minecraft;

/** Particles are not shown, so it holds nothing. */
public class class_2392 implements class_2394 {
    /**
     * Ignores both arguments; Minecraft's effect keeps the type and stack.
     */
    public class_2392(class_2396<class_2392> type, class_1799 stack) {
    }
}
