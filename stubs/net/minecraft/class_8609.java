// Stand-in for Minecraft's server/network/ServerCommonNetworkHandler (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.function.Consumer;


/** The server end of a player's connection: packets go to whatever the launcher set as the other end. */
public abstract class class_8609 {
    private Consumer<class_2596<?>> packetSink = packet -> { };

    /** Where sent packets are delivered (the client's handler, when a client plays as this player). */
    public void setPacketSink(Consumer<class_2596<?>> packetSink) { this.packetSink = packetSink; }

    public void method_14364(class_2596<?> p0) { packetSink.accept(p0); } // sendPacket
}
