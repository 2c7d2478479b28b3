/*
 * Client tests of the companion roster screen and the config screen, driven by console lines
 * through TestGame. Before each test the bytes of companionai.json and a copy of the live
 * CompanionConfig are saved. Afterwards the player is reset, the copy is applied again and the
 * file bytes are put back, or the file is deleted if it was absent. The config tests show that
 * screen edits stay a draft until save writes both the live config and the file. They also show
 * that CompanionConfig.load clamps out-of-range values and falls back to defaults on an unreadable
 * file.
 */
package com.sytabex.companionai.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.CompanionRosterScreen;
import com.sytabex.companionai.client.gui.ConfigScreen;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.entity.CompanionEntity;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class RosterAndConfigTest {
    /**
     * The config screen's save writes here, and configRules overwrites it by hand.
     */
    private final Path configFile = ClientPlay.config("companionai.json");
    /**
     * Null when the file was absent; restore then deletes it.
     */
    private byte[] configBytes;
    private CompanionConfig config;

    @BeforeEach
    void save() {
        configBytes = ClientPlay.read(configFile);
        // A copy, since save and load change the live config; apply puts these values back after
        // the test.
        config = CompanionConfig.get().copy();
    }

    @AfterEach
    void restore() {
        TestGame.restorePlayer();
        // The live config is set from the copy directly, without reloading the file that is
        // restored next.
        CompanionConfig.apply(config);
        ClientPlay.restore(configFile, configBytes);
    }

    @Test
    @DisplayName("key K lists the owned companions within 24 blocks, nearest first; a click opens that one's menu")
    void roster() {
        // Bo at 4 and Cy at 9 are owned and within 24 blocks; Wil is wild and Far stands 30 blocks
        // out, so neither should be listed.
        CompanionEntity near = TestGame.ownedCompanion(4, "Bo"),
                next = TestGame.ownedCompanion(9, "Cy"),
                wild = TestGame.named(TestGame.wildCompanion(5), "Wil"),
                far = TestGame.ownedCompanion(30, "Far");
        try {
            String shown = TestGame.run("key K", "screen");
            assertInstanceOf(CompanionRosterScreen.class, TestGame.client().field_1755);
            // Rows are numbered by distance, so Bo, the nearer, is [1] and Cy is [2].
            assertTrue(shown.contains("[1] button Bo  companionai.gui.lv"), shown);
            assertTrue(shown.contains("[2] button Cy  companionai.gui.lv"), shown);
            assertFalse(shown.contains("Wil") || shown.contains("Far"), shown);
            // Clicking a row by its name opens that companion's menu.
            TestGame.run("click Cy");
            assertSame(next, TestGame.menuCompanion());

            // Standing 150 blocks north puts every companion out of range, so the roster shows its
            // empty key.
            TestGame.run("close", "tp 0.5 64 -150");
            assertTrue(TestGame.run("key K", "screen").contains("companionai.gui.roster.empty"));
        } finally {
            TestGame.discard(near, next, wild, far);
        }
    }

    @Test
    @DisplayName("/companionconfig opens the config screen; a toggled row is applied and written to companionai.json on save")
    void configScreen() {
        TestGame.run("/companionconfig");
        assertInstanceOf(ConfigScreen.class, TestGame.client().field_1755);
        // The defaults have every toggle on, so no row reads off yet.
        assertFalse(TestGame.run("screen").contains("companionai.gui.behavior.off"), "every row starts on");
        TestGame.run("click companionai.config.stamina");
        assertTrue(TestGame.run("screen").contains("companionai.gui.behavior.off"));
        // The click changes only the screen's draft; the live value stays true until save.
        assertTrue(CompanionConfig.get().staminaEnabled, "the live config waits for save");
        TestGame.run("click companionai.config.save");
        // Save also closes the screen.
        assertNull(TestGame.client().field_1755);
        assertFalse(CompanionConfig.get().staminaEnabled);
        // The file is written with a space after each colon, as this exact substring needs.
        assertTrue(ClientPlay.text(configFile).contains("\"staminaEnabled\": false"), ClientPlay.text(configFile));
    }

    @Test
    @DisplayName("the screen waits for an open one to close, Back drops the draft, a hand-edited file is clamped")
    void configRules() {
        // With the roster open, the config command does not replace it; the config screen opens
        // only once the roster closes.
        TestGame.run("key K", "/companionconfig");
        assertInstanceOf(CompanionRosterScreen.class, TestGame.client().field_1755);
        TestGame.run("close");
        assertInstanceOf(ConfigScreen.class, TestGame.client().field_1755);

        // One click on the xp row shows 1.5x in the draft, which Back then drops.
        TestGame.run("click companionai.config.xp");
        assertTrue(TestGame.run("screen").contains("1.5x"));
        TestGame.run("click companionai.gui.back");
        assertNull(TestGame.client().field_1755);
        // The live multiplier is unchanged from the copy taken before the test.
        assertEquals(config.xpMultiplier, CompanionConfig.get().xpMultiplier);

        // A hand-written file with 25.0, above the multiplier's range; load clamps it to 10.0 and
        // keeps the stamina value.
        ClientPlay.restore(configFile, "{\"xpMultiplier\": 25.0, \"staminaEnabled\": false}".getBytes());
        CompanionConfig.load();
        assertEquals(10.0, CompanionConfig.get().xpMultiplier);
        assertFalse(CompanionConfig.get().staminaEnabled);
        // Not JSON: load gives the defaults, so stamina is on again, and the file is not
        // rewritten.
        ClientPlay.restore(configFile, "{ not json".getBytes());
        CompanionConfig.load();
        assertTrue(CompanionConfig.get().staminaEnabled, "an unreadable file gives the defaults");
        assertEquals("{ not json", ClientPlay.text(configFile), "and is left for the player to mend");
    }
}
