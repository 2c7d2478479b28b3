// Stand-in for Minecraft's world/SaveProperties (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_5219 {
    String method_150(); // getLevelName
}
