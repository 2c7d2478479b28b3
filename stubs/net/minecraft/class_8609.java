// Stand-in for Minecraft's server/network/ServerCommonNetworkHandler (inferred), only what CompanionAI calls.
package net.minecraft;

/** The server end of a player's connection; packets go nowhere (menus reach the client through PlayLink). */
public abstract class class_8609 {
    public void method_14364(class_2596<?> packet) { } // sendPacket
}
