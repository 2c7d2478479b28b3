// Stand-in for Minecraft's world/BlockRenderView (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_1920 extends class_1922 {
    int method_8314(class_1944 type, class_2338 target); // getLightLevel
}
