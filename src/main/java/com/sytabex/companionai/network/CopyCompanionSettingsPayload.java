/*
 * Client request naming two companions by entity id: the one whose settings are read and the one
 * that receives them.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S que copia as configs do companion {@code sourceId} para o {@code targetId}. */
public record CopyCompanionSettingsPayload(int sourceId, int targetId) implements class_8710 {
    public static final class_8710.class_9154<CopyCompanionSettingsPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "copy_companion_settings"));

    /**
     * Both ids use the same int codec, so swapping the two getter pairs would silently swap source
     * and target on decode without any error.
     */
    public static final class_9139<class_2540, CopyCompanionSettingsPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, CopyCompanionSettingsPayload::sourceId,
                    class_9135.field_48550, CopyCompanionSettingsPayload::targetId,
                    CopyCompanionSettingsPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
