// Stand-in for Minecraft's text/StringVisitable, only what CompanionAI calls.
package net.minecraft;

public interface class_5348 {
}
