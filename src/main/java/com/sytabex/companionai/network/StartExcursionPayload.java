package com.sytabex.companionai.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Launch the excursion offer at {@code index} with the given companion; {@code index == REROLL}
 * re-rolls the offers instead. */
public record StartExcursionPayload(int index, int companionId) implements CustomPacketPayload {

    /** Sentinel index = re-roll the offers. */
    public static final int REROLL = -1;

    /**
     * Routing depends on this namespace and path matching on both ends.
     */
    public static final Type<StartExcursionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("companionai", "start_excursion"));

    /**
     * The index goes first, so REROLL, which is minus one, takes five bytes as a VAR_INT.
     */
    public static final StreamCodec<FriendlyByteBuf, StartExcursionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, StartExcursionPayload::index,
                    ByteBufCodecs.VAR_INT, StartExcursionPayload::companionId,
                    StartExcursionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
