// Stand-in for Minecraft's world/LocalDifficulty, only what CompanionAI calls.
package net.minecraft;


/** How hard the place is; the stand-in has no difficulty to report. */
public class class_1266 {
}
