package com.sytabex.companionai.progression;

import com.sytabex.companionai.TestGame;

import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_2985;
import net.minecraft.class_3222;

/** What the progression tests share: kills and advancements. */
final class Prog {
    private Prog() {
    }

    /** {@code killer} deals {@code victim} a fatal melee hit. */
    static void kill(class_1309 killer, class_1309 victim) {
        // 1000 damage is far above the health of any mob these tests spawn, so one hit kills. The
        // source names the killer, so the kill is credited to it.
        victim.method_5643(killer.method_48923().method_48812(killer), 1000f);
    }

    /** True when the player holds the companionai advancement (granting a held criterion again reports false). */
    static boolean granted(String name) {
        class_3222 p = TestGame.player();
        var holder = p.field_13995.method_3851().method_12896(class_2960.method_60655("companionai", name));
        // Every call leaves the advancement held, so a test must revoke it before the step that
        // should grant it. An unknown name reports false.
        return holder != null && !p.method_14236().method_12878(holder, "granted");
    }

    /** Takes the companionai advancement from the player, as loading its saved advancements without it does. */
    static void revoke(String name) {
        class_2985 tracker = TestGame.player().method_14236();
        class_2487 saved = tracker.writeNbt(), kept = new class_2487();
        // Every other entry is copied unchanged, so reading the copy back loses only this
        // advancement.
        for (String id : saved.method_10541()) if (!id.equals("companionai:" + name)) kept.method_10566(id, saved.method_10580(id));
        tracker.readNbt(kept);
    }
}
