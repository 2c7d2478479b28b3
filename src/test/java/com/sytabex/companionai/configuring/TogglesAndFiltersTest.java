/*
 * Checks that the companion menu, the ore, recycle and potion filter screens and direct toggle
 * requests change a companion's behaviours and filters, and that requests for wild, distant or
 * unskilled companions change nothing. Screens are driven through TestGame.run: "key G" opens the
 * companion menu, and "click" presses a button by its translation key, or at screen coordinates
 * with "right" for a right click. Each assertion reads the companion's getters straight after the
 * request, and every test discards its companions in a finally block.
 */
package com.sytabex.companionai.configuring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.CompanionScreen;
import com.sytabex.companionai.client.gui.OreFilterScreen;
import com.sytabex.companionai.client.gui.PotionFilterScreen;
import com.sytabex.companionai.client.gui.RecycleFilterScreen;
import com.sytabex.companionai.client.network.CompanionStorageClient;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.mining.OreCatalog;
import com.sytabex.companionai.network.OreFilterPayload;
import com.sytabex.companionai.network.PotionFilterPayload;
import com.sytabex.companionai.network.SetCompanionNamePayload;
import com.sytabex.companionai.network.SetCompanionSkinPayload;
import com.sytabex.companionai.network.SetCompanionTogglePayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.AutonomousState;

import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_339;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class TogglesAndFiltersTest {
    @AfterEach
    void restore() {
        TestGame.restorePlayer();
    }

    @Test
    @DisplayName("the menu's buttons and toggle requests switch each behaviour on the companion")
    void behaviourToggles() {
        CompanionEntity c = TestGame.ownedCompanion(3);
        try {
            // Gives the companion a worn piece in the same slot that is right-clicked further
            // down, so there is something to hide.
            c.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8267));
            // The menu is opened with G and given one tick before any of its buttons are clicked.
            TestGame.run("key G", "tick 1");
            // Each click flips one behaviour: chop and fighting hostiles go from on to off,
            // hunting animals from off to on.
            TestGame.run("click companionai.gui.tip.chop", "click companionai.gui.tip.kill_hostile",
                    "click companionai.gui.tip.kill_animal");
            assertFalse(c.isChopEnabled());
            assertFalse(c.isKillHostileInFollow());
            assertTrue(c.isKillAnimalInFollow());
            // Right-clicking the mode button steps the follow range; right-clicking a worn piece hides it.
            class_339 mode = (class_339) TestGame.client().field_1755.children().get(1);
            // Adding 1 to the button's corner coordinates lands the click just inside it.
            TestGame.run("click " + (mode.method_46426() + 1) + " " + (mode.method_46427() + 1) + " right");
            assertEquals(2, c.getFollowRange());
            CompanionScreen screen = (CompanionScreen) TestGame.client().field_1755;
            class_1735 helmet = screen.getScreenHandler().method_7611(63);
            // Slot 63's coordinates are relative to the panel, so the panel origin is added, and
            // +8 aims at the middle of the 16-pixel slot.
            TestGame.run("click " + (screen.panelX() + helmet.field_7873 + 8) + " " + (screen.panelY() + helmet.field_7872 + 8) + " right");
            assertFalse(c.isEquipVisible(class_1304.field_6169));
            // A different slot stays visible, so only the clicked piece was hidden.
            assertTrue(c.isEquipVisible(class_1304.field_6174));
            // The behaviour grid's cells send the same requests.
            int craft = c.getCraftToolsMode();
            for (String t : new String[]{"place_torch", "smelt_ore", "auto_collect", "store_in_chests", "mine",
                    "dig_to_ore", "recycle_auto", "fish", "animal_care", "self_enchant"}) {
                CompanionStorageClient.requestToggle(c, t, true);
            }
            CompanionStorageClient.requestToggle(c, "craft", true);
            assertTrue(c.isPlaceTorchEnabled() && c.isSmeltOreEnabled() && c.isAutoCollectEnabled()
                    && c.isStoreInChestsEnabled() && c.isMineEnabled() && c.isDigToOreEnabled()
                    && c.isRecycleAutoEnabled() && c.isVillagerFishEnabled() && c.isAnimalCareEnabled()
                    && c.isSelfEnchantEnabled());
            // One request advances the mode by one and wraps after three: mode 2 becomes 0, mode 0
            // becomes 1.
            assertEquals((craft + 1) % 3, c.getCraftToolsMode());
            // Ordinary toggles follow the sent value rather than flipping, so false turns mining
            // off.
            CompanionStorageClient.requestToggle(c, "mine", false);
            assertFalse(c.isMineEnabled());
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("a level-200 miner starts autonomous digging facing its way, keeps the direction over a reload, and returns")
    void autonomousToggle() {
        // The companion is made a miner at exactly the level where the autonomous skill unlocks.
        CompanionEntity c = TestGame.ownedCompanion(4, CompanionClass.MINER, Skill.MINER_AUTONOMOUS.getUnlockLevel()), loaded = null;
        try {
            // The rotation of 90 set here is what the start request turns into the direction
            // field_11039 expected below.
            c.method_36456(90);
            Set<Object> mark = TestGame.speechMark();
            CompanionStorageClient.requestToggle(c, "autonomous", true);
            assertEquals(AutonomousState.DESCENDING, c.getAutonomousState());
            assertEquals(class_2350.field_11039, c.getAutonomousDirection());
            // Writing the companion to NBT and loading a fresh entity from it shows the chosen
            // direction survives a reload.
            loaded = (CompanionEntity) class_1297.loadEntity(c.writeNbt(new class_2487()), TestGame.world());
            assertEquals(class_2350.field_11039, loaded.getAutonomousDirection());
            // A second request with the same true value does not repeat the start; it sends a
            // descending miner back, and both transitions are spoken.
            CompanionStorageClient.requestToggle(c, "autonomous", true);
            assertEquals(AutonomousState.RETURNING, c.getAutonomousState());
            String said = TestGame.saidSince(mark);
            assertTrue(said.contains("companionai.voice.autonomous_start") && said.contains("companionai.voice.autonomous_return"), said);
        } finally {
            // Called in finally, before discard, whatever the outcome of the assertions.
            c.cancelAutonomous();
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("toggles, filters, name and skin need the owner within 16 blocks; autonomous needs the skill; unknown names do nothing")
    void toggleRules() {
        // c is owned and close, wild is not owned, and far is owned but 20 blocks away, past the
        // 16-block reach.
        CompanionEntity c = TestGame.ownedCompanion(5), wild = TestGame.wildCompanion(6), far = TestGame.ownedCompanion(20);
        try {
            CompanionStorageClient.requestToggle(wild, "chop", false);
            CompanionStorageClient.requestToggle(far, "chop", false);
            // Both still have chop on, so neither the wild nor the distant request was applied.
            assertTrue(wild.isChopEnabled() && far.isChopEnabled());
            String ore = OreCatalog.types().get(0).key();
            ClientPlayNetworking.send(new OreFilterPayload(wild.method_5628(), ore, false));
            ClientPlayNetworking.send(new SetCompanionNamePayload(far.method_5628(), "Rex"));
            ClientPlayNetworking.send(new SetCompanionSkinPayload(wild.method_5628(), 1));
            // One assertion covers three refusals: the ore filter on the wild one, the name on the
            // distant one and the skin on the wild one.
            assertFalse(wild.isOreTypeDenied(ore) || far.method_16914() || wild.getSkinVariant() > 0);
            Set<Object> mark = TestGame.speechMark();
            // A default companion lacks the autonomous skill, so the request leaves it idle and
            // only speaks the locked line.
            CompanionStorageClient.requestToggle(c, "autonomous", true);
            assertEquals(AutonomousState.IDLE, c.getAutonomousState());
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.autonomous_locked"));
            // A name shaped like a visibility toggle but naming no slot, and a plain unknown name,
            // must leave every slot visible.
            ClientPlayNetworking.send(new SetCompanionTogglePayload(c.method_5628(), "vis:elbow", false));
            ClientPlayNetworking.send(new SetCompanionTogglePayload(c.method_5628(), "jump", false));
            for (class_1304 slot : class_1304.values()) assertTrue(c.isEquipVisible(slot));
        } finally {
            TestGame.discard(c, wild, far);
        }
    }

    @Test
    @DisplayName("the ore, recycle and potion filter screens set all, none and single entries")
    void filters() {
        CompanionEntity c = TestGame.ownedCompanion(3);
        String ore = OreCatalog.types().get(0).key();
        try {
            TestGame.client().method_1507(new OreFilterScreen(c, null));
            // Turning all ores off denies every type in the catalog, not just the first one.
            TestGame.run("click companionai.gui.ore_filter.all_off");
            assertTrue(OreCatalog.types().stream().allMatch(t -> c.isOreTypeDenied(t.key())));
            TestGame.run("click companionai.gui.ore_filter.all_on");
            assertFalse(c.isOreTypeDenied(ore));
            // A single-entry payload with false denies just that ore again after all were allowed.
            ClientPlayNetworking.send(new OreFilterPayload(c.method_5628(), ore, false));
            assertTrue(c.isOreTypeDenied(ore));

            TestGame.client().method_1507(new RecycleFilterScreen(c, null));
            TestGame.run("click companionai.gui.recycle_filter.all_on");
            // Turning all on allows only items the recycler accepts, so a chestplate is allowed
            // and dirt is not.
            assertTrue(c.isRecycleAllowed("minecraft:diamond_chestplate"));
            assertFalse(c.isRecycleAllowed("minecraft:dirt"));
            // The expected results match buttons labelled with the state before the click:
            // pressing auto_off leaves auto-recycling on, and further down pressing on leaves
            // brewing off while pressing upgrade_off leaves upgrades on.
            TestGame.run("click companionai.gui.recycle_filter.all_off", "click companionai.gui.recycle_filter.auto_off");
            assertTrue(c.getRecycleAllowed().isEmpty());
            assertTrue(c.isRecycleAutoEnabled());

            TestGame.client().method_1507(new PotionFilterScreen(c, null));
            TestGame.run("click companionai.gui.potion_filter.on", "click companionai.gui.potion_filter.upgrade_off",
                    "click companionai.gui.potion_filter.all_on");
            assertFalse(c.isBrewingEnabled());
            assertTrue(c.isBrewUpgradeEnabled());
            assertTrue(c.isPotionAllowed("healing"));
            ClientPlayNetworking.send(new PotionFilterPayload(c.method_5628(), "healing", false));
            assertFalse(c.isPotionAllowed("healing"));
            TestGame.run("click companionai.gui.potion_filter.all_off");
            // Turning all potions off empties the synced set the menu reads, not only the
            // server-side check used above.
            assertTrue(c.getSyncedAllowedPotions().isEmpty());
        } finally {
            TestGame.discard(c);
        }
    }
}
