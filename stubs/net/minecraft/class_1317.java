// Stand-in for Minecraft's entity/SpawnRestriction, only what CompanionAI calls.
package net.minecraft;

public class class_1317 {
    /** Whether a mob of the type may spawn naturally at a position. */
    @FunctionalInterface
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_1936 world, class_3730 reason, class_2338 pos, class_5819 random);
    }
}
