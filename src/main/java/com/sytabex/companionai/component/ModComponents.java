package com.sytabex.companionai.component;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

/**
 * Data components próprios do mod.
 *
 * <p><b>PRODUCED_BY_COMPANION</b> — etiqueta booleana, persistida e sincronizada
 * com o cliente, que marca itens produzidos por companions.
 */
public final class ModComponents {

    private ModComponents() {}

    public static final class_9331<Boolean> PRODUCED_BY_COMPANION = register(
            "produced_by_companion",
            b -> b.method_57881(Codec.BOOL).method_57882(class_9135.field_48547));

    /**
     * Shared helper: builds the component type with the given builder tweaks and registers it
     * under the companionai namespace, so every component gets the same id scheme.
     */
    private static <T> class_9331<T> register(String id,
            UnaryOperator<class_9331.class_9332<T>> op) {
        return class_2378.method_10230(class_7923.field_49658,
                class_2960.method_60655("companionai", id),
                op.apply(class_9331.method_57873()).method_57880());
    }

    /**
     * Empty on purpose; calling it loads the class, which runs the static registration above.
     */
    public static void register() {
        // dispara o static init acima
    }
}
