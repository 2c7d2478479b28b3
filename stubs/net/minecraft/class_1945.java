// Stand-in for Minecraft's world/ModifiableWorld (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_1945 {
    boolean method_30093(class_2338 pos, boolean dropItems, class_1297 breakingEntity, int maxUpdateDepth); // breakBlock
    boolean method_8649(class_1297 entity); // spawnEntity
    boolean method_8650(class_2338 pos, boolean move); // removeBlock
    boolean method_8652(class_2338 pos, class_2680 state, int flags); // setBlockState
}
