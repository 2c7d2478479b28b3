// Stand-in for Minecraft's entity/Targeter, only what CompanionAI calls.
package net.minecraft;

public interface class_8152 {
    class_1309 method_5968(); // getTarget
}
