// Stand-in for Minecraft's util/ActionResult, only what CompanionAI calls.
package net.minecraft;

/** What an interaction did: SUCCESS and CONSUME accepted it, PASS lets others try, FAIL refuses it. */
public enum class_1269 {
    field_5812, // SUCCESS
    field_21466, // CONSUME
    field_5811, // PASS
    field_5814; // FAIL
}
