// Stand-in for Minecraft's world/CollisionView (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_1941 extends class_1922 {
    boolean method_18026(class_238 box); // isSpaceEmpty
    boolean method_8587(class_1297 entity, class_238 box); // isSpaceEmpty
}
