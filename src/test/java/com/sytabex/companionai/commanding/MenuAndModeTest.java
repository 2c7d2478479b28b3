/*
 * Tests opening the companion menu, setting modes, patrol, sitting and the home button. Some tests
 * use player input through TestGame console lines; others send payloads straight from the client,
 * which the server must check. Companions stand at set distances east of the spawn so the
 * ownership and range rules (16, 24 and 32 blocks) fall between them. Each test discards what it
 * spawned, and restorePlayer afterwards closes any menu and resets the player.
 */
package com.sytabex.companionai.commanding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.network.OpenCompanionByIdPayload;
import com.sytabex.companionai.network.SetCompanionModePayload;
import com.sytabex.companionai.network.SetHomePayload;
import com.sytabex.companionai.spawn.CompanionHomes;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class MenuAndModeTest {
    /** The name the right-clicked companions get, so that "use NAME" clicks that one whatever stands in the way. */
    private static final String NAME = "Commanded";

    @AfterEach
    void restore() {
        TestGame.restorePlayer();
    }

    @Test
    @DisplayName("the companion menu opens by sneak + right-click, key G and a roster click")
    void openMenu() {
        CompanionEntity c = TestGame.ownedCompanion(2, NAME);
        try {
            // Sneak, right-click the named companion, then lift the sneak, so the next step starts
            // standing.
            TestGame.run("sneak", "use " + NAME, "sneak");
            assertSame(c, TestGame.menuCompanion());
            TestGame.run("close", "key G");
            assertSame(c, TestGame.menuCompanion());
            // K opens the roster, and clicking its first row opens that companion's menu.
            TestGame.run("close", "key K", "click 1");
            assertSame(c, TestGame.menuCompanion());
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("key G finds no owned companion beyond 24 blocks; a roster id must be owned and within 32")
    void openMenuGuards() {
        // far at 30 is beyond the reach of key G (24) but within the roster id limit (32); wild at
        // 2 is not owned.
        CompanionEntity far = TestGame.ownedCompanion(30), wild = TestGame.wildCompanion(2);
        try {
            assertTrue(TestGame.run("key G").contains("[ACTION_BAR] companionai.recall.none_nearby"));
            assertNull(TestGame.client().field_1755);
            // The id of an unowned companion opens nothing, however near it stands.
            ClientPlayNetworking.send(new OpenCompanionByIdPayload(wild.method_5628()));
            assertNull(TestGame.client().field_1755);
            // far is 30 blocks off, within 32, so the id opens its menu even though G could not
            // find it.
            ClientPlayNetworking.send(new OpenCompanionByIdPayload(far.method_5628()));
            assertSame(far, TestGame.menuCompanion());
            // From x -5 far is about 35.5 blocks away, beyond 32, so the same id opens nothing.
            TestGame.run("close", "tp -5 64 0.5");
            ClientPlayNetworking.send(new OpenCompanionByIdPayload(far.method_5628()));
            assertNull(TestGame.client().field_1755);
        } finally {
            TestGame.discard(far, wild);
        }
    }

    @Test
    @DisplayName("key G opens CompanionScreen; its mode button sends SetCompanionModePayload (GUARD anchors)")
    void modeButton() {
        CompanionEntity c = TestGame.ownedCompanion(2);
        try {
            assertEquals(CompanionMode.FOLLOW, c.getMode());
            // The mode button steps FOLLOW to GUARD and then to PATROL; on entering guard the
            // companion's own block becomes its guard position.
            TestGame.run("key G", "click companionai.gui.tip.mode");
            assertEquals(CompanionMode.GUARD, c.getMode());
            assertEquals(c.method_24515(), c.getGuardPos());
            TestGame.run("click companionai.gui.tip.mode");
            assertEquals(CompanionMode.PATROL, c.getMode());
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("SetCompanionModePayload: an unknown name is the default, owner within 16 only")
    void modePayloadRules() {
        // c at 2 is owned and near; wild at -2 is not owned; far at 20 is beyond the owner's
        // 16-block reach.
        CompanionEntity c = TestGame.ownedCompanion(2), wild = TestGame.wildCompanion(-2), far = TestGame.ownedCompanion(20);
        try {
            ClientPlayNetworking.send(new SetCompanionModePayload(c.method_5628(), "GUARD"));
            assertEquals(CompanionMode.GUARD, c.getMode());
            // SLEEP names no mode, so the mode falls back to FOLLOW instead of staying GUARD.
            ClientPlayNetworking.send(new SetCompanionModePayload(c.method_5628(), "SLEEP"));
            assertEquals(CompanionMode.FOLLOW, c.getMode(), "an unknown mode name is the default mode");
            ClientPlayNetworking.send(new SetCompanionModePayload(wild.method_5628(), "GUARD"));
            // Neither payload changes its companion, as the next two lines check.
            ClientPlayNetworking.send(new SetCompanionModePayload(far.method_5628(), "GUARD"));
            assertEquals(CompanionMode.FOLLOW, wild.getMode());
            assertEquals(CompanionMode.FOLLOW, far.getMode());
        } finally {
            TestGame.discard(c, wild, far);
        }
    }

    @Test
    @DisplayName("/companionpatrol toggles patrol and follow, warns without a base, and needs a companion near")
    void patrolCommand() {
        CompanionEntity c = TestGame.ownedCompanion(2);
        try {
            // With no home the command still switches to patrol, but warns with the nobase key.
            assertTrue(TestGame.run("/companionpatrol").contains("companionai.patrol.nobase"));
            assertEquals(CompanionMode.PATROL, c.getMode());
            assertTrue(TestGame.run("/companionpatrol").contains("companionai.patrol.off"));
            assertEquals(CompanionMode.FOLLOW, c.getMode());
            // With a home at 0 64 0, the next toggle reports on instead of nobase.
            TestGame.player().setAttached(CompanionHomes.HOME,
                    new CompanionHomes.HomePos(TestGame.world().method_27983(), new class_2338(0, 64, 0)));
            assertTrue(TestGame.run("/companionpatrol").contains("companionai.patrol.on"));
            // Forty blocks south the companion is out of reach, so the command leaves its patrol
            // mode alone.
            TestGame.run("tp 0.5 64 40");
            assertTrue(TestGame.run("/companionpatrol").contains("companionai.command.none_nearby"));
            assertEquals(CompanionMode.PATROL, c.getMode());
        } finally {
            TestGame.player().setAttached(CompanionHomes.HOME, null);
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("right-clicking an owned companion makes it sit, and again stand")
    void sitAndStand() {
        CompanionEntity c = TestGame.ownedCompanion(2, NAME);
        try {
            // A plain right-click, without sneak, toggles sitting instead of opening the menu.
            TestGame.run("use " + NAME);
            assertTrue(c.method_24345());
            TestGame.run("use " + NAME);
            assertFalse(c.method_24345());
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("the home button stores the player's dimension and block as home and says so")
    void setHome() {
        try {
            // The player at 3.5 64 -4.5 stands in block 3 64 -5, since -4.5 floors to -5.
            TestGame.run("tp 3.5 64 -4.5");
            ClientPlayNetworking.send(SetHomePayload.INSTANCE);
            CompanionHomes.HomePos home = TestGame.player().getAttached(CompanionHomes.HOME);
            assertEquals(new class_2338(3, 64, -5), home.pos());
            assertEquals(TestGame.world().method_27983(), home.dimension());
            // The confirmation arrives after one tick, with the block's coordinates as its
            // argument.
            assertTrue(TestGame.run("tick 1").contains("companionai.home.set[3, 64, -5]"));
        } finally {
            TestGame.player().setAttached(CompanionHomes.HOME, null);
        }
    }
}
