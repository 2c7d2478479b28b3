/*
 * Covers the ways a player comes to have companions: wild ones spawning naturally, a
 * once-per-world starter, a once-per-player welcome gift, taming with emeralds, the creative-tab
 * entries, recruiting a friend through a payload, finding wild ones with /findcompanion, and a
 * home attachment surviving NBT. Each test starts with an emptied inventory and no recruit
 * cooldown; save keeps both in fields and restore puts them back. Tests that change world or
 * player attachments, such as the starter flag, the home and the wild registry, keep the old value
 * and restore it in finally, and every spawned companion or joined player is discarded or made to
 * leave.
 */
package com.sytabex.companionai.getting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.book.WelcomeBook;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.ModItems;
import com.sytabex.companionai.network.RecruitFriendPayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.runes.ModRunes;
import com.sytabex.companionai.spawn.CompanionHomes;
import com.sytabex.companionai.spawn.RecruitFriend;
import com.sytabex.companionai.spawn.StarterCompanionSpawner;
import com.sytabex.companionai.spawn.WildCompanionRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBiomeTags;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1826;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_5575;
import net.minecraft.class_6862;
import net.minecraft.class_7706;
import net.minecraft.class_7924;
import net.minecraft.class_9302;
import net.minecraft.class_9334;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class GettingCompanionsTest {
    private final class_3222 player = TestGame.player();
    private List<class_1799> inventory;
    /**
     * Kept as a boxed Long because the player may have no cooldown at all; a null is written back
     * as is.
     */
    private Long cooldown;

    /** The tests start with an empty inventory and no recruit cooldown; both are put back after. */
    @BeforeEach
    void save() {
        inventory = TestGame.saveInventory();
        cooldown = player.getAttached(RecruitFriend.COOLDOWN);
        // With no cooldown, recruitFriend can spend at once; the last call in this method empties
        // the inventory.
        player.setAttached(RecruitFriend.COOLDOWN, null);
        player.method_31548().method_5448();
    }

    @AfterEach
    void restore() {
        player.setAttached(RecruitFriend.COOLDOWN, cooldown);
        TestGame.restorePlayer(inventory);
    }

    /**
     * The stub biome context compares tags by identity with the one tag given; with a null tag
     * every hasTag check is false, so only the biome key can select it.
     */
    private static BiomeSelectionContext biome(String id, class_6862<class_1959> tag) {
        class_5321<class_1959> key = class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(id));
        return new BiomeSelectionContext() {
            public class_5321<class_1959> getBiomeKey() { return key; }
            public boolean hasTag(class_6862<class_1959> t) { return t == tag; }
        };
    }

    /** The grass at {@code x 63 z} with a torch beside {@code x 64 z}, so the spot is lit by day and by night. */
    private static boolean naturalSpawnAllowed(int x, int z, List<String> placed) {
        // The torch goes one block along x and its position is recorded so the finally block can
        // remove it; the grass below the spot is assumed to be there already.
        TestGame.run("setblock " + (x + 1) + " 64 " + z + " minecraft:torch");
        placed.add((x + 1) + " 64 " + z);
        return spawnRules(new class_2338(x, 64, z));
    }

    /** The spawn restriction the companion type was built with, as the world's spawn cycle asks it. */
    private static boolean spawnRules(class_2338 pos) {
        // Takes the spawn predicate from a mob builder for the companion type and calls it with
        // the world, spawn reason field_16459 and the world's random, the same call the spawn
        // cycle makes.
        class_1317.class_4306<CompanionEntity> rules = FabricEntityType.Builder.Mob.of(CompanionAI.COMPANION_ENTITY_TYPE).predicate();
        return rules.test(CompanionAI.COMPANION_ENTITY_TYPE, TestGame.world(), class_3730.field_16459, pos, TestGame.world().method_8409());
    }

    @Test
    @DisplayName("wild companions spawn as creatures in the listed biomes, lit on ground, 700 from spawn, none wild within 400")
    void naturalSpawning() {
        // Exactly one spawn entry for the companion type is expected; orElseThrow fails the test
        // if there is none.
        BiomeModifications.Spawn spawn = BiomeModifications.spawns().stream()
                .filter(s -> s.entityType() == CompanionAI.COMPANION_ENTITY_TYPE).findFirst().orElseThrow();
        assertEquals(class_1311.field_6294, spawn.spawnGroup());
        // Weight 6 and a group size of 1 to 1, so companions always spawn alone.
        assertEquals(List.of(6, 1, 1), List.of(spawn.weight(), spawn.minGroupSize(), spawn.maxGroupSize()));
        assertTrue(spawn.selector().test(biome(class_1972.field_9451.method_29177().method_12832(), null)));
        // Badlands is accepted only through the desert tag given to the stub, while an ocean with
        // no tag is refused.
        assertTrue(spawn.selector().test(biome("badlands", ConventionalBiomeTags.IS_DESERT)));
        assertFalse(spawn.selector().test(biome("ocean", null)));

        List<String> placed = new ArrayList<>();
        // This wild companion at x 1000 is 200 blocks from the spot at 800, inside the 400-block
        // exclusion, and about 707 blocks from the spot at 500, 500, outside it.
        CompanionEntity wild = TestGame.wildCompanion(1000);
        try {
            // Air under the spot removes the ground; the grass is put back right after so the
            // later spots are unaffected.
            TestGame.run("setblock 900 63 0 minecraft:air");
            assertFalse(spawnRules(new class_2338(900, 64, 0)), "no ground below: the animal rules say no");
            TestGame.run("setblock 900 63 0 minecraft:grass_block");
            // Distance from the world spawn at the origin decides it: 400, 400 is about 566 blocks
            // out and refused, 500, 500 is about 707 and allowed, so the limit lies between.
            assertFalse(naturalSpawnAllowed(400, 400, placed), "566 blocks from the world spawn");
            assertTrue(naturalSpawnAllowed(500, 500, placed), "707 blocks from the world spawn");
            assertFalse(naturalSpawnAllowed(800, 0, placed), "a wild companion 200 blocks away");
            // Taming the nearby wild companion takes it out of the exclusion, so the same spot at
            // 800, 0, torch still in place, is now allowed.
            wild.method_6170(player);
            assertTrue(spawnRules(new class_2338(800, 64, 0)), "a tamed one does not count");
        } finally {
            for (String pos : placed) TestGame.run("setblock " + pos + " minecraft:air");
            TestGame.discard(wild);
        }
    }

    @Test
    @DisplayName("the first player to join a world gets a wild starter companion 2-3 blocks away, later joins none")
    void starterCompanionOncePerWorld() {
        class_3218 overworld = player.field_13995.method_30002();
        Boolean flag = overworld.getAttached(StarterCompanionSpawner.STARTER_SPAWNED);
        // Clearing the world flag makes the next join count as the first one in this world; the
        // old value is put back in finally.
        overworld.setAttached(StarterCompanionSpawner.STARTER_SPAWNED, null);
        List<CompanionEntity> starters = new ArrayList<>();
        class_3222 first = null, second = null;
        try {
            first = Getting.join("Settler", 20.5, -20.5);
            // The search box is the player's box grown by 4 in each direction, which covers the
            // 2-3 block offset the starter is expected at.
            starters.addAll(TestGame.world().method_8390(CompanionEntity.class, first.method_5829().method_1014(4), e -> true));
            assertEquals(1, starters.size());
            CompanionEntity starter = starters.get(0);
            assertFalse(starter.method_6181());
            class_2338 d = starter.method_24515().method_10059(first.method_24515());
            // The larger of the x and z offsets: a starter at offset 2, 0, -3 gives 3.
            int reach = Math.max(Math.abs(d.method_10263()), Math.abs(d.method_10260()));
            assertTrue(reach == 2 || reach == 3, "starter at " + d);
            assertTrue(overworld.getAttached(StarterCompanionSpawner.STARTER_SPAWNED));

            // The second player joins 40 blocks away on each axis, so the first starter is outside
            // this search box, and the set flag stops a second starter.
            second = Getting.join("Latecomer", -20.5, 20.5);
            assertTrue(TestGame.world().method_8390(CompanionEntity.class, second.method_5829().method_1014(4), e -> true).isEmpty());
        } finally {
            if (first != null) Getting.leave(first);
            if (second != null) Getting.leave(second);
            TestGame.discard(starters);
            overworld.setAttached(StarterCompanionSpawner.STARTER_SPAWNED, flag);
        }
    }

    @Test
    @DisplayName("a player's first join brings the handbook and 10 emeralds; joining again, saved and loaded, brings nothing")
    void welcomeBookOncePerPlayer() {
        class_3222 newcomer = Getting.join("Newcomer", 10.5, 10.5), back = null;
        try {
            assertEquals(10, TestGame.count(newcomer.method_31548(), class_1802.field_8687));
            assertEquals(1, TestGame.count(newcomer.method_31548(), class_1802.field_8360));
            // The book is expected in slot 0, since the inventory was empty before the gift.
            class_1799 book = newcomer.method_31548().method_5438(0);
            class_9302 content = book.method_57824(class_9334.field_49606);
            assertEquals("Companion Handbook", content.title().raw());
            assertEquals(20, content.pages().size());
            assertTrue(newcomer.getAttached(WelcomeBook.RECEIVED_GUIDE));

            // The player is saved, removed, and a new player with the same id is loaded from that
            // save and joined again.
            class_2487 saved = newcomer.writeNbt(new class_2487());
            Getting.leave(newcomer);
            back = new class_3222(newcomer.field_13995, TestGame.world(), newcomer.method_5667(), "Newcomer");
            back.readNbt(saved);
            newcomer.field_13995.method_3760().onPlayerConnect(back);
            // The counts stay at 10 and 1 rather than 20 and 2, showing the items came back from
            // the save and the saved received flag stopped a second gift.
            assertEquals(10, TestGame.count(back.method_31548(), class_1802.field_8687));
            assertEquals(1, TestGame.count(back.method_31548(), class_1802.field_8360));
        } finally {
            Getting.leave(back != null ? back : newcomer);
        }
    }

    @Test
    @DisplayName("an emerald tames a wild companion 7 times in 10, for the player, and is used up each try")
    void tamingWithEmeralds() {
        // A fixed seed makes each run reseed every companion's random the same way, so the taming
        // count is repeatable.
        Random seeds = new Random(4);
        int tamed = 0;
        TestGame.run("give minecraft:emerald 60");
        for (int i = 0; i < 60; i++) {
            CompanionEntity c = TestGame.named(TestGame.wildCompanion(2), "Tamy");
            c.field_5974.method_43052(seeds.nextLong());
            TestGame.run("use Tamy");
            if (c.method_6181()) {
                tamed++;
                // A tamed companion is owned by the clicking player and method_24345 must be false
                // for it.
                assertTrue(c.method_6171(player) && !c.method_24345());
            }
            TestGame.discard(c);
        }
        assertEquals(0, TestGame.count(player.method_31548(), class_1802.field_8687), "all 60 emeralds used");
        // At 7 in 10, 60 tries average 42 tamings; the test allows 10 either way, 32 to 52.
        assertTrue(tamed >= 32 && tamed <= 52, tamed + " of 60 tamed");
    }

    @Test
    @DisplayName("in creative the emerald stays; an empty-handed click on a wild one gets a quip, at most every 2 s")
    void tamingInCreativeAndWildQuips() {
        CompanionEntity shy = TestGame.named(TestGame.wildCompanion(2), "Shy"),
                wary = TestGame.named(TestGame.wildCompanion(-4), "Wary");
        try {
            // Sets field_7477 on the player's abilities for the first part; it is cleared again
            // below and also in finally.
            player.method_31549().field_7477 = true;
            TestGame.run("give minecraft:emerald 1", "use Shy");
            // The one emerald given is still held after the use.
            assertEquals(1, player.method_6047().method_7947());

            player.method_31549().field_7477 = false;
            // The quips need an empty hand, since an emerald in hand would try to tame instead.
            TestGame.emptyHand();
            Set<Object> mark = TestGame.speechMark();
            TestGame.run("use Wary");
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.wild_prefix"));
            mark = TestGame.speechMark();
            TestGame.run("use Wary");
            // The second quip within 2 seconds is suppressed.
            assertFalse(TestGame.saidSince(mark).contains("companionai.voice.wild_prefix"), "a second click within 2 s");
            // 40 ticks are 2 seconds at 20 ticks a second; the mark from before the suppressed
            // click is reused, which works because that click said nothing.
            TestGame.run("tick 40", "use Wary");
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.wild_prefix"));
            assertFalse(wary.method_6181());
        } finally {
            player.method_31549().field_7477 = false;
            TestGame.discard(shy, wary);
        }
    }

    @Test
    @DisplayName("the spawn egg is in the Spawn Eggs tab; the runes, backpack and resurrection stone in Tools")
    void creativeTabEntries() {
        assertTrue(TestGame.run("give companionai:companion_spawn_egg").contains("Holding 1 item.companionai.companion_spawn_egg"));
        FabricItemGroupEntries eggs = new FabricItemGroupEntries(), tools = new FabricItemGroupEntries();
        // Each tab's modify-entries event is fired into a fresh collector, which then holds
        // exactly what the mod adds to that tab.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).invoker().modifyEntries(eggs);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).invoker().modifyEntries(tools);
        assertTrue(eggs.items().contains(CompanionAI.COMPANION_SPAWN_EGG));
        assertEquals(CompanionAI.COMPANION_ENTITY_TYPE, ((class_1826) CompanionAI.COMPANION_SPAWN_EGG).getEntityType());
        assertTrue(tools.items().containsAll(ModRunes.ALL));
        assertTrue(tools.items().contains(ModItems.COMPANION_BACKPACK));
        assertTrue(tools.items().contains(CompanionAI.RESURRECTION_STONE));
        assertFalse(ModRunes.ALL.isEmpty());
    }

    @Test
    @DisplayName("the recruit payload, decoded on the server, spends 8 diamonds and 16 emeralds for a level 1-10 friend of another class")
    void recruitFriend() {
        CompanionEntity caller = TestGame.ownedCompanion(3, CompanionClass.WARRIOR, 20);
        List<CompanionEntity> recruits = new ArrayList<>();
        try {
            // Exactly the price for a caller with no other owned companion nearby, so a correct
            // charge leaves both stacks at zero.
            TestGame.run("give minecraft:diamond 8", "give minecraft:emerald 16");

            ClientPlayNetworking.send(new RecruitFriendPayload(caller.method_5628()));
            // The recruit is found as any companion near the player, other than the caller, that
            // the player owns.
            recruits.addAll(TestGame.world().method_8390(CompanionEntity.class, player.method_5829().method_1014(4),
                    c -> c != caller && c.method_6171(player)));
            assertEquals(1, recruits.size());
            CompanionEntity friend = recruits.get(0);
            assertTrue(friend.getLevel() >= 1 && friend.getLevel() <= 10);
            // The friend's class is neither the apprentice class nor the caller's warrior class.
            assertNotEquals(CompanionClass.APPRENTICE, friend.getCompanionClass());
            assertNotEquals(CompanionClass.WARRIOR, friend.getCompanionClass());
            assertEquals(0, TestGame.count(player.method_31548(), class_1802.field_8477));
            assertEquals(0, TestGame.count(player.method_31548(), class_1802.field_8687));
            // The cooldown stores the world time of the recruit, which matches the current time
            // because no tick passed.
            assertEquals(TestGame.world().method_8510(), player.getAttached(RecruitFriend.COOLDOWN));
            assertTrue(TestGame.run("tick 1").contains("companionai.recruit.success["));

            ClientPlayNetworking.send(new RecruitFriendPayload(caller.method_5628()));
            // An immediate second request is refused with the cooldown line, whose argument reads
            // 90.
            assertTrue(TestGame.run("tick 1").contains("companionai.recruit.cooldown[90]"));
        } finally {
            TestGame.discard(recruits);
            TestGame.discard(caller);
        }
    }

    @Test
    @DisplayName("level 20 first, the cost grows with the owned companions near, and only the owner within 16 blocks may ask")
    void recruitFriendRules() {
        // Three companions are owned by the player; the wild one and the distant one at 20 blocks
        // are used as callers below.
        CompanionEntity caller = TestGame.ownedCompanion(3), other = TestGame.ownedCompanion(-3),
                wild = TestGame.wildCompanion(5), far = TestGame.ownedCompanion(20);
        try {
            caller.setLevel(19);
            ClientPlayNetworking.send(new RecruitFriendPayload(caller.method_5628()));
            // Level 19 is refused, with the required level 20 as the message argument.
            assertTrue(TestGame.run("tick 1").contains("companionai.recruit.too_low[20]"));

            caller.setLevel(20);
            ClientPlayNetworking.send(new RecruitFriendPayload(caller.method_5628()));
            // With several owned companions near, the price is doubled from the 8 and 16 seen in
            // recruitFriend to 16 and 32; the empty inventory cannot pay, so only the cost is
            // reported.
            assertTrue(TestGame.run("tick 1").contains("companionai.recruit.cost[16, 32]"), "three owned companions near");

            wild.setLevel(20);
            far.setLevel(20);
            ClientPlayNetworking.send(new RecruitFriendPayload(wild.method_5628()));
            ClientPlayNetworking.send(new RecruitFriendPayload(far.method_5628()));
            // Neither the wild companion nor the one past 16 blocks gets any recruit message at
            // all, even at level 20.
            assertFalse(TestGame.run("tick 1").contains("companionai.recruit"));
        } finally {
            TestGame.discard(caller, other, wild, far);
        }
    }

    @Test
    @DisplayName("/findcompanion names the nearest wild companion's block, distance and direction, or says there is none")
    void findCompanion() {
        WildCompanionRegistry registry = WildCompanionRegistry.get(player.field_13995);
        CompanionEntity c = TestGame.wildCompanion(40);
        List<CompanionEntity> wilds = new ArrayList<>();
        try {
            // After one tick the player is moved to block 25, 20.
            TestGame.run("tick 1", "tp 25.5 64 20.5");
            class_2338 at = c.method_24515();
            assertEquals(new class_2338(40, 64, 0), at);
            assertTrue(TestGame.run("/findcompanion")
                    .contains("companionai.command.findcompanion.found[40, 64, 0, 25, companionai.direction.northeast]"));

            // Every unowned companion in the world is removed from the registry, so the none
            // answer shows the command reads the registry and not the live entities.
            wilds.addAll(TestGame.world().method_18198(class_5575.method_31795(CompanionEntity.class), e -> !e.method_6181()));
            for (CompanionEntity w : wilds) registry.remove(w.method_5667());
            assertTrue(TestGame.run("/findcompanion").contains("companionai.command.findcompanion.none"));
        } finally {
            // The removed entries are written back with each companion's current dimension and
            // block.
            for (CompanionEntity w : wilds) registry.record(w.method_5667(), w.method_37908().method_27983(), w.method_24515());
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("a player's home attachment is written to NBT and read back into a new player through its codec")
    void homeAttachmentSurvivesNbt() {
        CompanionHomes.HomePos before = player.getAttached(CompanionHomes.HOME);
        CompanionHomes.HomePos home = new CompanionHomes.HomePos(TestGame.world().method_27983(), new class_2338(7, 70, -9));
        try {
            player.setAttached(CompanionHomes.HOME, home);
            class_2487 nbt = player.writeNbt(new class_2487());
            // A new player object with the same id reads the saved NBT, so the home can only come
            // from the attachment's codec.
            class_3222 loaded = new class_3222(player.field_13995, TestGame.world(), player.method_5667(), "Player");
            loaded.readNbt(nbt);
            assertEquals(home, loaded.getAttached(CompanionHomes.HOME));
        } finally {
            // Put back even when the assertion fails, so later tests see the player's original
            // home, which may be null.
            player.setAttached(CompanionHomes.HOME, before);
        }
    }
}
