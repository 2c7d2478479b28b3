package com.sytabex.companionai.progression;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.memory.OwnerChronicle;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** What the progression tests share: companions placed, kills, the owner's chronicle and advancements. */
final class Prog {
    private Prog() {
    }

    /** An owned companion at x, z (block centres), away from the spawn's traffic. */
    static CompanionEntity ownedAt(double x, double z) {
        CompanionEntity c = TestGame.ownedCompanion(x);
        c.method_5808(x + 0.5, 64, z + 0.5, 0, 0);
        return c;
    }

    /** {@code killer} deals {@code victim} a fatal melee hit. */
    static void kill(class_1309 killer, class_1309 victim) {
        victim.method_5643(killer.method_48923().method_48812(killer), 1000f);
    }

    /** Gives the player a fresh owner chronicle for its kills; returns the real one for {@link #restoreChronicle}. */
    static OwnerChronicle freshChronicle() {
        OwnerChronicle saved = TestGame.player().getAttached(OwnerChronicle.ATTACHMENT);
        TestGame.player().setAttached(OwnerChronicle.ATTACHMENT, new OwnerChronicle());
        return saved;
    }

    static void restoreChronicle(OwnerChronicle saved) {
        TestGame.player().setAttached(OwnerChronicle.ATTACHMENT, saved);
    }

    /** True when the player holds the companionai advancement (granting a held criterion again reports false). */
    static boolean granted(String name) {
        class_3222 p = TestGame.player();
        var holder = p.field_13995.method_3851().method_12896(class_2960.method_60655("companionai", name));
        return holder != null && !p.method_14236().method_12878(holder, "granted");
    }
}
