/*
 * Tests the villager's daily export of surplus produce and the apprentice's portable station,
 * driven by ticking and by payloads sent as the client sends them. Exports read the villager's
 * chest, where the PRODUCED_BY_COMPANION component tells its produce apart from the player's
 * items, and Work.stored counts stacks with or without that mark. Station requests carry a service
 * name and an action. Their effect is read from PortableStation's state for each service, the
 * companion's inventory and the player's open handler. The player inventory is saved and reset
 * before each test and put back after it.
 */
package com.sytabex.companionai.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.StationActionPayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.station.CompanionAnvilMenu;
import com.sytabex.companionai.station.PortableStation;
import com.sytabex.companionai.station.PortableStation.Service;
import com.sytabex.companionai.station.PortableStation.State;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class ExportAndStationTest {
    private List<class_1799> inventory;

    @BeforeEach
    void save() {
        inventory = TestGame.saveInventory();
        // The reset runs after the save, so every test starts from a reset player while restore
        // still returns the real inventory.
        TestGame.restorePlayer();
    }

    @AfterEach
    void restore() {
        TestGame.restorePlayer(inventory);
    }

    /** Wheat the villager grew (marked as its produce), or the player's own when {@code produced} is false. */
    private static class_1799 wheat(int count, boolean produced) {
        class_1799 s = new class_1799(class_1802.field_8861, count);
        // Only stacks with this mark count as the villager's produce for export.
        if (produced) s.method_57379(ModComponents.PRODUCED_BY_COMPANION, true);
        return s;
    }

    /** A level-50 apprentice for the station, sitting so that it stays within the owner's 16 blocks. */
    private static CompanionEntity sittingApprentice() {
        // Level 50 covers the furnace and the anvil but not enchanting.
        CompanionEntity c = TestGame.ownedCompanion(4, CompanionClass.APPRENTICE, 50);
        c.method_24346(true);
        return c;
    }

    @Test
    @DisplayName("when the day changes, a villager trades its surplus produce for emeralds in its chest and tells its owner")
    void villagerExportsSurplus() {
        CompanionEntity villager = TestGame.ownedCompanion(4, CompanionClass.VILLAGER, 10);
        class_1277 chest = villager.getAldeaoChestInventory().getStorage();
        // Slots 1 to 3 hold 96 marked and 64 unmarked wheat.
        chest.method_5447(1, wheat(64, true));
        chest.method_5447(2, wheat(32, true));
        chest.method_5447(3, wheat(64, false));
        var mark = TestGame.speechMark();
        try {
            TestGame.run("tick 100");
            // 96 marked minus the 64 kept leaves 32 surplus, and 32 / 16 gives exactly 2 of the
            // payment item, counted unmarked.
            assertEquals(2, Work.stored(chest, class_1802.field_8687, false), "32 wheat over the 64 kept, at 16 a piece");
            // Exactly the 64 kept marked wheat remains.
            assertEquals(64, Work.stored(chest, class_1802.field_8861, true));
            assertEquals(64, Work.stored(chest, class_1802.field_8861, false), "the player's own wheat is not sold");
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.aldeao_export"));
        } finally {
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("one export a day, capped at 4 emeralds below level 50; the next day exports again")
    void exportOncePerDayWithinTheCap() {
        CompanionEntity villager = TestGame.ownedCompanion(4, CompanionClass.VILLAGER, 10);
        class_1277 chest = villager.getAldeaoChestInventory().getStorage();
        try {
            // The first 100 ticks run on an empty chest, so the wheat added next arrives on a day
            // that has already had its export.
            TestGame.run("tick 100");
            // 192 marked wheat is 128 over the 64 kept, worth 128 / 16 = 8.
            for (int i = 1; i <= 3; i++) chest.method_5447(i, wheat(64, true));
            TestGame.run("tick 200");
            assertEquals(192, Work.stored(chest, class_1802.field_8861, true), "nothing more the same day");
            // A new day, without ticking 24000 ticks: the villager's saved last export day is yesterday's.
            villager.setLastExportDay(villager.getLastExportDay() - 1);
            TestGame.run("tick 100");
            assertEquals(4, Work.stored(chest, class_1802.field_8687, false), "the cap, not the 8 the surplus is worth");
            // The cap of 4 sells 4 x 16 = 64 wheat, leaving 192 - 64 = 128.
            assertEquals(128, Work.stored(chest, class_1802.field_8861, true));
        } finally {
            TestGame.discard(villager);
        }
    }

    @Test
    @DisplayName("the portable station offers the furnace and anvil by level, unlocks them for their cost and opens them")
    void portableStation() {
        CompanionEntity c = sittingApprentice();
        PortableStation station = c.getStation();
        var mark = TestGame.speechMark();
        try {
            // The ticks let the station make its offers for the companion's level.
            TestGame.run("tick 100");
            assertEquals(State.OFFERED, station.get(Service.FURNACE));
            assertEquals(State.OFFERED, station.get(Service.ANVIL));
            assertEquals(State.LOCKED, station.get(Service.ENCHANT), "enchanting is offered at 60");
            assertTrue(TestGame.saidSince(mark).contains("companionai.station.offer"));

            mark = TestGame.speechMark();
            // Unlocking with nothing to pay reports missing and leaves the furnace OFFERED.
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "furnace", "unlock"));
            assertTrue(TestGame.saidSince(mark).contains("companionai.station.missing"));
            assertEquals(State.OFFERED, station.get(Service.FURNACE));

            // Ten of the cost item go in slot 0; the unlock takes 8 and leaves 2.
            c.getInventory().method_5447(0, new class_1799(class_1802.field_20412, 10));
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "furnace", "unlock"));
            assertEquals(State.UNLOCKED, station.get(Service.FURNACE));
            assertEquals(2, c.countStored(class_1802.field_20412), "8 cobblestone paid");
            mark = TestGame.speechMark();
            // Opening the unlocked furnace gives a spoken report, checked through speech.
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "furnace", "open"));
            assertTrue(TestGame.saidSince(mark).contains("companionai.station.furnace_report"));

            // Slots 1 and 2 hold the anvil's cost, so the unlock and the open can run back to
            // back.
            c.getInventory().method_5447(1, new class_1799(class_1802.field_8773, 3));
            c.getInventory().method_5447(2, new class_1799(class_1802.field_8620, 4));
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "anvil", "unlock"));
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "anvil", "open"));
            assertInstanceOf(CompanionAnvilMenu.class, TestGame.player().currentScreenHandler);
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("station requests need a known service and the owner within 16 blocks; an offered service does not open")
    void stationRules() {
        CompanionEntity c = sittingApprentice();
        PortableStation station = c.getStation();
        try {
            TestGame.run("tick 100");
            // Exactly 8 of the cost item, enough for a furnace unlock, so the last check shows
            // that nothing was paid.
            c.getInventory().method_5447(0, new class_1799(class_1802.field_20412, 8));
            // The anvil is only OFFERED here, so open must not bring up a handler.
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "anvil", "open"));
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "rng", "open"));
            assertNull(TestGame.player().currentScreenHandler, "neither the offered anvil nor the locked slot machine opens");
            // An unlock for smithing is sent as well, before the player moves away.
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "smithing", "unlock"));
            // The player moves to x -20, at least 24 blocks along x from a companion spawned at 4,
            // beyond the 16-block limit.
            TestGame.run("tp -20 64 0.5");
            ClientPlayNetworking.send(new StationActionPayload(c.method_5628(), "furnace", "unlock"));
            assertEquals(State.OFFERED, station.get(Service.FURNACE), "too far to unlock");
            assertEquals(8, c.countStored(class_1802.field_20412), "nothing paid");
        } finally {
            TestGame.discard(c);
        }
    }
}
