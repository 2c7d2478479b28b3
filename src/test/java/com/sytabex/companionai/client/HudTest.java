/*
 * Client tests of the companion speech HUD, its settings screen and the party frame. Each test
 * drives the shared TestGame with console lines and reads what a single HUD render draws through
 * ClientPlay.hud. Before each test the hud.properties bytes and the live corner, lifetime and line
 * cap are recorded. Afterwards every setting is cycled back to its recorded value and the file
 * bytes are rewritten, because the settings buttons change both the live values and the file.
 * Companions are named so their speech can be picked out by its "[Name]" prefix, and each is
 * discarded in a finally block.
 */
package com.sytabex.companionai.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.CompanionChatHistoryScreen;
import com.sytabex.companionai.client.gui.HudSettingsScreen;
import com.sytabex.companionai.client.hud.HudSettings;
import com.sytabex.companionai.entity.CompanionEntity;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class HudTest {
    /**
     * The settings screen writes this file on each click, so the assertions read it back as text.
     */
    private final Path hudFile = ClientPlay.config("companionai/hud.properties");
    /**
     * Null when the file was absent before the test; restore then deletes it instead of writing
     * it.
     */
    private byte[] hudBytes;
    private HudSettings.Corner corner;
    /**
     * Live values from before the test; restore can only step back to them with the cycle methods.
     */
    private int duration, lines;

    @BeforeEach
    void save() {
        hudBytes = ClientPlay.read(hudFile);
        corner = HudSettings.corner();
        duration = HudSettings.durationMs();
        lines = HudSettings.lines();
    }

    @AfterEach
    void restore() {
        // Undoes speechSettings, which sets this flag to hide the HUD; later renders would
        // otherwise draw nothing.
        TestGame.client().field_1690.field_1842 = false;
        TestGame.restorePlayer();
        while (HudSettings.corner() != corner) HudSettings.cycleCorner();
        // At most five presses, so a recorded lifetime the cycle never lands on ends the loop; the
        // corner and line loops run until they match.
        for (int i = 0; i < 5 && HudSettings.durationMs() != duration; i++) HudSettings.cycleDuration();
        while (HudSettings.lines() != lines) HudSettings.cycleLines();
        // Runs last, because each cycle above may rewrite the file; this puts the exact old bytes
        // back, or deletes a file that was absent.
        ClientPlay.restore(hudFile, hudBytes);
    }

    @Test
    @DisplayName("a companion's line shows on the HUD and in the chat history (key J), whose settings move the corner")
    void speechHudAndHistory() {
        // Five blocks east of the spawn, named so its HUD lines start with [Tilly].
        CompanionEntity c = TestGame.ownedCompanion(5, "Tilly");
        try {
            // The guide command makes the companion speak; the line is drawn at once, with no tick
            // run first.
            TestGame.run("/companionguide");
            List<String> drawn = ClientPlay.hud();
            assertTrue(drawn.stream().anyMatch(s -> s.startsWith("[Tilly]")), drawn.toString());

            TestGame.run("key J");
            assertInstanceOf(CompanionChatHistoryScreen.class, TestGame.client().field_1755);
            String shown = TestGame.run("screen");
            // A history entry reads as the bracketed name followed by the line's translation key.
            assertTrue(shown.contains("[Tilly] companionai.guide.none"), shown);

            TestGame.run("click companionai.hud.settings.open");
            assertInstanceOf(HudSettingsScreen.class, TestGame.client().field_1755);
            TestGame.run("click companionai.hud.settings.corner");
            // One click moves the corner one ordinal on and wraps after the fourth, so a corner at
            // ordinal 3 becomes ordinal 0.
            assertEquals(HudSettings.Corner.values()[(corner.ordinal() + 1) % 4], HudSettings.corner());
            // The click saves at once, writing the corner's enum name under speech_corner.
            assertTrue(ClientPlay.text(hudFile).contains("speech_corner=" + HudSettings.corner().name()));
            TestGame.run("click companionai.gui.back");
            // Back returns to the history screen it came from, not to the game.
            assertInstanceOf(CompanionChatHistoryScreen.class, TestGame.client().field_1755);
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("the line cap keeps the newest lines, the lifetime wraps 20 s to 4 s, a hidden HUD draws none")
    void speechSettings() {
        CompanionEntity c = TestGame.ownedCompanion(5, "Tilly");
        try {
            TestGame.run("key J", "click companionai.hud.settings.open");
            // At most four presses bring the cap down to MIN_LINES, which the file check below
            // shows is 2.
            for (int i = 0; i < 4 && HudSettings.lines() != HudSettings.MIN_LINES; i++) TestGame.run("click companionai.hud.settings.lines");
            // Brings the lifetime to 20 000 ms in at most five presses, so the next press shows
            // the wrap.
            for (int i = 0; i < 5 && HudSettings.durationMs() != 20_000; i++) TestGame.run("click companionai.hud.settings.duration");
            // One press past 20 000 ms wraps to 4 000 ms, shown on screen as the argument 4 of the
            // duration key.
            String shown = TestGame.run("click companionai.hud.settings.duration", "screen");
            assertTrue(shown.contains("companionai.hud.settings.duration[4]"), shown);
            assertTrue(ClientPlay.text(hudFile).contains("speech_lines=2"));
            assertTrue(ClientPlay.text(hudFile).contains("speech_duration_ms=4000"));
            TestGame.run("close", "close");

            // Three lines against a cap of two, so only two [Tilly] lines are drawn.
            TestGame.run("/companionguide", "/companionguide", "/companionguide");
            assertEquals(2, ClientPlay.hud().stream().filter(s -> s.startsWith("[Tilly]")).count());
            // With this client option set, one render draws no text at all.
            TestGame.client().field_1690.field_1842 = true;
            assertEquals(List.of(), ClientPlay.hud());
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("key P turns the party frame on (saved in hud.properties) with a row per owned companion, and off")
    void partyFrame() {
        CompanionEntity c = TestGame.ownedCompanion(6, "Pip");
        // True while the frame is on, so finally presses P again only then; the after-each puts
        // back the file but not the live frame state.
        boolean on = false;
        try {
            String said = TestGame.run("key P");
            assertTrue(said.contains("[ACTION_BAR] companionai.party.on"), said);
            on = true;
            assertTrue(ClientPlay.text(hudFile).contains("party_frame=true"));
            // Ten ticks run before the render that is expected to show Pip's row.
            TestGame.run("tick 10");
            List<String> drawn = ClientPlay.hud();
            // A new companion's row shows its name and level 1 as the argument of the lv key.
            assertTrue(drawn.contains("Pip") && drawn.contains("companionai.gui.lv[1]"), drawn.toString());

            assertTrue(TestGame.run("key P").contains("[ACTION_BAR] companionai.party.off"));
            on = false;
            assertTrue(ClientPlay.text(hudFile).contains("party_frame=false"));
            assertFalse(ClientPlay.hud().contains("Pip"));
        } finally {
            if (on) TestGame.run("key P");
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("the party frame leaves out wild companions and shows a downed one's timer instead of bars")
    void partyFrameRows() {
        // A wild companion with a name, so its absence from the frame comes from ownership and not
        // from a missing name.
        CompanionEntity wild = TestGame.named(TestGame.wildCompanion(7), "Wren");
        CompanionEntity downed = TestGame.ownedCompanion(8, "Ada");
        boolean on = false;
        try {
            // A 1000-point hit leaves an owned companion downed, not dead, as the next line
            // checks.
            TestGame.fatalHit(downed);
            assertTrue(downed.isDowned());
            TestGame.run("key P");
            on = true;
            TestGame.run("tick 10");
            List<String> drawn = ClientPlay.hud();
            // A downed row draws the name and a downed_timer key, with no need for bars.
            assertTrue(drawn.contains("Ada") && drawn.stream().anyMatch(s -> s.startsWith("companionai.gui.downed_timer[")), drawn.toString());
            assertFalse(drawn.contains("Wren"));
        } finally {
            if (on) TestGame.run("key P");
            TestGame.discard(wild, downed);
        }
    }
}
