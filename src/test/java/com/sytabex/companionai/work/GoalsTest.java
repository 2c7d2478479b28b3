/*
 * Tests that drive the running game through TestGame: each one places an owned companion, and
 * often a creeper or blocks, on the row at Z, advances the server with tick commands, then checks
 * health, position, blocks, cooldowns, storage or speech. Before every test the player's inventory
 * is saved and the player is teleported onto that row. After every test the inventory is handed
 * back. Each test removes its entities and resets the blocks it changed in a finally block, so the
 * next scene starts from the same ground whether or not the asserts passed.
 */
package com.sytabex.companionai.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.SetCompanionModePayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1548;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3962;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/**
 * The goal selector at work. The scenes are 30 blocks south of the spawn, where the player stands during a test, so
 * that the wild starter companion near the spawn does not join the fights.
 */
class GoalsTest {
    /**
     * Row shared by the teleport and every spawn, so companions placed at x 6 to 12 stand a few
     * blocks east of the player at x 0.5.
     */
    private static final int Z = 30;
    /**
     * Filled before each test and passed back after it, so items given or taken during a scene do
     * not leak into the next one.
     */
    private List<class_1799> inventory;

    @BeforeEach
    void goSouth() {
        inventory = TestGame.saveInventory();
        // The added 0.5 puts the player in the middle of a block rather than on its edge.
        TestGame.run("tp 0.5 64 " + (Z + 0.5));
    }

    @AfterEach
    void restore() {
        TestGame.restorePlayer(inventory);
    }

    @Test
    @DisplayName("the goal selector runs combat: a warrior hunts a hostile near its owner and hits it")
    void warriorAttacksAHostile() {
        CompanionEntity warrior = TestGame.ownedCompanion(6, Z, CompanionClass.WARRIOR, 20);
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 9, Z);
        try {
            float health = creeper.method_6032();
            // Ticks one at a time for up to 100 ticks and stops as soon as the creeper reports the
            // warrior as its attacker, so the asserts run right after the first hit and not after
            // a longer fight.
            for (int t = 0; t < 100 && creeper.method_6065() != warrior; t++) TestGame.run("tick 1");
            assertTrue(creeper.method_6032() < health, "the hostile was hit");
            assertSame(warrior, creeper.method_6065(), "by the warrior");
        } finally {
            TestGame.discard(warrior, creeper);
        }
    }

    @Test
    @DisplayName("a warrior with WARRIOR_STOMP knocks back and hurts a nearby hostile, then cools down")
    void warriorStomp() {
        // The warrior is set to level 55 and checked below to hold WARRIOR_STOMP. Its mode is
        // switched to IDLE over the client channel before the creeper appears.
        CompanionEntity warrior = TestGame.ownedCompanion(6, Z, CompanionClass.WARRIOR, 55);
        ClientPlayNetworking.send(new SetCompanionModePayload(warrior.method_5628(), "IDLE"));
        // Two blocks from the warrior (x 8 against x 6): the squared distance is 4, well inside
        // the stomp's 4-block radius (16 squared), so the stomp fires on the next tick.
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 8, Z);
        try {
            assertTrue(warrior.hasSkill(Skill.WARRIOR_STOMP));
            float health = creeper.method_6032();
            TestGame.run("tick 1");
            // Starting from x 8, ending past x 9 means the creeper was pushed more than a block
            // east, away from the warrior, within a single tick.
            assertTrue(creeper.method_23317() > 9.0, "pushed away from the warrior: " + creeper.method_23317());
            // The 0.01 tolerance accepts only a single 5-point loss, so an extra melee hit in the
            // same tick would fail this check.
            assertEquals(health - 5.0f, creeper.method_6032(), 0.01f);
            assertFalse(warrior.isCooldownReady(Skill.WARRIOR_STOMP), "the stomp cools down");
        } finally {
            TestGame.discard(warrior, creeper);
        }
    }

    @Test
    @DisplayName("a downed warrior does not stomp")
    void downedWarriorDoesNotStomp() {
        CompanionEntity warrior = TestGame.ownedCompanion(6, Z, CompanionClass.WARRIOR, 55);
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 8, Z);
        try {
            // Leaves the warrior downed rather than dead, which the next line confirms before any
            // tick runs.
            TestGame.fatalHit(warrior);
            assertTrue(warrior.isDowned());
            TestGame.run("tick 1");
            // Full health plus a cooldown that is still ready show that the stomp never started,
            // not merely that it missed.
            assertEquals(creeper.method_6063(), creeper.method_6032(), "the hostile was not hurt");
            assertTrue(warrior.isCooldownReady(Skill.WARRIOR_STOMP));
        } finally {
            TestGame.discard(warrior, creeper);
        }
    }

    @Test
    @DisplayName("a spell lancer's hit lays its tidal curse, a data-pack damage type that hurts every second")
    void spellLancerCurse() {
        CompanionEntity lancer = TestGame.ownedCompanion(6, Z, CompanionClass.SPELL_LANCER, 30);
        lancer.method_24346(true);
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 8, Z);
        try {
            // Calls the attack directly instead of waiting for the goal selector, so the curse is
            // laid at a known moment.
            lancer.method_6121(creeper);
            assertTrue(lancer.getTidalCursedTargets().containsKey(creeper.method_5667()));
            float health = creeper.method_6032();
            // 21 ticks is just over one second at 20 ticks a second, which leaves room for at
            // least one curse tick.
            TestGame.run("tick 21");
            assertTrue(creeper.method_6032() < health, "the curse hurt the target");
        } finally {
            TestGame.discard(lancer, creeper);
        }
    }

    @Test
    @DisplayName("the goal selector runs work: a companion with a pickaxe mines an exposed ore next to it")
    void minerMinesAnOre() {
        CompanionEntity miner = TestGame.ownedCompanion(7, Z, CompanionClass.MINER, 10);
        miner.getInventory().method_5447(0, new class_1799(class_1802.field_8387));
        // One block below the companion's standing height of 64 and two blocks east of it. Flag 3
        // updates neighbours and sends the change to clients.
        class_2338 ore = new class_2338(9, 63, Z);
        class_3218 world = TestGame.world();
        try {
            world.method_8652(ore, class_2246.COAL_ORE.method_9564(), 3);
            TestGame.run("tick 200");
            assertFalse(world.method_8320(ore).method_27852(class_2246.COAL_ORE), "the ore is mined");
            assertTrue(miner.countStored(class_1802.field_8713) > 0, "the coal is in the miner's inventory");
        } finally {
            // Puts grass back so the floor under later scenes stays the same.
            world.method_8652(ore, class_2246.GRASS_BLOCK.method_9564(), 3);
            TestGame.discard(miner);
        }
    }

    @Test
    @DisplayName("CompanionFarmGoal harvests a mature crop next to a villager with VILLAGER_HARVEST_BASIC")
    void villagerHarvestsAMatureCrop() {
        CompanionEntity villager = TestGame.ownedCompanion(7, Z, CompanionClass.VILLAGER, 10);
        class_2338 soil = new class_2338(9, 63, Z + 1), crop = soil.method_10084();
        class_3218 world = TestGame.world();
        try {
            assertTrue(villager.hasSkill(Skill.VILLAGER_HARVEST_BASIC));
            world.method_8652(soil, class_2246.FARMLAND.method_9564(), 3);
            world.method_8652(crop, class_2246.field_10293.method_9564(), 3);
            class_2302 wheat = (class_2302) class_2246.field_10293;
            // Applies growth steps with the world's random until the wheat counts as mature, since
            // one step does not always reach full age.
            for (class_2680 s; !wheat.method_9825(s = world.method_8320(crop)); ) {
                wheat.method_9652(world, world.method_8409(), crop, s);
            }
            TestGame.run("tick 200");
            class_2680 after = world.method_8320(crop);
            // Passes if the crop is gone or is any block state other than mature wheat, so a
            // replanted young crop also counts.
            assertFalse(after.method_27852(wheat) && wheat.method_9825(after), "the mature wheat is harvested");
            assertTrue(Work.stored(villager.getAldeaoChestInventory().getStorage(), class_1802.field_8861, true) > 0,
                    "the wheat is in the villager's chest, marked as its produce");
        } finally {
            world.method_8652(crop, class_2246.field_10124.method_9564(), 3);
            world.method_8652(soil, class_2246.GRASS_BLOCK.method_9564(), 3);
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("a villager with VILLAGER_COMPOSTER empties a ready composter (level 8) next to it")
    void villagerEmptiesAReadyComposter() {
        // Uses the skill's own unlock level, so the test follows any change to that level.
        CompanionEntity villager = TestGame.ownedCompanion(7, Z, CompanionClass.VILLAGER, Skill.VILLAGER_COMPOSTER.getUnlockLevel());
        class_2338 composter = new class_2338(9, 64, Z + 1);
        class_3218 world = TestGame.world();
        try {
            // Level 8 is the ready state, holding bone meal to collect.
            world.method_8652(composter, class_2246.COMPOSTER.method_9564().method_11657(class_3962.field_17565, 8), 3);
            TestGame.run("tick 200");
            assertEquals(0, world.method_8320(composter).method_11654(class_3962.field_17565), "the bone meal is taken out");
        } finally {
            world.method_8652(composter, class_2246.field_10124.method_9564(), 3);
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("the goal selector runs survival: a badly hurt companion retreats to its owner from a hostile")
    void hurtCompanionRetreats() {
        // Starts 11.5 blocks from the player and five blocks from the creeper. Its health is
        // dropped to 1 below, which counts as badly hurt.
        CompanionEntity c = TestGame.ownedCompanion(12, Z, CompanionClass.APPRENTICE, 1);
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 17, Z);
        var mark = TestGame.speechMark();
        try {
            c.method_6033(1.0f);
            // Ticks for up to 60 ticks until the companion is within 8 blocks of the player,
            // compared as a squared distance against 64.
            for (int t = 0; t < 60 && c.method_5858(TestGame.player()) >= 8 * 8; t++) TestGame.run("tick 1");
            assertTrue(c.method_5858(TestGame.player()) < 8 * 8, "back near the owner: " + c.method_23317());
            assertNotSame(c, creeper.method_6065(), "it fled instead of fighting");
            // The speech mark taken before the ticks limits the check to lines spoken during this
            // scene.
            assertTrue(TestGame.saidSince(mark).contains("companionai.retreat."));
        } finally {
            TestGame.discard(c, creeper);
        }
    }
}
