/*
 * Checks companion storage through the game's own menu and network paths. Shop tests open the
 * villager's AldeaoShopMenu with key G and a button click, buy by clicking server menu slots, and
 * compare offers, prices and stock with the tier JSON resources. The slot helpers reach a shop
 * slot by skipping the menu's chest slots first. Other tests check overflow drops, the villager
 * chest across an NBT save and load, the miner's ore-only chest, and which
 * OpenCompanionStoragePayload requests open nothing. Before each test the player's inventory is
 * saved and emptied; after it the saved items are put back.
 */
package com.sytabex.companionai.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.AldeaoShopScreen;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.menu.FilteredOreChestMenu;
import com.sytabex.companionai.network.OpenCompanionStoragePayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.shop.AldeaoShopMenu;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class StorageAndShopTest {
    private final class_3222 player = TestGame.player();
    private List<class_1799> inventory;

    @BeforeEach
    void save() {
        // Saved before restorePlayer and the emptying below, so the after-test restore brings back
        // what the player held.
        inventory = TestGame.saveInventory();
        TestGame.restorePlayer();
        // Starting from an empty inventory makes emerald and item counts exact, as the price check
        // relies on.
        player.method_31548().method_5448();
    }

    @AfterEach
    void restore() {
        TestGame.restorePlayer(inventory);
    }

    /** The items of {@code data/companionai/aldeao_shop/tier_N.json}: item id to {count, price, max_stock}. */
    private static Map<String, int[]> tierFile(int tier) throws Exception {
        // A later entry with the same id replaces an earlier one in the map.
        Map<String, int[]> items = new HashMap<>();
        // If the resource is absent, getResourceAsStream yields null and the InputStreamReader
        // constructor throws.
        try (var in = new InputStreamReader(StorageAndShopTest.class.getResourceAsStream(
                "/data/companionai/aldeao_shop/tier_" + tier + ".json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("items")) {
                JsonObject o = e.getAsJsonObject();
                // Index 0 is the count, 1 the price and 2 the daily stock; the tests read them in
                // that order.
                items.put(o.get("id").getAsString(), new int[] {o.get("count").getAsInt(), o.get("price").getAsInt(),
                        o.get("max_stock").getAsInt()});
            }
        }
        return items;
    }

    /** Opens the villager's shop from its menu's shop button; returns the server's menu. */
    private static AldeaoShopMenu openShop() {
        // The villager must be close to the player for the menu to open; the tests place it at x
        // 3.
        TestGame.run("key G", "click companionai.gui.tip.shop");
        // Both the client screen and the server menu are checked, so the open went through the
        // network.
        assertInstanceOf(AldeaoShopScreen.class, TestGame.client().field_1755);
        return assertInstanceOf(AldeaoShopMenu.class, TestGame.player().currentScreenHandler);
    }

    private static class_1799 shopSlot(AldeaoShopMenu menu, int i) {
        // Shop slots follow the chest's slots in the menu: with a 27-slot chest, shop slot 0 is
        // menu slot 27.
        return menu.method_7611(menu.getChestSize() + i).method_7677();
    }

    /** The items the five tier-1 slots offer. */
    private static List<class_1792> tier1Items(AldeaoShopMenu menu) {
        // Slots 0 to 4 are the tier-1 offers; slot 5 starts tier 2.
        return java.util.stream.IntStream.range(0, 5).mapToObj(i -> shopSlot(menu, i).method_7909()).toList();
    }

    private static String buy(AldeaoShopMenu menu, int i) {
        // Clicks as the test player on the server menu, then runs one tick and returns its printed
        // text, which carries the shop's message keys.
        menu.method_7593(menu.getChestSize() + i, 0, class_1713.field_7790, TestGame.player());
        return TestGame.run("tick 1");
    }

    private static int emeralds() {
        // Counts emeralds across the whole player inventory.
        return TestGame.count(TestGame.player().method_31548(), class_1802.field_8687);
    }

    @Test
    @DisplayName("the villager shop loads its tiers from the data files; a purchase with emeralds moves the item and takes the price")
    void shopShowsTheTierFileAndSells() throws Exception {
        CompanionEntity villager = TestGame.ownedCompanion(3, CompanionClass.VILLAGER, 40);
        try {
            AldeaoShopMenu menu = openShop();
            Map<String, int[]> tier1 = tierFile(1);
            for (int i = 0; i < 5; i++) {
                // Turns each offered item into its registry id, the key used in tier_1.json.
                String id = class_7923.field_41178.method_10221(shopSlot(menu, i).method_7909()).toString();
                assertTrue(tier1.containsKey(id), "slot " + i + " holds " + id + ", an item of tier_1.json");
            }
            // A locked slot shows this placeholder item instead of an offer.
            assertTrue(shopSlot(menu, 5).method_31574(class_1802.field_8077), "tier 2 is locked below level 80");

            // Copied before the sale, since the slot's stack may change once bought.
            class_1799 offered = shopSlot(menu, 0).method_7972();
            String id = class_7923.field_41178.method_10221(offered.method_7909()).toString();
            int[] entry = tier1.get(id);
            // One emerald in the villager's chest and ten with the player: with a price of 4 the
            // chest pays 1, the player pays 3 and keeps 7, which is 10 - (4 - 1).
            villager.getAldeaoChestInventory().getStorage().method_5447(0, new class_1799(class_1802.field_8687, 1));
            player.method_31548().method_5447(20, new class_1799(class_1802.field_8687, 10));
            int xp = villager.getXp();

            String said = buy(menu, 0);
            // The sold message carries id, count and price in that order.
            assertTrue(said.contains("companionai.shop.sold[" + id + ", " + entry[0] + ", " + entry[1] + "]"), said);
            assertEquals(entry[0], TestGame.count(player.method_31548(), offered.method_7909()));
            assertEquals(10 - (entry[1] - 1), emeralds(), "the chest's emerald went first, the player paid the rest");
            assertTrue(villager.getAldeaoChestInventory().getStorage().method_5438(0).method_7960());
            // A level-up can reset XP, so a higher level also counts as a gain.
            assertTrue(villager.getXp() > xp || villager.getLevel() > 40, "the villager gains XP from the sale");
        } finally {
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("no sale without emeralds, on a locked slot or past the day's stock; refresh needs Master Trader, stops after two, and a new day resets both")
    void shopRules() throws Exception {
        CompanionEntity villager = TestGame.ownedCompanion(3, CompanionClass.VILLAGER, 40);
        try {
            AldeaoShopMenu menu = openShop();
            // With the emptied inventory nothing can be paid, and nothing is handed over.
            assertTrue(buy(menu, 0).contains("companionai.shop.not_enough"));
            assertEquals(0, TestGame.count(player.method_31548(), shopSlot(menu, 0).method_7909()));
            assertTrue(buy(menu, 5).contains("companionai.shop.empty_slot"), "a tier-locked slot sells nothing");

            // Sixty-four emeralds are meant to cover the whole day's stock of slot 0.
            player.method_31548().method_5447(20, new class_1799(class_1802.field_8687, 64));
            String id = class_7923.field_41178.method_10221(shopSlot(menu, 0).method_7909()).toString();
            int stock = tierFile(1).get(id)[2];
            // Buys exactly the daily stock from tier_1.json; the next click must report sold_out
            // and charge nothing.
            for (int i = 0; i < stock; i++) buy(menu, 0);
            int left = emeralds();
            assertTrue(buy(menu, 0).contains("companionai.shop.sold_out"));
            assertEquals(left, emeralds());

            // Presses menu button 0, the refresh, from the client; at level 40 the server refuses
            // it.
            TestGame.client().field_1761.method_2900(menu.field_7763, 0);
            assertTrue(TestGame.run("tick 1").contains("companionai.shop.refresh_needs_master"));

            // Level 200 reaches Master Trader; the shop is reopened so the menu sees the new
            // level.
            villager.setLevel(200);
            TestGame.run("close");
            menu = openShop();
            // Remembered to compare against the refreshed rotations and the next day's.
            List<class_1792> dayRotation = tier1Items(menu);
            TestGame.run("click companionai.shop.refresh");
            assertEquals(1, villager.getShopManualRefreshesUsed());
            assertTrue(villager.getShopDailyPurchases().isEmpty(), "a refresh restocks");
            // Taken after the first refresh, because the second could draw the first rotation
            // again; the check passes if either refresh gave a different one.
            boolean changed = !dayRotation.equals(tier1Items(menu));
            // The two numbers are the refreshes used and the limit.
            assertTrue(TestGame.run("click companionai.shop.refresh").contains("companionai.shop.refresh_done[2, 2]"));
            assertTrue(changed || !dayRotation.equals(tier1Items(menu)), "the refreshes drew another rotation");
            TestGame.client().field_1761.method_2900(menu.field_7763, 0);
            // A third press is refused and the count stays at 2.
            assertTrue(TestGame.run("tick 1").contains("companionai.shop.refresh_limit"));
            assertEquals(2, villager.getShopManualRefreshesUsed());

            // A new day, without ticking 24000 ticks: the villager's saved last shop day is yesterday's.
            villager.setShopLastRefreshDay(villager.getShopLastRefreshDay() - 1);
            TestGame.run("close");
            // Reopening on the new day resets the refresh count and gives back the rotation seen
            // before any refresh.
            menu = openShop();
            assertEquals(0, villager.getShopManualRefreshesUsed());
            assertEquals(dayRotation, tier1Items(menu), "the day's own rotation again");
        } finally {
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("a purchase that only partly fits the player's inventory drops the rest at the player")
    void purchaseThatPartlyFits() {
        CompanionEntity villager = TestGame.ownedCompanion(3, CompanionClass.VILLAGER, 40);
        try {
            AldeaoShopMenu menu = openShop();
            int i = 0;
            while (shopSlot(menu, i).method_7947() < 2) i++;
            class_1792 item = shopSlot(menu, i).method_7909();
            int count = shopSlot(menu, i).method_7947(), max = shopSlot(menu, i).method_7914();
            // Fills all 36 player slots; slot 0 then takes the item at one below its stack size,
            // and slot 20 holds the emeralds, so exactly one item fits.
            for (int s = 0; s < 36; s++) player.method_31548().method_5447(s, new class_1799(class_1802.DIRT, 64));
            player.method_31548().method_5447(0, new class_1799(item, max - 1));
            player.method_31548().method_5447(20, new class_1799(class_1802.field_8687, 64));

            assertTrue(buy(menu, i).contains("companionai.shop.sold"));
            assertEquals(max, TestGame.count(player.method_31548(), item), "one fits");
            // Sums the dropped item entities of this item in the player's box grown by 4; with an
            // offer of 4, 3 should lie there.
            int dropped = player.method_37908().method_8390(class_1542.class, player.method_5829().method_1014(4),
                    e -> e.method_6983().method_31574(item)).stream().mapToInt(e -> e.method_6983().method_7947()).sum();
            assertEquals(count - 1, dropped, "the rest lies at the player's feet");
        } finally {
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("the villager's chest keeps each stack in its slot over a save and load")
    void villagerChestSurvivesAReload() {
        CompanionEntity villager = TestGame.ownedCompanion(3, CompanionClass.VILLAGER, 40);
        try {
            // Slot 5 is filled with slots 1 to 4 empty, so the reload must keep positions, not
            // only contents.
            villager.getAldeaoChestInventory().getStorage().method_5447(0, new class_1799(class_1802.field_8687, 7));
            villager.getAldeaoChestInventory().getStorage().method_5447(5, new class_1799(class_1802.field_8861, 40));
            // Writes the villager to NBT and builds a new entity from it, the same path a save and
            // load takes.
            CompanionEntity loaded = (CompanionEntity) class_1297.loadEntity(villager.writeNbt(new class_2487()), TestGame.world());
            class_1277 chest = loaded.getAldeaoChestInventory().getStorage();
            assertEquals(7, chest.method_5438(0).method_7947());
            assertTrue(chest.method_5438(5).method_31574(class_1802.field_8861) && chest.method_5438(5).method_7947() == 40);
        } finally {
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("a miner with MINER_ORE_CHEST opens its ore chest from the menu; it takes ores only")
    void minerOreChest() {
        // Level 25 has the ore-chest skill; the level-24 miner in storageOpeningRules does not.
        CompanionEntity miner = TestGame.ownedCompanion(3, CompanionClass.MINER, 25);
        try {
            player.method_31548().method_5447(0, new class_1799(class_1802.field_8713, 5));
            player.method_31548().method_5447(1, new class_1799(class_1802.DIRT, 5));
            TestGame.run("key G", "click companionai.gui.tip.ore");
            FilteredOreChestMenu menu = assertInstanceOf(FilteredOreChestMenu.class, player.currentScreenHandler);
            // The chest's 27 slots come first, then the player's 36.
            assertEquals(27 + 36, menu.field_7761.size(), "three rows before the expanded skill");
            // Past the chest's 27 slots, the player's 27 main slots come before the hotbar, so
            // inventory slot 0 is menu slot 54 and slot 1 is 55.
            int hotbar = 27 + 27;
            TestGame.shiftClick(hotbar);
            TestGame.shiftClick(hotbar + 1);
            // The 5 ores moved into the chest's first slot.
            assertEquals(5, miner.getOreChestInventory().getStorage().method_5438(0).method_7947());
            assertTrue(miner.getOreChestInventory().getStorage().method_5438(0).method_31574(class_1802.field_8713));
            assertEquals(5, TestGame.count(player.method_31548(), class_1802.DIRT), "dirt is no ore: it stays with the player");
        } finally {
            TestGame.discard(miner);
        }
    }

    @Test
    @DisplayName("the ore chest and the shop open only for the owner, within 16 blocks, of a companion with the class and skill")
    void storageOpeningRules() {
        // Each companion fails one rule: too low a level for the skill, the wrong class, too low a
        // villager level, no owner, or too far away.
        CompanionEntity youngMiner = TestGame.ownedCompanion(3, CompanionClass.MINER, 24);
        CompanionEntity apprentice = TestGame.ownedCompanion(5, CompanionClass.APPRENTICE, 40);
        CompanionEntity youngVillager = TestGame.ownedCompanion(7, CompanionClass.VILLAGER, 9);
        CompanionEntity wild = TestGame.wildCompanion(-3);
        wild.setCompanionClass(CompanionClass.VILLAGER);
        wild.setLevel(40);
        CompanionEntity far = TestGame.ownedCompanion(20, CompanionClass.VILLAGER, 40);
        try {
            for (CompanionEntity c : List.of(youngMiner, apprentice, youngVillager, wild, far)) {
                ClientPlayNetworking.send(new OpenCompanionStoragePayload(c.method_5628(), "ORE_CHEST"));
                ClientPlayNetworking.send(new OpenCompanionStoragePayload(c.method_5628(), "ALDEAO_CHEST"));
                // No screen handler means no request for any of these opened anything.
                assertNull(player.currentScreenHandler);
            }
            // At x 12 the player is within 16 blocks of the companion at x 20.
            TestGame.run("tp 12 64 0.5");
            ClientPlayNetworking.send(new OpenCompanionStoragePayload(far.method_5628(), "SHOP"));
            assertNull(player.currentScreenHandler, "an unknown storage name opens nothing");
            ClientPlayNetworking.send(new OpenCompanionStoragePayload(far.method_5628(), "ALDEAO_CHEST"));
            // The ALDEAO_CHEST name opens the villager's shop menu.
            assertInstanceOf(AldeaoShopMenu.class, player.currentScreenHandler);
        } finally {
            TestGame.discard(youngMiner, apprentice, youngVillager, wild, far);
        }
    }
}
