/*
 * Packs the excursion board state into one custom network payload: four parallel lists for grades,
 * names, ids and levels, plus a supplies count and a reroll flag. STREAM_CODEC writes and reads
 * the fields in a fixed order, and type() links each instance to its registered identifier.
 */
package com.sytabex.companionai.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Sync do quadro de excursões: listas paralelas de graus, nomes, ids e níveis, os suprimentos e a flag de reroll. */
public record ExcursionBoardPayload(List<String> grades, List<String> names, List<Integer> ids, List<Integer> levels,
                                    int supplies, boolean canReroll) implements CustomPacketPayload {
    /**
     * The namespaced identifier companionai:excursion_board, under which this payload and its
     * codec are matched when received.
     */
    public static final Type<ExcursionBoardPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("companionai", "excursion_board"));

    /**
     * Fields are written and read in exactly this order, so reordering any pair breaks decoding.
     * Each list carries its own length prefix, so the four list sizes are encoded independently of
     * each other. VAR_INT spends fewer bytes on small values; a level of 5 takes one byte.
     */
    public static final StreamCodec<FriendlyByteBuf, ExcursionBoardPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ExcursionBoardPayload::grades,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ExcursionBoardPayload::names,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), ExcursionBoardPayload::ids,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), ExcursionBoardPayload::levels,
            ByteBufCodecs.VAR_INT, ExcursionBoardPayload::supplies,
            ByteBufCodecs.BOOL, ExcursionBoardPayload::canReroll,
            ExcursionBoardPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the shared constant, so every instance reports the same type.
        return TYPE;
    }
}
