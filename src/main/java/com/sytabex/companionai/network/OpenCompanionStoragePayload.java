package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * C2S packet para abrir um storage do companion. {@code storage} nomeia a chave
 * registrada (ex.: {@code "ORE_CHEST"}).
 */
public record OpenCompanionStoragePayload(int entityId, String storage) implements class_8710 {
    /** Chave registrada do storage de minérios. */
    public static final String ORE_CHEST = "ORE_CHEST";
    /** Chave registrada do storage dos aldeões. */
    public static final String ALDEAO_CHEST = "ALDEAO_CHEST";

    public static final class_8710.class_9154<OpenCompanionStoragePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "open_companion_storage"));

    /**
     * storage is free text on the wire. Only the registered keys, such as ORE_CHEST and
     * ALDEAO_CHEST, name a storage; any other value matches nothing.
     */
    public static final class_9139<class_2540, OpenCompanionStoragePayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, OpenCompanionStoragePayload::entityId,
                    class_9135.field_48554, OpenCompanionStoragePayload::storage,
                    OpenCompanionStoragePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
