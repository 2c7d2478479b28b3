// Stand-in for Minecraft's particle/SimpleParticleType, only what CompanionAI calls.
package net.minecraft;

/** A particle type without parameters, which is its own effect. */
public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(class_2960 id) {
        super(id);
    }
}
