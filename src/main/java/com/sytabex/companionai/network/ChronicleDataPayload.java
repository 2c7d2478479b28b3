/*
 * Pairs a companion's entity id with a string of chronicle data in one payload, registered as
 * companionai:chronicle_data.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ChronicleDataPayload(int entityId, String data) implements class_8710 {

    public static final class_8710.class_9154<ChronicleDataPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("companionai", "chronicle_data"));

    /**
     * Writes entityId first and the data string second; decoding rebuilds the record through the
     * canonical constructor in that same order.
     */
    public static final class_9139<class_2540, ChronicleDataPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, ChronicleDataPayload::entityId,
                    class_9135.field_48554, ChronicleDataPayload::data,
                    ChronicleDataPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
