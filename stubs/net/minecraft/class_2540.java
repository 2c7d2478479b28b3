// Stand-in for Minecraft's network/PacketByteBuf, only what CompanionAI calls.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/** A byte buffer over another one (netty's duplicate: the bytes are shared, the indices are its own). */
@SuppressWarnings("deprecation")
public class class_2540 extends io.netty.buffer.DuplicatedByteBuf {
    /**
     * Unlike Minecraft's buffer, which moves the parent's indices, this one keeps its own.
     */
    public class_2540(ByteBuf parent) {
        super(parent);
    }
}
