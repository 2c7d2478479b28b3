// Stand-in for Minecraft's network/packet/Packet, only what CompanionAI calls.
package net.minecraft;

/** A packet to the other side; the stand-in passes packets as objects. */
public interface class_2596<T> {
}
