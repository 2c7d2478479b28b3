/*
 * Tests what lethal damage does to companions and to their owner. Each test applies
 * TestGame.fatalHit and then checks health, the alive and downed flags, stored items and speech. A
 * companion is protected in order: lethal guard, then a carried item that pops, then the downed
 * state. The downed state can be used once a day and lasts a minute before death. The last test
 * covers a companion bringing back its dying owner. Tests with real deaths put back the player's
 * fallen list and clear drops near the origin.
 */
package com.sytabex.companionai.rescue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.ResurrectionStoneItem;
import com.sytabex.companionai.progression.CompanionClass;

import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class DownedAndLifeSavingTest {

    @Test
    @DisplayName("a fatal hit downs a tamed companion, and its owner's right-click helps it up")
    void downedThenHelpedUp() {
        CompanionEntity c = TestGame.ownedCompanion(1.5, "Downy");
        // The mark comes before the first hit, so both the downed line and the helped-up line fall
        // after it.
        var mark = TestGame.speechMark();
        try {
            // The first fatal hit of the day downs the companion rather than killing it: it stays
            // alive at 1 health.
            TestGame.fatalHit(c);
            assertTrue(c.isDowned());
            assertTrue(c.method_5805());
            assertEquals(1.0f, c.method_6032());
            // fatalHit reports whether the hit landed, so false shows that a downed companion
            // ignores further damage.
            assertFalse(TestGame.fatalHit(c), "a downed companion takes no more hits");

            // The owner's use ends the downed state and sets health to half of max, checked to
            // within 0.01.
            TestGame.run("use Downy");
            assertFalse(c.isDowned());
            assertEquals(c.method_6063() * 0.5f, c.method_6032(), 0.01f);
            String said = TestGame.saidSince(mark);
            assertTrue(said.contains("companionai.voice.downed"), said);
            assertTrue(said.contains("companionai.voice.helped_up"), said);
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("a downed companion dies after 60 seconds, and a second fatal hit on the same day is real")
    void downedOnlyOnceADayAndForAMinute() {
        class_3222 player = TestGame.player();
        // Saved because the real death below adds an entry, which the finally block takes back
        // out.
        List<class_2487> fallen = player.getAttached(ResurrectionStoneItem.FALLEN_COMPANIONS);
        CompanionEntity waiting = TestGame.ownedCompanion(1.5, "Waiting");
        CompanionEntity twice = TestGame.ownedCompanion(-1.5, "Twice");
        try {
            TestGame.fatalHit(waiting);
            // Together with the 20 below, this brackets the 60-second limit: downed and alive at
            // 1190 ticks, dead by 1210, which covers 1200 ticks.
            TestGame.run("tick 1190");
            assertTrue(waiting.isDowned() && waiting.method_5805());
            TestGame.run("tick 20");
            assertFalse(waiting.isDowned());
            assertTrue(waiting.method_29504(), "dead once the minute is up");

            // Twice is downed, helped up and hit again; the second hit on the same day kills it.
            TestGame.fatalHit(twice);
            TestGame.run("use Twice");
            TestGame.fatalHit(twice);
            assertFalse(twice.isDowned());
            assertTrue(twice.method_29504(), "the day's downing is used up");
        } finally {
            player.setAttached(ResurrectionStoneItem.FALLEN_COMPANIONS, fallen);
            TestGame.discard(waiting, twice);
            // Drops from these deaths within 24 blocks of the origin are removed.
            TestGame.discardDrops(0, 0, 24);
        }
    }

    @Test
    @DisplayName("lethal guard saves a warrior first; while it cools down a carried totem pops, then the downed state takes over")
    void lethalGuardThenTotemThenDowned() {
        // A level-160 warrior carrying one of the pop item in slot 0.
        CompanionEntity c = TestGame.ownedCompanion(1.5, CompanionClass.WARRIOR, 160);
        c.getInventory().method_5447(0, new class_1799(class_1802.field_8288));
        try {
            TestGame.fatalHit(c);
            assertTrue(c.method_5805() && !c.isDowned());
            // Lethal guard leaves the companion alive at 0.5 health and leaves the carried item
            // untouched.
            assertEquals(0.5f, c.method_6032());
            assertEquals(1, c.countStored(class_1802.field_8288), "the guard came before the totem");

            var mark = TestGame.speechMark();
            TestGame.fatalHit(c);
            assertTrue(c.method_5805() && !c.isDowned());
            // The second hit lands while the guard cools down, so the item is used instead,
            // leaving 1 health and regeneration.
            assertEquals(1.0f, c.method_6032());
            assertEquals(0, c.countStored(class_1802.field_8288), "the guard is cooling down, so the totem pops");
            assertTrue(c.method_6112(class_1294.field_5924) != null, "regeneration after the totem");
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.totem"));

            // With the guard cooling down and no item left, the third hit falls through to the
            // downed state.
            TestGame.fatalHit(c);
            assertTrue(c.isDowned());
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("a companion with the revive skill saves its dying owner, who keeps the hotbar but drops the rest")
    void companionRevivesItsOwner() {
        class_3222 player = TestGame.player();
        List<class_1799> inventory = TestGame.saveInventory();
        CompanionEntity c = TestGame.ownedCompanion(5, "Healer");
        // Level 200 is set before the hit so that the companion has the revive skill when the
        // owner falls.
        c.setLevel(200);
        var mark = TestGame.speechMark();
        try {
            // Three in hotbar slot 0 and two in slot 20, outside the hotbar, show which part of
            // the inventory is kept.
            player.method_31548().method_5447(0, new class_1799(class_1802.field_8687, 3));
            player.method_31548().method_5447(20, new class_1799(class_1802.field_8477, 2));
            TestGame.fatalHit(player);
            assertTrue(player.method_5805());
            // The owner comes back at full health.
            assertEquals(player.method_6063(), player.method_6032());
            assertEquals(3, player.method_31548().method_5438(0).method_7947(), "the hotbar is kept");
            assertTrue(player.method_31548().method_5438(20).method_7960());
            // The slot-20 stack must turn up as a dropped item within 24 blocks of the origin.
            assertTrue(TestGame.drops(0, 0, 24).stream().anyMatch(d -> d.method_6983().method_31574(class_1802.field_8477)));
            // The companion was spawned at 5, and the owner stands at x 5.5 beside it.
            assertEquals(5.5, player.method_23317(), 0.01, "back on its feet next to the companion");
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.heroes_never_die"));
        } finally {
            // The inventory is put back even on failure, because the revive moved part of it to
            // the ground.
            TestGame.restorePlayer(inventory);
            TestGame.discard(c);
            TestGame.discardDrops(0, 0, 24);
        }
    }
}
