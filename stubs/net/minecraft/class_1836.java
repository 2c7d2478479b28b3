// Stand-in for Minecraft's item/tooltip/TooltipType, only what CompanionAI calls.
package net.minecraft;


public interface class_1836 {
}
