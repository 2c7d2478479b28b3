package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client → Server: abrir a GUI de companion por entityId conhecido do cliente,
 * sem passar por raytrace de olhar.
 */
public record OpenCompanionByIdPayload(int entityId) implements class_8710 {
    public static final class_8710.class_9154<OpenCompanionByIdPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "open_companion_by_id"));

    /**
     * Carries only the id the client knows about. The receiver still has to check that this entity
     * exists.
     */
    public static final class_9139<class_2540, OpenCompanionByIdPayload> STREAM_CODEC =
            class_9139.method_56434(class_9135.field_48550, OpenCompanionByIdPayload::entityId, OpenCompanionByIdPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
