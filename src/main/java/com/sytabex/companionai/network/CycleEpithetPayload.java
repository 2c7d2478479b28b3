/*
 * Asks the server to move one companion's epithet forward or, with the flag set, to return it to
 * automatic choice.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S que passa ao próximo epíteto do companion; {@code resetToAuto} volta ao automático. */
public record CycleEpithetPayload(int entityId, boolean resetToAuto) implements class_8710 {
    public static final class_8710.class_9154<CycleEpithetPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "cycle_epithet"));

    /**
     * Encodes the entity id and then the boolean; the flag alone tells the handler which of the
     * two requests was made.
     */
    public static final class_9139<class_2540, CycleEpithetPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, CycleEpithetPayload::entityId,
                    class_9135.field_48547, CycleEpithetPayload::resetToAuto,
                    CycleEpithetPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
