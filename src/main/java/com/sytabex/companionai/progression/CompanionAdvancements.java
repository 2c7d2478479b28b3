/*
 * Grants advancements from the companionai namespace to a server player. Each grant looks up the
 * advancement by path and completes its criterion named "granted". The string constants are the
 * paths intended for grant.
 */
package com.sytabex.companionai.progression;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

/**
 * Aciona os advancements do CompanionAI (namespace {@code companionai}).
 */
public final class CompanionAdvancements {
    public static final String TAMED = "tamed";
    public static final String CLASS_CHOSEN = "class_chosen";
    public static final String FIRST_REBORN = "first_reborn";
    public static final String LEGENDARY_RUNE = "legendary_rune";
    public static final String KEEPSAKE = "keepsake";
    public static final String MEMENTO = "memento";
    public static final String TRIAL_CHAMBER = "trial_chamber";

    private CompanionAdvancements() {
    }

    /** Concede o advancement {@code name} e a raiz da árvore ao jogador. */
    public static void grant(class_3222 player, String name) {
        // Awards "root" before the requested path, so the tree's root is unlocked together with
        // any child. Passing "root" itself simply awards it twice.
        award(player, "root");
        award(player, name);
    }

    private static void award(class_3222 player, String path) {
        // Builds the id companionai:<path> and looks it up through the player's server.
        class_8779 holder = player.field_13995.method_3851()
                .method_12896(class_2960.method_60655("companionai", path));
        // The lookup result can be null. Skipping that case means an unknown path grants nothing
        // and raises no error.
        if (holder != null) {
            player.method_14236().method_12878(holder, "granted");
        }
    }
}
