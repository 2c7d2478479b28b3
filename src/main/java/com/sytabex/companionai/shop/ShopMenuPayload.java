package com.sytabex.companionai.shop;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Payload to open ShopMenu on the client with companion id. */
public record ShopMenuPayload(int entityId) {
    /**
     * The entity id is sent as a VarInt; the client uses it to look up the companion in its own
     * level.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopMenuPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, ShopMenuPayload::entityId, ShopMenuPayload::new);
}
