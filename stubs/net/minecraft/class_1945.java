// Stand-in for Minecraft's world/ModifiableWorld (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_1945 {
    boolean method_30093(class_2338 p0, boolean p1, class_1297 p2, int p3); // breakBlock
    boolean method_8649(class_1297 p0); // spawnEntity
    boolean method_8650(class_2338 p0, boolean p1); // removeBlock
    boolean method_8652(class_2338 p0, class_2680 p1, int p2); // setBlockState
}
