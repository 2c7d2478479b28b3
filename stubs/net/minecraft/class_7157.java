// Stand-in for Minecraft's command/CommandRegistryAccess, only what CompanionAI calls.
package net.minecraft;


/** The registries commands may read while they are registered; the mod reads none. */
public class class_7157 {
}
