package com.sytabex.companionai.rescue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;

import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_7923;

/** What the rescue tests share: deaths, item ids and the living companions by name. */
final class Rescue {
    private Rescue() {
    }

    /** Kills a companion for real: the first fatal hit of the day only downs it, so the owner helps it up first. */
    static void dieForReal(CompanionEntity c) {
        TestGame.fatalHit(c);
        TestGame.run("use " + c.method_5477().getString());
        TestGame.fatalHit(c);
        // One tick lets the death be processed, so the drops and the fallen entry exist when the
        // caller looks for them.
        TestGame.run("tick 1");
    }

    /**
     * The registry id as text, for use in give commands.
     */
    static String id(class_1792 item) {
        return class_7923.field_41178.method_10221(item).toString();
    }

    /** The living companion near the player with this name, if any. */
    static Optional<CompanionEntity> named(String name) {
        // Searches a box grown 32 blocks around the player; dead companions of the same name are
        // skipped, so a revived one is found instead of the body.
        return TestGame.world().method_8390(CompanionEntity.class, TestGame.player().method_5829().method_1014(32),
                e -> e.method_5805() && name.equals(e.method_5477().getString())).stream().findFirst();
    }
}
