/*
 * Network payload carrying one entity id, registered under companionai:open_companion_curios.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Payload para abrir a tela de acessórios (curios) do companion indicado por entityId.
 */
public record OpenCompanionCuriosPayload(int entityId) implements class_8710 {

    public static final class_8710.class_9154<OpenCompanionCuriosPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "open_companion_curios"));

    /**
     * Encodes the record by its entityId using class_9135.field_48550 and rebuilds it through the
     * canonical constructor.
     */
    public static final class_9139<class_2540, OpenCompanionCuriosPayload> STREAM_CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, OpenCompanionCuriosPayload::entityId,
                    OpenCompanionCuriosPayload::new);

    /**
     * Returns the shared TYPE, so every instance reports the same id.
     */
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
