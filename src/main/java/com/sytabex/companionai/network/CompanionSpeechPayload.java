/*
 * Server-to-client line of companion speech, sent as a ready text component together with the
 * speaking entity's id.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8824;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C que entrega uma fala do companion ao cliente, já pronta como texto.
 */
public record CompanionSpeechPayload(int entityId, class_2561 line) implements class_8710 {

    public static final class_8710.class_9154<CompanionSpeechPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "companion_speech"));

    /**
     * The text component codec needs a registry-aware buffer, which is why this codec is typed on
     * class_9129 instead of the plain class_2540 the other payloads use; the payload must be
     * registered where that buffer type is supplied.
     */
    public static final class_9139<class_9129, CompanionSpeechPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, CompanionSpeechPayload::entityId,
                    class_8824.field_48540, CompanionSpeechPayload::line,
                    CompanionSpeechPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
