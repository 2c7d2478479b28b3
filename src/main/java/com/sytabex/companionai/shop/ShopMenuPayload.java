package com.sytabex.companionai.shop;

import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Payload to open ShopMenu on the client with companion id. */
public record ShopMenuPayload(int entityId) {
    /**
     * The entity id is sent as a VarInt; the client uses it to look up the companion in its own
     * level.
     */
    public static final class_9139<class_9129, ShopMenuPayload> STREAM_CODEC =
            class_9139.method_56434(class_9135.field_48550, ShopMenuPayload::entityId, ShopMenuPayload::new);
}
