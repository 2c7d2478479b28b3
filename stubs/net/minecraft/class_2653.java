// Stand-in for Minecraft's network/packet/s2c/play/ScreenHandlerSlotUpdateS2CPacket, only what CompanionAI calls.
package net.minecraft;

/** Tells the client that a slot of the open screen handler now holds the stack. */
public class class_2653 implements class_2596<Object> {
    private final int syncId;
    private final int revision;
    private final int slot;
    private final class_1799 stack;

    public class_2653(int syncId, int revision, int slot, class_1799 stack) {
        this.syncId = syncId;
        this.revision = revision;
        this.slot = slot;
        this.stack = stack.method_7972();
    }

    public int syncId() { return syncId; }

    public int revision() { return revision; }

    public int slot() { return slot; }

    public class_1799 stack() { return stack; }
}
