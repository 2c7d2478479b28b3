package com.sytabex.companionai.world;

import com.sytabex.companionai.TestGame;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1548;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5354;
import net.minecraft.class_7923;

/** What the world-rule tests share: a neutral hostile type, the owner's hits and the nether. */
final class World {
    /** A hostile that is also neutral (angers only when attacked), like a zombified piglin, which the stand-in has not. */
    static final class Neutral extends class_1548 implements class_5354 {
        /**
         * Matches the factory shape the type builder below takes.
         */
        Neutral(class_1299<? extends class_1548> type, class_1937 world) {
            super(type, world);
        }
    }

    /**
     * Registered once, when World is first loaded, under the namespace t7.
     */
    static final class_1299<Neutral> NEUTRAL = class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("t7", "neutral"),
            class_1299.class_1300.method_5903(Neutral::new, class_1311.field_17715).method_5905("neutral"));

    private World() {
    }

    /** The player strikes {@code victim} in melee for {@code amount}. */
    static void ownerHits(class_1309 victim, float amount) {
        // The player is the attacker of the damage source, so these hits count as his.
        victim.method_5643(victim.method_48923().method_48812(TestGame.player()), amount);
    }

    static class_3218 nether() {
        // The nether of the player's own server.
        return TestGame.player().field_13995.method_3847(class_1937.field_25180);
    }

    /** Where the player stands, to put him back after a trip. */
    record Place(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        static Place here() {
            class_3222 p = TestGame.player();
            return new Place(p.method_51469(), p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), p.method_36455());
        }

        void back() {
            // Puts back the rotation as well as the position and the world.
            TestGame.player().method_14251(world, x, y, z, yaw, pitch);
        }
    }

    /** Moves the player to {@code x 64 0.5} of {@code world}, through a dimension change when it is another world. */
    static void travel(class_3218 world, double x) {
        TestGame.player().method_14251(world, x, 64, 0.5, 0, 0);
        // One tick lets the teleport, and any dimension change, take effect before the test checks
        // anything.
        TestGame.run("tick 1");
    }
}
