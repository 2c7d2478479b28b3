// Stand-in for Minecraft's server/network/ServerPlayNetworkHandler, only what CompanionAI calls.
package net.minecraft;

/** The server's connection to one player (see class_8609). */
public class class_3244 extends class_8609 implements class_5629 {
    public final class_3222 field_14140; // player

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }
}
