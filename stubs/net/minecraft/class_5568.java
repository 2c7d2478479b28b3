// Stand-in for Minecraft's world/entity/EntityLike (inferred), only what CompanionAI calls.
package net.minecraft;


/** What a world needs of an entity to store and find it. */
public interface class_5568 {
    class_2338 method_24515(); // getBlockPos
    int method_5628(); // getId
    java.util.UUID method_5667(); // getUuid
    class_238 method_5829(); // getBoundingBox
}
