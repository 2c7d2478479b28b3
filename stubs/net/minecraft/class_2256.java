// Stand-in for Minecraft's block/Fertilizable, only what CompanionAI calls.
package net.minecraft;


/** A block bone meal makes grow. */
public interface class_2256 {
    boolean method_9651(class_4538 world, class_2338 pos, class_2680 state); // isFertilizable
    boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state); // canGrow
    void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state); // grow
}
