// Stand-in for Minecraft's screen/slot/SlotActionType, only what CompanionAI calls.
package net.minecraft;


/**
 * Minecraft also has SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
 */
public enum class_1713 {
    field_7790, // PICKUP
    field_7794; // QUICK_MOVE
}
