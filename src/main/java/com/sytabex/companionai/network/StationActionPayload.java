package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Executa uma ação em uma estação de serviço. {@code service} nomeia a estação e
 * {@code action} a operação ({@link #UNLOCK} ou {@link #OPEN}).
 */
public record StationActionPayload(int entityId, String service, String action) implements class_8710 {
    public static final String UNLOCK = "unlock";
    public static final String OPEN = "open";

    public static final class_8710.class_9154<StationActionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "station_action"));
    /**
     * The service and action strings are sent raw, so values other than UNLOCK or OPEN still
     * decode.
     */
    public static final class_9139<class_2540, StationActionPayload> STREAM_CODEC =
            class_9139.method_56436(class_9135.field_48550, StationActionPayload::entityId,
                    class_9135.field_48554, StationActionPayload::service,
                    class_9135.field_48554, StationActionPayload::action,
                    StationActionPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
