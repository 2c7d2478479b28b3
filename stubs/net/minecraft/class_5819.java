// Stand-in for Minecraft's util/math/random/Random, only what CompanionAI calls.
package net.minecraft;

/** Random numbers from a java.util.Random. */
public interface class_5819 {
    /** Where new generators take their seeds: the system property {@code random.seed} makes a run repeatable. */
    java.util.Random SEEDS = new java.util.Random(Long.getLong("random.seed", System.nanoTime()));

    /** A generator with the next seed. */
    static class_5819 method_43047() { // create
        java.util.Random random = new java.util.Random(SEEDS.nextLong());
        return () -> random;
    }

    /** The java.util.Random the numbers come from. */
    java.util.Random random();

    default int method_43048(int bound) { return random().nextInt(bound); } // nextInt
    default void method_43052(long seed) { random().setSeed(seed); } // setSeed
    default boolean method_43056() { return random().nextBoolean(); } // nextBoolean
    default float method_43057() { return random().nextFloat(); } // nextFloat
    default double method_43058() { return random().nextDouble(); } // nextDouble
}
