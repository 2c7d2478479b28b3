// Stand-in for Minecraft's world/gen/structure/Structure, only what CompanionAI calls.
package net.minecraft;


/** A generated structure; the stand-in generates none. */
public abstract class class_3195 {
}
