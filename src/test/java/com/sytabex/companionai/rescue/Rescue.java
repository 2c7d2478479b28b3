package com.sytabex.companionai.rescue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.hud.CompanionHud;
import com.sytabex.companionai.entity.CompanionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8111;

/** What the rescue tests share: named companions, fatal hits, the player's inventory and the speech the client got. */
final class Rescue {
    private Rescue() {
    }

    /** An owned companion {@code dx} blocks east of the spawn, named so that {@code use <name>} finds it. */
    static CompanionEntity owned(double dx, String name) {
        CompanionEntity c = TestGame.ownedCompanion(dx);
        c.method_5665(class_2561.method_43470(name));
        return c;
    }

    /** A plain hit big enough to kill. */
    static boolean fatalHit(class_1309 e) {
        return e.method_5643(e.method_48923().method_48797(class_8111.field_42348, null, null), 1000f);
    }

    /** Kills a companion for real: the first fatal hit of the day only downs it, so the owner helps it up first. */
    static void dieForReal(CompanionEntity c) {
        fatalHit(c);
        TestGame.run("use " + c.method_5477().getString());
        fatalHit(c);
        TestGame.run("tick 1");
    }

    static String id(class_1792 item) {
        return class_7923.field_41178.method_10221(item).toString();
    }

    static List<class_1799> saveInventory() {
        class_1661 inv = TestGame.player().method_31548();
        List<class_1799> saved = new ArrayList<>();
        for (int i = 0; i < inv.method_5439(); i++) saved.add(inv.method_5438(i).method_7972());
        return saved;
    }

    static void restoreInventory(List<class_1799> saved) {
        class_1661 inv = TestGame.player().method_31548();
        for (int i = 0; i < saved.size(); i++) inv.method_5447(i, saved.get(i));
    }

    /** Closes any screen, stands the player up at the spawn looking ahead, and puts the inventory back. */
    static void restorePlayer(List<class_1799> inventory) {
        for (int i = 0; i < 3 && client().field_1755 != null; i++) TestGame.run("close");
        class_3222 p = TestGame.player();
        if (p.method_5715()) TestGame.run("sneak");
        restoreInventory(inventory);
        TestGame.run("tp 0.5 64 0.5");
        p.method_36456(0);
        p.method_36457(0);
        TestGame.run("tick 1");
    }

    static class_310 client() {
        return TestGame.GAME.client;
    }

    /** The living companion near the spawn with this name. */
    static CompanionEntity named(String name) {
        return TestGame.world().method_8390(CompanionEntity.class, TestGame.player().method_5829().method_1014(32),
                e -> e.method_5805() && name.equals(e.method_5477().getString())).stream().findFirst().orElseThrow();
    }

    /** The item entities lying near the spawn. */
    static List<class_1542> drops() {
        return TestGame.world().method_8390(class_1542.class, TestGame.player().method_5829().method_1014(24), e -> true);
    }

    static void discardDrops() {
        TestGame.discard(drops().toArray(class_1297[]::new));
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
