// Stand-in for Minecraft's ? (only a spurious owner of Items.field_28866 in the names table), only what CompanionAI calls.
package net.minecraft;

public class class_5838 {
}
