// Stand-in for Minecraft's entity/CrossbowUser, only what CompanionAI calls.
package net.minecraft;

public interface class_3745 extends class_1603 {
    class_1309 method_5968(); // getTarget
}
