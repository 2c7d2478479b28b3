// Stand-in for Fabric API's PacketSender, only what CompanionAI calls.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;

/** Sends payloads to the other side of one connection (the JOIN event passes the joining player's). */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(class_8710 payload);
}
