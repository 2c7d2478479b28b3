package com.sytabex.companionai.work;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.hud.CompanionHud;
import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1277;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/** What the work tests share: class companions, the player put back after a test, and the companions' speech. */
final class Work {
    private Work() {
    }

    /** An owned companion {@code dx} blocks east of the spawn, of class {@code cls} at {@code level}. */
    static CompanionEntity owned(double dx, CompanionClass cls, int level) {
        return owned(dx, 0, cls, level);
    }

    /** The same, {@code dz} blocks south of the spawn. */
    static CompanionEntity owned(double dx, double dz, CompanionClass cls, int level) {
        CompanionEntity c = TestGame.ownedCompanion(dx);
        c.method_5808(0.5 + dx, 64, 0.5 + dz, 0, 0);
        c.setCompanionClass(cls);
        c.setLevel(level);
        return c;
    }

    static List<class_1799> saveInventory() {
        class_1661 inv = TestGame.player().method_31548();
        List<class_1799> saved = new ArrayList<>();
        for (int i = 0; i < inv.method_5439(); i++) saved.add(inv.method_5438(i).method_7972());
        return saved;
    }

    /** How many of {@code item} the player carries. */
    static int count(class_1792 item) {
        class_1661 inv = TestGame.player().method_31548();
        int n = 0;
        for (int i = 0; i < inv.method_5439(); i++) if (inv.method_5438(i).method_31574(item)) n += inv.method_5438(i).method_7947();
        return n;
    }

    /** How many of {@code item} the chest holds among the companion's produce, or among the rest. */
    static int stored(class_1277 chest, class_1792 item, boolean produced) {
        int n = 0;
        for (int i = 0; i < chest.method_5439(); i++) {
            class_1799 s = chest.method_5438(i);
            if (s.method_31574(item) && Boolean.TRUE.equals(s.method_57824(ModComponents.PRODUCED_BY_COMPANION)) == produced) {
                n += s.method_7947();
            }
        }
        return n;
    }

    /** Puts the inventory back, closes any screen and brings the player back to the spawn. */
    static void restorePlayer(List<class_1799> inventory) {
        if (TestGame.GAME.client.field_1755 != null) TestGame.run("close");
        class_3222 p = TestGame.player();
        if (p.currentScreenHandler != null) p.method_7346();
        class_1661 inv = p.method_31548();
        for (int i = 0; i < inventory.size(); i++) inv.method_5447(i, inventory.get(i));
        TestGame.run("tp 0.5 64 0.5");
        p.method_36456(0);
        p.method_36457(0);
    }

    /** The speech lines the client has shown so far. */
    static List<CompanionHud.HistEntry> speech() {
        return CompanionHud.historySnapshot();
    }

    /** The speech lines the client got since {@code mark}, after one tick delivered them. */
    static String spokenSince(List<CompanionHud.HistEntry> mark) {
        TestGame.run("tick 1");
        Set<CompanionHud.HistEntry> old = Collections.newSetFromMap(new IdentityHashMap<>());
        old.addAll(mark);
        return speech().stream().filter(e -> !old.contains(e)).map(e -> e.line().getString())
                .collect(Collectors.joining("\n"));
    }
}
