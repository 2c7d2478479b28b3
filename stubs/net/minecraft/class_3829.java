// Stand-in for Minecraft's util/Clearable (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_3829 {
    /**
     * Does nothing by default; Minecraft's clear has no body and must be implemented.
     */
    default void method_5448() { } // clear
}
