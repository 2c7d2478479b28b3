/*
 * Tests what follows a companion's real death: a memento drop, a record in the owner's fallen list
 * and in the lineage, and the /companionremember listing. It also covers bringing the companion
 * back through the stone's screen and the memento's mourning effect on another companion.
 * Rescue.dieForReal gets past the once-a-day downing, and Rescue.named finds a brought-back
 * companion by name. The player's inventory and fallen list are saved before each test and
 * restored after, and drops near the origin are cleared.
 */
package com.sytabex.companionai.rescue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.ResurrectionScreen;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.ResurrectionStoneItem;
import com.sytabex.companionai.memory.CompanionLineage;
import com.sytabex.companionai.memory.CompanionMemory;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class MementoAndResurrectionTest {
    private List<class_1799> inventory;
    /**
     * Written back unchanged by restore, so tests may empty or grow the list freely.
     */
    private List<class_2487> fallen;

    @BeforeEach
    void save() {
        inventory = TestGame.saveInventory();
        fallen = TestGame.player().getAttached(ResurrectionStoneItem.FALLEN_COMPANIONS);
    }

    @AfterEach
    void restore() {
        TestGame.restorePlayer(inventory);
        TestGame.player().setAttached(ResurrectionStoneItem.FALLEN_COMPANIONS, fallen);
        TestGame.discardDrops(0, 0, 24);
    }

    private static int fallenCount() {
        // Treats a player with no list attached as having zero fallen.
        return TestGame.player().getAttachedOrElse(ResurrectionStoneItem.FALLEN_COMPANIONS, List.of()).size();
    }

    @Test
    @DisplayName("a tamed companion's death leaves a memento and a Fallen that "
            + "/companionremember lists; the stone's ResurrectionMenu entry brings it back")
    void deathThenResurrection() {
        class_3222 player = TestGame.player();
        CompanionEntity c = TestGame.ownedCompanion(7, "Lazarus");
        CompanionEntity back = null;
        // Both sizes are read before the death, so the checks look at what it added; the new
        // lineage record sits at the old size's index.
        int before = fallenCount(), lineage = CompanionLineage.readAll().size();
        try {
            Rescue.dieForReal(c);
            assertTrue(c.method_29504());
            assertEquals(before + 1, fallenCount());
            assertEquals("Lazarus", CompanionLineage.readAll().get(lineage).name());
            // The memento is the first dropped item of that kind within 24 blocks of the origin;
            // orElseThrow fails the test if there is none.
            class_1542 memento = TestGame.drops(0, 0, 24).stream()
                    .filter(d -> d.method_6983().method_31574(class_1802.field_17515)).findFirst().orElseThrow();
            // The custom name is the untranslated memento key with the companion's name as its
            // argument.
            assertEquals("companionai.memento.name[Lazarus]",
                    memento.method_6983().method_57824(class_9334.field_49631).getString());
            assertTrue(TestGame.run("/companionremember").contains("companionai.remember.entry[Lazarus, "));

            var mark = TestGame.speechMark();
            TestGame.run("give companionai:resurrection_stone", "look 0.5 100 0.5", "use");
            // With a fallen entry recorded, using the stone opens ResurrectionScreen.
            assertTrue(TestGame.client().field_1755 instanceof ResurrectionScreen);
            TestGame.run("click Lazarus");
            // Clicking the entry spawns a new entity, so back must be a different object from c,
            // alive and owned by the player.
            back = Rescue.named("Lazarus").orElseThrow();
            assertTrue(back != c && back.method_5805() && back.method_6171(player));
            // The resurrected entry is removed, so the count returns to its value before the
            // death.
            assertEquals(before, fallenCount());
            assertTrue(player.method_6047().method_7960(), "one stone is used up");
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.revived_changed"));
        } finally {
            TestGame.discard(c);
            // back stays null if the lookup failed, and only a found entity is discarded.
            if (back != null) TestGame.discard(back);
        }
    }

    @Test
    @DisplayName("the stone is inert with no fallen; an entry picked without a stone brings none back; "
            + "a memento makes a companion mourn, then not again for 30 s")
    void stoneAndMementoRules() {
        class_3222 player = TestGame.player();
        CompanionEntity ghost = TestGame.ownedCompanion(9, "Ghost"), mourner = TestGame.ownedCompanion(11, "Mourner");
        try {
            // With an empty list the stone is inert: the use has no effect, no screen opens and
            // the stone stays in hand.
            player.setAttached(ResurrectionStoneItem.FALLEN_COMPANIONS, List.of());
            String out = TestGame.run("give companionai:resurrection_stone", "look 0.5 100 0.5", "use");
            assertTrue(out.contains("companionai.voice.stone_inert") && out.contains(": no effect"), out);
            assertNull(TestGame.client().field_1755);
            assertTrue(player.method_6047().method_31574(CompanionAI.RESURRECTION_STONE));

            Rescue.dieForReal(ghost);
            // With Ghost now fallen the screen opens, and the hand is emptied before the click so
            // there is no stone to spend.
            TestGame.run("use");
            TestGame.emptyHand();
            assertTrue(TestGame.run("click Ghost").contains("companionai.resurrect.need_stone"));
            // Ghost stays in the fallen list and is not alive anywhere near.
            assertEquals(1, fallenCount());
            assertTrue(Rescue.named("Ghost").isEmpty());

            class_1799 memento = TestGame.drops(0, 0, 24).stream().map(class_1542::method_6983)
                    .filter(st -> st.method_31574(class_1802.field_17515)).findFirst().orElseThrow();
            // The memento from Ghost's drop goes into the main hand for the use on Mourner.
            player.method_6122(class_1268.field_5808, memento.method_7972());
            var mark = TestGame.speechMark();
            // Loyalty is read before the use; mourning raises it by exactly 2.
            int loyalty = mourner.getMemory().getTrait(CompanionMemory.Trait.LOYALTY);
            TestGame.run("use Mourner");
            String said = TestGame.saidSince(mark);
            assertTrue(said.contains("companionai.chatter.mourn.") && said.contains("Ghost"), said);
            assertEquals(loyalty + 2, mourner.getMemory().getTrait(CompanionMemory.Trait.LOYALTY));
            assertTrue(mourner.getMemory().getEventLog().stream().anyMatch(e -> e.kind() == CompanionMemory.EventKind.MOURNED));

            mark = TestGame.speechMark();
            // A second use straight away falls inside the 30 s in the display name, so nothing at
            // all is said.
            TestGame.run("use Mourner");
            assertEquals("", TestGame.saidSince(mark));
            assertFalse(mourner.method_24345(), "the click is taken, not a sit toggle");
        } finally {
            TestGame.discard(ghost, mourner);
        }
    }
}
