// Stand-in for Minecraft's entity/Leashable, only what CompanionAI calls.
package net.minecraft;

/** Something a lead can hold; nothing is ever leashed in the stand-in. */
public interface class_9817 {
    /**
     * Always false; Minecraft's is true while a lead holder is set.
     */
    default boolean method_60953() { return false; } // isLeashed
}
