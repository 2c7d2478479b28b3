/*
 * Exercises behaviour profiles, copying settings between companions, and a companion's name, skin
 * and epithet, by sending the requests the client menus send, either through the
 * CompanionStorageClient and CompanionProfilesClient helpers or as raw payloads with
 * ClientPlayNetworking.send. The companion's state is read straight after each send. configure and
 * assertConfigured work as a pair: three toggles are moved off their defaults on one companion and
 * then checked on another to prove a copy happened. After each test the player's profile
 * attachment and the client's profile cache are both cleared, then the player is restored.
 */
package com.sytabex.companionai.configuring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.CopySettingsScreen;
import com.sytabex.companionai.client.network.CompanionProfilesClient;
import com.sytabex.companionai.client.network.CompanionStorageClient;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.memory.BehaviorProfiles;
import com.sytabex.companionai.network.BehaviorProfilePayload;
import com.sytabex.companionai.network.CopyCompanionSettingsPayload;
import com.sytabex.companionai.network.CycleEpithetPayload;
import com.sytabex.companionai.network.SetCompanionNamePayload;
import com.sytabex.companionai.network.SetCompanionSkinPayload;

import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class ProfilesAndIdentityTest {
    @AfterEach
    void restore() {
        // Saved profiles live on the player as an attachment and are mirrored in
        // CompanionProfilesClient; both are reset so slots filled by one test do not show up in
        // the next.
        TestGame.player().setAttached(BehaviorProfiles.ATTACHMENT, null);
        CompanionProfilesClient.clear();
        TestGame.restorePlayer();
    }

    /** Sets a few toggles away from their defaults, through the menu's requests. */
    private static void configure(CompanionEntity c) {
        // The follow_range request with true steps the range, which assertConfigured then expects
        // to read 2.
        CompanionStorageClient.requestToggle(c, "chop", false);
        CompanionStorageClient.requestToggle(c, "dig_to_ore", true);
        CompanionStorageClient.requestToggle(c, "follow_range", true);
    }

    private static void assertConfigured(CompanionEntity c) {
        assertFalse(c.isChopEnabled());
        assertTrue(c.isDigToOreEnabled());
        assertEquals(2, c.getFollowRange());
    }

    @Test
    @DisplayName("a saved profile applied to another companion copies its toggles; renames sync to the client")
    void profiles() {
        CompanionEntity a = TestGame.ownedCompanion(3), b = TestGame.ownedCompanion(5);
        try {
            configure(a);
            Set<Object> mark = TestGame.speechMark();
            // Saving from one companion into slot 1 and applying that slot to another must leave
            // the second one configured, proving the profile carries the toggles.
            CompanionProfilesClient.requestSave(a, 1);
            CompanionProfilesClient.requestApply(b, 1);
            assertConfigured(b);
            // The stored name comes back shorter than the request: 16 characters kept out of 22.
            CompanionProfilesClient.requestRename(1, "Deep mining trip north");
            String said = TestGame.saidSince(mark);
            assertTrue(said.contains("companionai.voice.profile_saved") && said.contains("companionai.voice.profile_applied"), said);
            assertEquals("Deep mining trip", CompanionProfilesClient.name(1));
            // Slot 1 now reports 16 while the untouched slot 0 still reports 0.
            assertEquals(16, CompanionProfilesClient.count(1));
            assertEquals(0, CompanionProfilesClient.count(0));
        } finally {
            TestGame.discard(a, b);
        }
    }

    @Test
    @DisplayName("an empty slot says so; slots beyond 0..3, unknown actions and a wild companion change nothing")
    void profileRules() {
        CompanionEntity c = TestGame.ownedCompanion(3), wild = TestGame.wildCompanion(5);
        try {
            Set<Object> mark = TestGame.speechMark();
            // Slot 2 was never saved, so applying it only speaks the empty-slot line.
            CompanionProfilesClient.requestApply(c, 2);
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.profile_empty"));
            // Each of these four requests must be refused: slot 4 is outside 0..3, the second
            // companion is wild, "delete" is not an accepted action, and the rename gives an empty
            // name for an empty slot.
            CompanionProfilesClient.requestSave(c, 4);
            CompanionProfilesClient.requestSave(wild, 0);
            ClientPlayNetworking.send(new BehaviorProfilePayload(0, 0, "delete", "x"));
            CompanionProfilesClient.requestRename(2, "");
            // Reads the server-side profiles directly rather than the client cache, so a save that
            // reached the server but not the client would still fail here.
            for (int i = 0; i < 4; i++) assertEquals(0, BehaviorProfiles.get(TestGame.player()).countOf(i));
        } finally {
            TestGame.discard(c, wild);
        }
    }

    @Test
    @DisplayName("the copy-settings screen copies the chosen companion's toggles onto this one")
    void copySettings() {
        CompanionEntity source = TestGame.ownedCompanion(3, "Source"), target = TestGame.ownedCompanion(5);
        try {
            configure(source);
            Set<Object> mark = TestGame.speechMark();
            TestGame.client().method_1507(new CopySettingsScreen(target, null));
            // The button is found by its text, which is the name given to the source companion
            // when it was spawned.
            TestGame.run("click Source");
            assertConfigured(target);
            assertNull(TestGame.client().field_1755);
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.settings_copied"));
        } finally {
            TestGame.discard(source, target);
        }
    }

    @Test
    @DisplayName("no copy onto itself, from a wild companion, or with either beyond 32 blocks")
    void copyRules() {
        CompanionEntity source = TestGame.ownedCompanion(3), target = TestGame.ownedCompanion(5);
        CompanionEntity wild = TestGame.wildCompanion(6), far = TestGame.ownedCompanion(34);
        try {
            // Every would-be source is configured, so a copy that slipped through from any of them
            // would show on the target.
            for (CompanionEntity e : List.of(source, wild, far)) configure(e);
            // Each payload names the source first and the target second; the three cases are a
            // wild source, a source 34 blocks away (past 32), and the target copying itself.
            ClientPlayNetworking.send(new CopyCompanionSettingsPayload(wild.method_5628(), target.method_5628()));
            ClientPlayNetworking.send(new CopyCompanionSettingsPayload(far.method_5628(), target.method_5628()));
            ClientPlayNetworking.send(new CopyCompanionSettingsPayload(target.method_5628(), target.method_5628()));
            // The target still has its defaults, chop on and dig_to_ore off, so all three copies
            // were refused.
            assertTrue(target.isChopEnabled());
            assertFalse(target.isDigToOreEnabled());
        } finally {
            TestGame.discard(source, target, wild, far);
        }
    }

    @Test
    @DisplayName("name (trimmed, 32 at most, empty clears), skin arrows, epithet cycling and /companionepithet")
    void identity() {
        CompanionEntity c = TestGame.ownedCompanion(3);
        try {
            // Surrounding spaces are trimmed and a set name is made visible.
            ClientPlayNetworking.send(new SetCompanionNamePayload(c.method_5628(), "  Rex  "));
            assertEquals("Rex", c.method_5797().getString());
            assertTrue(c.isCustomNameVisible());
            // A 40-character name is cut to 32 characters rather than refused.
            ClientPlayNetworking.send(new SetCompanionNamePayload(c.method_5628(), "x".repeat(40)));
            assertEquals(32, c.method_5797().getString().length());
            // A name that is blank after trimming removes the custom name instead of setting an
            // empty one.
            ClientPlayNetworking.send(new SetCompanionNamePayload(c.method_5628(), "   "));
            assertFalse(c.method_16914());

            // Starting from the default skin, a step of -5 is expected to land on 8, and a step of
            // 3 from there on 0.
            ClientPlayNetworking.send(new SetCompanionSkinPayload(c.method_5628(), -5));
            assertEquals(8, c.getSkinVariant());
            ClientPlayNetworking.send(new SetCompanionSkinPayload(c.method_5628(), 3));
            assertEquals(0, c.getSkinVariant());

            // With no deeds recorded the companion has no epithet to offer, so cycling announces
            // the none epithet on the next tick.
            ClientPlayNetworking.send(new CycleEpithetPayload(c.method_5628(), false));
            assertTrue(TestGame.run("tick 1").contains("companionai.epithet.set[companionai.epithet.none]"));
            // A recorded revive earns the death_cheater epithet, which the next cycle then
            // selects.
            c.getMemory().addRevive();
            ClientPlayNetworking.send(new CycleEpithetPayload(c.method_5628(), false));
            assertEquals("companionai.epithet.death_cheater", c.getEpithet());
            assertTrue(TestGame.run("tick 1").contains("companionai.epithet.set"));
            // The command switches the epithet off and back on; switching on restores the epithet
            // chosen before rather than the none one.
            assertTrue(TestGame.run("/companionepithet").contains("companionai.command.epithet_off"));
            assertEquals("", c.getEpithet());
            assertTrue(TestGame.run("/companionepithet").contains("companionai.command.epithet_on[companionai.epithet.death_cheater]"));
        } finally {
            TestGame.discard(c);
        }
    }
}
