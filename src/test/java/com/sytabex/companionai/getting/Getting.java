package com.sytabex.companionai.getting;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.hud.CompanionHud;
import com.sytabex.companionai.entity.CompanionEntity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** What the tests of this package share: players joining, the player's inventory, and the companions' speech. */
final class Getting {
    private Getting() {
    }

    /** A new player joining the server at {@code x 64 z}, the way the launcher joins its own player. */
    static class_3222 join(String name, double x, double z) {
        class_3222 player = new class_3222(TestGame.player().field_13995, TestGame.world(),
                UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        player.method_5808(x, 64, z, 0, 0);
        player.field_13995.method_3760().onPlayerConnect(player);
        return player;
    }

    /** The stand-in has no disconnect: takes the player off the list and out of the world. */
    static void leave(class_3222 player) {
        player.field_13995.method_3760().getPlayerList().remove(player);
        TestGame.discard(player);
    }

    static CompanionEntity named(CompanionEntity companion, String name) {
        companion.method_5665(class_2561.method_43470(name));
        return companion;
    }

    static int count(class_3222 player, class_1792 item) {
        class_1661 inv = player.method_31548();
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

    /** Puts the inventory back and the player back at the spawn, standing. */
    static void restorePlayer(List<class_1799> inventory) {
        class_3222 p = TestGame.player();
        for (int i = 0; i < inventory.size(); i++) p.method_31548().method_5447(i, inventory.get(i));
        home();
    }

    /** The player back at the spawn, standing, looking ahead. */
    static void home() {
        class_3222 p = TestGame.player();
        if (p.method_5715()) TestGame.run("sneak");
        TestGame.run("tp 0.5 64 0.5");
        p.method_36456(0);
        p.method_36457(0);
    }

    static void emptyHand() {
        TestGame.player().method_6122(class_1268.field_5808, class_1799.field_8037);
    }

    /** Marks the speech the client has shown so far. */
    static Set<Object> speechMark() {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(CompanionHud.historySnapshot());
        return seen;
    }

    /** What the companions said since {@code mark}, after a tick delivered it. */
    static String saidSince(Set<Object> mark) {
        TestGame.run("tick 1");
        return CompanionHud.historySnapshot().stream().filter(e -> !mark.contains(e))
                .map(e -> e.line().getString()).collect(Collectors.joining("\n"));
    }
}
