package com.sytabex.companionai.rescue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;

import java.util.Optional;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_7923;
import net.minecraft.class_8111;

/** What the rescue tests share: fatal hits, item ids and the living companions by name. */
final class Rescue {
    private Rescue() {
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

    /** The living companion near the player with this name, if any. */
    static Optional<CompanionEntity> named(String name) {
        return TestGame.world().method_8390(CompanionEntity.class, TestGame.player().method_5829().method_1014(32),
                e -> e.method_5805() && name.equals(e.method_5477().getString())).stream().findFirst();
    }
}
