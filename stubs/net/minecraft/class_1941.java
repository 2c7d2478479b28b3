// Stand-in for Minecraft's world/CollisionView (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_1941 extends class_1922 {
    boolean method_18026(class_238 p0); // isSpaceEmpty
    boolean method_8587(class_1297 p0, class_238 p1); // isSpaceEmpty
}
