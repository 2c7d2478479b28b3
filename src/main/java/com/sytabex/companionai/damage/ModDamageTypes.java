/*
 * Defines registry keys for two custom damage types and builds damage sources from them. Each
 * source is made by looking its key up in the given level's registry access at call time, so a
 * source needs a live level. Both public factories share one private helper and differ only in the
 * key they pass.
 */
package com.sytabex.companionai.damage;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

import org.jetbrains.annotations.Nullable;

/**
 * Damage types do mod; as fontes de dano são montadas a partir do registro do mundo.
 */
public final class ModDamageTypes {

    private ModDamageTypes() {}

    /** Maldição da maré. */
    public static final class_5321<class_8110> TIDAL_CURSE =
            class_5321.method_29179(class_7924.field_42534,
                    class_2960.method_60655("companionai", "tidal_curse"));

    /** Maldição abissal. */
    public static final class_5321<class_8110> ABYSSAL_CURSE =
            class_5321.method_29179(class_7924.field_42534,
                    class_2960.method_60655("companionai", "abyssal_curse"));

    public static class_1282 tidalCurse(class_1937 level, @Nullable class_1297 attacker) {
        return create(level, TIDAL_CURSE, attacker);
    }

    public static class_1282 abyssalCurse(class_1937 level, @Nullable class_1297 attacker) {
        return create(level, ABYSSAL_CURSE, attacker);
    }

    private static class_1282 create(class_1937 level, class_5321<class_8110> key, @Nullable class_1297 attacker) {
        // The holder is fetched again on every call from this level's damage type registry, not
        // cached in a static field.
        class_6880<class_8110> holder = level.method_30349()
                .method_30530(class_7924.field_42534)
                .method_40290(key);
        // The nullable attacker is passed straight into the new damage source.
        return new class_1282(holder, attacker);
    }
}
