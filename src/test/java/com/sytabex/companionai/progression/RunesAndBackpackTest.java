/*
 * Checks the companion's runes menu, rune drops from kills and the backpack held in the runes
 * menu, all through open payloads and shift-clicks in the open menu. Each test saves the player's
 * inventory before it runs and restores it afterwards, so items placed in slots 9 to 11 don't leak
 * into other tests. Menu slot numbers come from player inventory slots through the offset
 * constants, and rune drops are gathered from one fixed spot after a batch of kills.
 */
package com.sytabex.companionai.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.CompanionBackpackScreen;
import com.sytabex.companionai.client.gui.CompanionRunesScreen;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.ModItems;
import com.sytabex.companionai.network.OpenCompanionBackpackPayload;
import com.sytabex.companionai.network.OpenCompanionRunesPayload;
import com.sytabex.companionai.runes.ModRunes;
import com.sytabex.companionai.runes.RuneFamily;
import com.sytabex.companionai.runes.RuneItem;
import com.sytabex.companionai.runes.RuneTier;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2371;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class RunesAndBackpackTest {
    /** Player inventory slot 9 (first row) is slot 6 of the runes menu and slot 27 of the backpack menu. */
    private static final int RUNES_MENU_INV = 6 - 9, BACKPACK_MENU_INV = 27 - 9, RUNES_MENU_BACKPACK = 5;
    /**
     * Taken from the shared test player once per test instance; the items set in it are undone by
     * restore.
     */
    private final class_1661 inv = TestGame.player().method_31548();
    private List<class_1799> saved;

    @BeforeEach
    void save() {
        saved = TestGame.saveInventory();
    }

    @AfterEach
    void restore() {
        TestGame.restorePlayer(saved);
    }

    private static void openRunes(CompanionEntity c) {
        ClientPlayNetworking.send(new OpenCompanionRunesPayload(c.method_5628()));
    }

    @Test
    @DisplayName("the runes payload opens the runes screen; a shift-clicked legendary rune fills a rune slot, adds its attack and set bonus and grants legendary_rune; other items stay out")
    void runesMenu() {
        CompanionEntity c = TestGame.ownedCompanion(4);
        try {
            inv.method_5447(9, new class_1799(ModRunes.get(RuneFamily.LAMINA, RuneTier.LEGENDARY)));
            inv.method_5447(10, new class_1799(class_1802.field_20412, 3));
            openRunes(c);
            assertInstanceOf(CompanionRunesScreen.class, TestGame.client().field_1755);
            // Worked: inventory slot 9 + (-3) is runes menu slot 6; slot 10 below becomes menu
            // slot 7.
            TestGame.shiftClick(9 + RUNES_MENU_INV);
            TestGame.shiftClick(10 + RUNES_MENU_INV);
            assertTrue(c.getRunes().method_5438(0).method_31574(ModRunes.get(RuneFamily.LAMINA, RuneTier.LEGENDARY)));
            assertEquals(1, c.getRunes().method_5438(0).method_7947());
            assertTrue(inv.method_5438(9).method_7960());
            // The non-rune stack must end up in neither the rune slots nor the backpack slot.
            assertEquals(0, TestGame.count(c.getRunes(), class_1802.field_20412) + TestGame.count(c.getBackpackSlot(), class_1802.field_20412));

            // The attack bonus is checked only after one game tick has run.
            TestGame.run("tick 1");
            // The expected bonus is the legendary tier's own value for the family plus the
            // family's set bonus, compared with a tolerance of 1e-6.
            assertEquals(RuneFamily.LAMINA.individual(RuneTier.LEGENDARY) + RuneFamily.LAMINA.setBonus(), c.getRuneAttackBonus(), 1e-6);
            assertTrue(Prog.granted(CompanionAdvancements.LEGENDARY_RUNE));
        } finally {
            TestGame.discard(c);
        }
    }

    /** Kills {@code n} mobs of {@code type} by {@code killer} at 30 30 from the spawn; returns the runes they dropped. */
    private static List<RuneItem> killAndCollectRunes(class_1309 killer, class_1299<? extends class_1309> type, int n) {
        // Every mob spawns at the same spot and is removed after its kill, so all drops collect
        // where one sweep can find them.
        for (int i = 0; i < n; i++) {
            class_1309 mob = TestGame.spawn(type, -30, -30);
            Prog.kill(killer, mob);
            mob.method_31472();
        }
        // Drops are discarded before filtering, so a later batch counts only its own runes.
        List<class_1542> drops = TestGame.drops(-30, -30, 4);
        TestGame.discard(drops);
        return drops.stream().map(d -> d.method_6983().method_7909()).filter(i -> i instanceof RuneItem)
                .map(i -> (RuneItem) i).toList();
    }

    @Test
    @DisplayName("about 3% of the hostiles a player kills drop a rare or epic rune; animals and a wild companion's kills drop none")
    void runeDrops() {
        CompanionEntity wild = TestGame.wildCompanion(-28);
        var chronicle = TestGame.freshChronicle();
        try {
            List<RuneItem> runes = killAndCollectRunes(TestGame.player(), class_1299.CREEPER, 400);
            // About 3% of 400 kills is roughly 12; the wide 1 to 40 bound allows for random drop
            // rolls.
            assertTrue(runes.size() >= 1 && runes.size() <= 40, "runes from 400 kills: " + runes.size());
            assertTrue(runes.stream().allMatch(r -> r.tier() == RuneTier.RARE || r.tier() == RuneTier.EPIC));
            assertEquals(0, killAndCollectRunes(TestGame.player(), class_1299.COW, 200).size());
            // The wild companion stands near the kill spot at -28 and kills creepers there, yet
            // nothing drops.
            assertEquals(0, killAndCollectRunes(wild, class_1299.CREEPER, 200).size());
        } finally {
            TestGame.restoreChronicle(chronicle);
            TestGame.discard(wild);
        }
    }

    @Test
    @DisplayName("a backpack in the runes menu's slot opens a 27-slot backpack that keeps items, packed into the item when taken out")
    void backpack() {
        CompanionEntity c = TestGame.ownedCompanion(4);
        try {
            inv.method_5447(9, new class_1799(ModItems.COMPANION_BACKPACK));
            inv.method_5447(10, new class_1799(class_1802.field_8477, 5));
            inv.method_5447(11, new class_1799(ModItems.COMPANION_BACKPACK));
            ClientPlayNetworking.send(new OpenCompanionBackpackPayload(c.method_5628()));
            // With no backpack equipped the payload opens no screen at all.
            assertNull(TestGame.client().field_1755, "no backpack equipped, no backpack menu");

            openRunes(c);
            // Shift-clicking the backpack from inventory slot 9 (menu slot 6) puts it in the runes
            // menu's backpack slot.
            TestGame.shiftClick(9 + RUNES_MENU_INV);
            assertTrue(c.hasBackpackEquipped());
            TestGame.run("close");
            ClientPlayNetworking.send(new OpenCompanionBackpackPayload(c.method_5628()));
            assertInstanceOf(CompanionBackpackScreen.class, TestGame.client().field_1755);
            // 27 backpack slots plus the 36 player inventory slots.
            assertEquals(27 + 36, TestGame.player().currentScreenHandler.field_7761.size());
            // Worked: inventory slots 10 and 11 + 18 are backpack menu slots 28 and 29.
            TestGame.shiftClick(10 + BACKPACK_MENU_INV);
            TestGame.shiftClick(11 + BACKPACK_MENU_INV);
            assertEquals(5, TestGame.count(c.getBackpackContents(), class_1802.field_8477));
            assertEquals(0, TestGame.count(c.getBackpackContents(), ModItems.COMPANION_BACKPACK), "no backpack in a backpack");

            TestGame.run("close");
            openRunes(c);
            // Shift-clicking menu slot 5 takes the backpack out, which leaves the companion's
            // backpack contents empty.
            TestGame.shiftClick(RUNES_MENU_BACKPACK);
            assertFalse(c.hasBackpackEquipped());
            assertTrue(c.getBackpackContents().method_5442());
            // The stored items are read back by copying the container contents of every inventory
            // stack that has any into one 27-slot list, then counting the 5 items there.
            class_2371<class_1799> packed = class_2371.method_10213(27, class_1799.field_8037);
            for (int i = 0; i < inv.method_5439(); i++) {
                class_9288 content = inv.method_5438(i).method_57824(class_9334.field_49622);
                if (content != null) content.method_57492(packed);
            }
            assertEquals(5, packed.stream().filter(s -> s.method_31574(class_1802.field_8477)).mapToInt(class_1799::method_7947).sum());
        } finally {
            TestGame.discard(c);
        }
    }
}
