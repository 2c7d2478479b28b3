/*
 * Defines the message that renames a companion. It carries the target entity id and the new name
 * under the type id companionai:set_companion_name.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Renomeia o companion. */
public record SetCompanionNamePayload(int entityId, String name) implements class_8710 {
    /**
     * Length limit for a name. STREAM_CODEC does not reference it, so the codec passes names
     * longer than 32 characters as they are.
     */
    public static final int MAX_LEN = 32;

    public static final class_8710.class_9154<SetCompanionNamePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "set_companion_name"));
    /**
     * Encodes entityId and then name, and reads them back in the same order into the constructor.
     */
    public static final class_9139<class_2540, SetCompanionNamePayload> STREAM_CODEC =
            class_9139.method_56435(class_9135.field_48550, SetCompanionNamePayload::entityId,
                    class_9135.field_48554, SetCompanionNamePayload::name,
                    SetCompanionNamePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
