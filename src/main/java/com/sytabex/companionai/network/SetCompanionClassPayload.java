/*
 * Defines the message that sets a companion's class. It carries the target entity id and a class
 * id string under the type id companionai:set_companion_class.
 */
package com.sytabex.companionai.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Define a classe do companion pelo id da classe. */
public record SetCompanionClassPayload(int entityId, String classId) implements class_8710 {
    public static final class_8710.class_9154<SetCompanionClassPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("companionai", "set_companion_class"));
    /**
     * Writes entityId and then classId, and reads them back in the same order into the
     * constructor. The string is not checked here; if it is later resolved with
     * CompanionClass.fromId, an unknown id becomes APPRENTICE.
     */
    public static final class_9139<class_2540, SetCompanionClassPayload> STREAM_CODEC =
            class_9139.method_56435(class_9135.field_48550, SetCompanionClassPayload::entityId,
                    class_9135.field_48554, SetCompanionClassPayload::classId,
                    SetCompanionClassPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
