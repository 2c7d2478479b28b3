// Stand-in for Minecraft's particle/BlockStateParticleEffect, only what CompanionAI calls.
package net.minecraft;

/** Particles are not shown, so it holds nothing. */
public class class_2388 implements class_2394 {
    /**
     * Ignores both arguments; Minecraft's effect keeps the type and block state.
     */
    public class_2388(class_2396<class_2388> type, class_2680 blockState) {
    }
}
