// Stand-in for Minecraft's client/render/VertexConsumer, only what CompanionAI calls.
package net.minecraft;


/** Where vertices would go; nothing is drawn, so it takes none. */
public interface class_4588 {
}
