// Stand-in for Minecraft's block/FallingBlock, only what CompanionAI calls.
package net.minecraft;


/** Sand and gravel; the stand-in has no physics, so they do not fall. */
public abstract class class_2346 extends class_2248 {
    protected class_2346(class_4970.class_2251 settings) {
        super(settings);
    }
}
