// Stand-in for Minecraft's block/FenceGateBlock, only what CompanionAI calls.
package net.minecraft;


/** A gate that lets things through when open. */
public class class_2349 extends class_2248 {
    public static final class_2746 field_11026 = class_2746.of("open"); // OPEN

    class_2349(class_4970.class_2251 settings) {
        super(settings);
        setProperties(field_11026);
    }
}
