/*
 * Drives the mod's chat commands through TestGame.run, which returns the text they print, and
 * checks both that output and the state each command leaves on a nearby companion. Spoken lines
 * are caught by taking TestGame.speechMark before a command and passing that mark to
 * TestGame.saidSince afterwards, so only lines said in between count. Every test that spawns
 * companions discards them in a finally block, and the shared player is restored after each test.
 */
package com.sytabex.companionai.configuring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;

import java.util.Set;

import net.minecraft.class_2338;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class CommandsTest {
    @AfterEach
    void restore() {
        TestGame.restorePlayer();
    }

    @Test
    @DisplayName("/companionguide leads to the nearest remembered ore or says there is none; /companionscout goes 24 blocks ahead")
    void guideAndScout() {
        // The argument sets how far out the companion stands: 3 is inside the 16-block reach the
        // commands need, 18 in the next test is outside it.
        CompanionEntity c = TestGame.ownedCompanion(3);
        try {
            // With nothing in the companion's memory yet, the guide command must answer with the
            // none line and leave no guide target.
            Set<Object> mark = TestGame.speechMark();
            TestGame.run("/companionguide");
            assertTrue(TestGame.saidSince(mark).contains("companionai.guide.none"));
            assertNull(c.getGuideTarget());
            // The ore kind does not decide the target, distance does: the emerald point lies only
            // a few blocks from the start while the diamond one is about 40 blocks out along x, so
            // the emerald is expected.
            c.getMemory().recordPoint(new class_2338(40, 60, 0), "ore", "diamond");
            c.getMemory().recordPoint(new class_2338(6, 60, 5), "ore", "emerald");
            mark = TestGame.speechMark();
            TestGame.run("/companionguide");
            assertTrue(TestGame.saidSince(mark).contains("companionai.guide.start"));
            assertEquals(new class_2338(6, 60, 5), c.getGuideTarget());
            // Cleared so the guide target set above cannot affect the scout part of the test.
            c.clearGuide();

            mark = TestGame.speechMark();
            // Looking at a point toward negative z makes that the facing; the expected scout
            // target keeps x 3 and lies 24 blocks toward negative z.
            TestGame.run("look 0.5 64 -10", "/companionscout");
            assertEquals(new class_2338(3, 64, -24), c.getScoutTarget());
            TestGame.run("tick 20");
            // After 20 ticks the companion has to have started moving toward the target, so the
            // checked value must fall below -1.
            assertTrue(c.method_23321() < -1, "the companion heads north: z " + c.method_23321());
            assertTrue(TestGame.saidSince(mark).contains("companionai.scout.start"));
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("both commands need an owned companion within 16 blocks")
    void guideAndScoutNeedACompanion() {
        // Neither may answer: one is not owned, the other is owned but 18 blocks away, past the
        // 16-block reach.
        CompanionEntity wild = TestGame.wildCompanion(3), far = TestGame.ownedCompanion(18);
        try {
            String out = TestGame.run("/companionguide", "/companionscout");
            // A split limit of -1 keeps trailing empty pieces, so pieces minus one is the number
            // of occurrences even when the output ends with the key; two occurrences means both
            // commands refused.
            assertEquals(2, out.split("companionai.command.none_nearby", -1).length - 1, out);
            assertNull(wild.getScoutTarget());
            assertNull(far.getScoutTarget());
        } finally {
            TestGame.discard(wild, far);
        }
    }

    @Test
    @DisplayName("/companion debug chop, the on/off switches and clear_progression act on the nearest owned companion")
    void companionCommand() {
        CompanionEntity c = TestGame.ownedCompanion(3);
        try {
            // Level 20 gives the companion unlocked skills, which clear_progression later has to
            // empty.
            c.setLevel(20);
            assertFalse(c.getUnlockedSkills().isEmpty());
            // The debug line reports whether the skill is unlocked and whether its toggle is on.
            assertTrue(TestGame.run("/companion debug chop").contains("[Corte] skill=true toggle=true"));
            assertTrue(TestGame.run("/companion beekeeper off").contains("companionai.command.beekeeper_off"));
            assertFalse(c.isBeekeeperEnabled());
            // Both switches are turned off in one run; the single assertion fails if either is
            // still on.
            TestGame.run("/companion composter off", "/companion aura_visuals off");
            assertFalse(c.isComposterEnabled() || c.isAuraVisualsEnabled());
            TestGame.run("/companion aura_visuals on");
            assertTrue(c.isAuraVisualsEnabled());
            assertTrue(TestGame.run("/companion clear_progression").contains("companionai.command.progression_cleared"));
            assertTrue(c.getUnlockedSkills().isEmpty());
            assertTrue(TestGame.run("/companion debug brewing").contains("companionai.command.debug_brewing"));
            assertTrue(c.isPotionAllowed("healing"));
            // Moving the player to z 30 puts the companion about 30 blocks away, past the reach,
            // so the same debug command now finds no companion.
            TestGame.run("tp 0.5 64 30");
            assertTrue(TestGame.run("/companion debug chop").contains("companionai.command.none_nearby"));
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("/companionhelp prints the help; a misspelt or incomplete command is a syntax error")
    void helpAndSyntaxErrors() {
        assertTrue(TestGame.run("/companionhelp").contains("companionai.command.help.text"));
        // The reported positions count characters after the slash: "companion" is 9 long, so an
        // incomplete command ends at 9, and "companion beekeeper " is 20 long, so the bad argument
        // starts at 20.
        assertTrue(TestGame.run("/companionhelpp").contains("Unknown or incomplete command at position 0"));
        assertTrue(TestGame.run("/companion").contains("Unknown or incomplete command at position 9"));
        assertTrue(TestGame.run("/companion beekeeper maybe").contains("Incorrect argument for command at position 20"));
    }
}
