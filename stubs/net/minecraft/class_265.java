// Stand-in for Minecraft's util/shape/VoxelShape, only what CompanionAI calls.
package net.minecraft;

/** A block's collision shape, kept as its boxes (empty for air and passable blocks). */
public class class_265 {
    private final java.util.List<class_238> boxes;

    public class_265(java.util.List<class_238> boxes) {
        this.boxes = java.util.List.copyOf(boxes);
    }

    public boolean method_1110() { return boxes.isEmpty(); } // isEmpty
}
