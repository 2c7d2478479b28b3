package com.sytabex.companionai.commanding;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.hud.CompanionHud;
import com.sytabex.companionai.entity.CompanionEntity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;

/** What the tests of this package share: the player's state put back after a test, and the companions' speech. */
final class Play {
    private Play() {
    }

    /** The name {@link #named} gives, so that "use NAME" right-clicks that companion whatever stands in the way. */
    static final String NAME = "Commanded";

    static CompanionEntity named(CompanionEntity c) {
        c.method_5665(class_2561.method_43470(NAME));
        return c;
    }

    static class_310 client() {
        return TestGame.GAME.client;
    }

    /** Closes any screen and menu and puts the player back at the spawn, standing, empty-handed, looking ahead. */
    static void restorePlayer() {
        if (client().field_1755 != null) TestGame.run("close");
        class_3222 p = TestGame.player();
        p.method_7346(); // and the server's menu, should a screen have gone without telling it
        if (p.method_5715()) TestGame.run("sneak");
        p.method_6122(class_1268.field_5808, class_1799.field_8037);
        TestGame.run("tp 0.5 64 0.5");
        p.method_36456(0);
        p.method_36457(0);
        TestGame.run("tick 1");
    }

    /** Marks the companions' speech heard so far; {@link #saidSince} returns what they said after it. */
    static Set<Object> mark() {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        seen.addAll(CompanionHud.historySnapshot());
        return seen;
    }

    static String saidSince(Set<Object> mark) {
        List<CompanionHud.HistEntry> now = CompanionHud.historySnapshot();
        return now.stream().filter(e -> !mark.contains(e)).map(e -> e.line().getString())
                .collect(Collectors.joining("\n"));
    }
}
