// Stand-in for Minecraft's server/network/PlayerAssociatedNetworkHandler (inferred), only what CompanionAI calls.
package net.minecraft;


public interface class_5629 {
    void method_14364(class_2596<?> packet); // sendPacket
}
