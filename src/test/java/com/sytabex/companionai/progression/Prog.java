package com.sytabex.companionai.progression;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.hud.CompanionHud;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.memory.OwnerChronicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;

/** What the progression tests share: kills, advancements, slot clicks, the player's inventory and speech. */
final class Prog {
    private Prog() {
    }

    static class_310 client() {
        return TestGame.GAME.client;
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

    /** A shift-click on slot {@code slot} of the player's open menu, as the server gets it. */
    static void shiftClick(int slot) {
        TestGame.player().currentScreenHandler.method_7593(slot, 0, class_1713.field_7794, TestGame.player());
    }

    static int count(class_1263 inv, class_1792 item) {
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(item)) n += inv.method_5438(i).method_7947();
        }
        return n;
    }

    static List<class_1799> saveInventory() {
        class_1661 inv = TestGame.player().method_31548();
        List<class_1799> saved = new ArrayList<>();
        for (int i = 0; i < inv.method_5439(); i++) saved.add(inv.method_5438(i).method_7972());
        return saved;
    }

    /** Closes any screen and puts the inventory back. */
    static void restore(List<class_1799> saved) {
        if (client().field_1755 != null) TestGame.run("close");
        class_1661 inv = TestGame.player().method_31548();
        for (int i = 0; i < saved.size(); i++) inv.method_5447(i, saved.get(i));
    }

    static Set<Object> mark() {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(CompanionHud.historySnapshot());
        return seen;
    }

    /** What companions said since {@code mark}, after one tick delivered it. */
    static String saidSince(Set<Object> mark) {
        TestGame.run("tick 1");
        return CompanionHud.historySnapshot().stream().filter(e -> !mark.contains(e))
                .map(e -> e.line().getString()).collect(Collectors.joining("\n"));
    }

    /** The item entities within 4 blocks of {@code dx dz} from the spawn. */
    static List<class_1542> drops(double dx, double dz) {
        double x = 0.5 + dx, z = 0.5 + dz;
        return TestGame.world().method_8390(class_1542.class, new class_238(x - 4, 60, z - 4, x + 4, 70, z + 4), e -> true);
    }

    static void discard(List<? extends class_1297> entities) {
        TestGame.discard(entities.toArray(class_1297[]::new));
    }
}
