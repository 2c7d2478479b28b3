// Stand-in for Minecraft's network/packet/CustomPayload, only what CompanionAI calls.
package net.minecraft;

/** A mod's packet; its id picks the codec it is sent with. */
public interface class_8710 {
    class_8710.class_9154<? extends class_8710> method_56479(); // getId

    public static record class_9154<T extends class_8710>(class_2960 id) {
    }
}
