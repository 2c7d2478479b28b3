/*
 * Defines the message that sets a companion's mode. It carries the target entity id and a mode
 * string under the type id companionai:set_companion_mode.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Define o modo do companion. */
public record SetCompanionModePayload(int entityId, String mode) implements class_8710 {
    public static final class_8710.class_9154<SetCompanionModePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "set_companion_mode"));
    /**
     * Encodes entityId and then mode, and decodes them in that order. No list of accepted modes
     * exists here, so any string passes through unchanged.
     */
    public static final class_9139<class_2540, SetCompanionModePayload> STREAM_CODEC =
            class_9139.method_56435(class_9135.field_48550, SetCompanionModePayload::entityId,
                    class_9135.field_48554, SetCompanionModePayload::mode,
                    SetCompanionModePayload::new);

    /**
     * Returns the shared TYPE, so every instance reports the same id.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
