/*
 * Single-field payload that identifies a companion by entity id, registered as
 * companionai:open_companion_backpack.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record OpenCompanionBackpackPayload(int entityId) implements class_8710 {
    public static final class_8710.class_9154<OpenCompanionBackpackPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "open_companion_backpack"));

    /**
     * One-field codec: the record is just the id, and decoding passes the value read straight to
     * the constructor.
     */
    public static final class_9139<class_2540, OpenCompanionBackpackPayload> STREAM_CODEC =
            class_9139.method_56434(class_9135.field_48550, OpenCompanionBackpackPayload::entityId, OpenCompanionBackpackPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
