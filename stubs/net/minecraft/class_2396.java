// Stand-in for Minecraft's particle/ParticleType (inferred), only what CompanionAI calls.
package net.minecraft;

/** A kind of particle, named by its id; spawning particles does nothing in the stand-in. */
public class class_2396<T extends class_2394> {
    private final class_2960 id;

    public class_2396(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ParticleType[" + id + "]";
    }
}
