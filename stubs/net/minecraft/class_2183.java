// Stand-in for Minecraft's command/argument/EntityAnchorArgumentType, only what CompanionAI calls.
package net.minecraft;

public class class_2183 {
    /** Which point of an entity a look or a position refers to. */
    public static enum class_2184 {
        field_9853, // FEET
        field_9851 // EYES
    }
}
