package com.sytabex.companionai.menu;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Payload for the Companion GUI — the client uses the id to resolve the
 *  target entity. */
public record CompanionMenuPayload(int entityId) {
    /**
     * Encodes only the entity id as an int; the decoder rebuilds the record from that one field.
     */
    public static final class_9139<class_9129, CompanionMenuPayload> STREAM_CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, CompanionMenuPayload::entityId,
                    CompanionMenuPayload::new);
}
