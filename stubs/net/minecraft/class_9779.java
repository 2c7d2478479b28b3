// Stand-in for Minecraft's client/render/RenderTickCounter, only what CompanionAI calls.
package net.minecraft;


public interface class_9779 {
}
