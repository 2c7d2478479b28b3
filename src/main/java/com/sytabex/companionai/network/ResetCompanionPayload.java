/*
 * Single-int payload; the id alone tells the receiver which companion the reset targets, and
 * nothing else is sent.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S do botão "Reset" da aba Configs, para o companion {@code entityId}. */
public record ResetCompanionPayload(int entityId) implements class_8710 {
    public static final class_8710.class_9154<ResetCompanionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "reset_companion"));

    /**
     * Encodes only entityId with the shared int codec and decodes it back through the constructor.
     */
    public static final class_9139<class_2540, ResetCompanionPayload> STREAM_CODEC =
            class_9139.method_56434(class_9135.field_48550, ResetCompanionPayload::entityId,
                    ResetCompanionPayload::new);

    /**
     * Returns TYPE, whose companionai:reset_companion id must be unique among the registered
     * payload types.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
