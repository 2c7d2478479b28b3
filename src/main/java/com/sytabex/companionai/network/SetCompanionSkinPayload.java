/*
 * Defines the message that steps a companion's skin. It carries the target entity id and a
 * direction int under the type id companionai:set_companion_skin.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Pede a próxima/anterior skin do companion, conforme {@code direction}. */
public record SetCompanionSkinPayload(int entityId, int direction) implements class_8710 {
    public static final class_8710.class_9154<SetCompanionSkinPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "set_companion_skin"));
    /**
     * Both fields go through the same int codec, entityId first and direction second. No range is
     * applied to direction here, so any int value is encoded and decoded unchanged.
     */
    public static final class_9139<class_2540, SetCompanionSkinPayload> STREAM_CODEC =
            class_9139.method_56435(class_9135.field_48550, SetCompanionSkinPayload::entityId,
                    class_9135.field_48550, SetCompanionSkinPayload::direction,
                    SetCompanionSkinPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
