// Stand-in for Minecraft's scoreboard/ScoreHolder, only what CompanionAI calls.
package net.minecraft;

public interface class_9015 {
    /**
     * Null here; Minecraft's default gives the scoreboard name as a text.
     */
    default class_2561 method_5476() { return null; } // getDisplayName
}
