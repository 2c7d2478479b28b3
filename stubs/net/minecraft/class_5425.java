// Stand-in for Minecraft's world/ServerWorldAccess, only what CompanionAI calls.
package net.minecraft;


public interface class_5425 extends class_1936 {
}
