// Stand-in for Minecraft's world/HeightLimitView (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_5539 {
    int method_31600(); // getTopY
    int method_31607(); // getBottomY
}
