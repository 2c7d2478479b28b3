// Stand-in for Brigadier's Message, only what CompanionAI calls.
package com.mojang.brigadier;

/** A text shown to the player; Minecraft's Text (class_2561) implements it. */
public interface Message {
    String getString();
}
