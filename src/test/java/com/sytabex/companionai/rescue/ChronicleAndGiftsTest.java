/*
 * Tests the companion chronicle, the memory book and the gift rules by driving the game with
 * TestGame commands such as give, use, key, click and screen. It then reads back the companion's
 * memory, its speech and the player's inventory. Checks match untranslated keys and their
 * arguments in output or speech, not rendered text. The player's inventory is saved before each
 * test and restored after it, so given and used-up items don't carry over; companions are
 * discarded in finally blocks.
 */
package com.sytabex.companionai.rescue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.CompanionScreen;
import com.sytabex.companionai.client.gui.IdentityScreen;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.CompanionFavorites;
import com.sytabex.companionai.memory.CompanionMemory;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_437;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class ChronicleAndGiftsTest {
    /**
     * Set by save and written back by restore around every test.
     */
    private List<class_1799> inventory;

    @BeforeEach
    void save() {
        inventory = TestGame.saveInventory();
    }

    @AfterEach
    void restore() {
        TestGame.restorePlayer(inventory);
    }

    /** Hands {@code c} its class's favourite flower, as its owner. */
    private static void giveFavouriteFlower(CompanionEntity c) {
        // The item is given by its registry id string from Rescue.id and then used on the
        // companion addressed by its display name, so the give must come first to put it in hand.
        TestGame.run("give " + Rescue.id(CompanionFavorites.favoriteFlower(c.getCompanionClass())),
                "use " + c.method_5477().getString());
    }

    private static boolean gifted(CompanionEntity c) {
        // True once any entry in the event log has kind GIFTED; giftRules shows that a plain
        // flower adds none.
        return c.getMemory().getEventLog().stream().anyMatch(e -> e.kind() == CompanionMemory.EventKind.GIFTED);
    }

    @Test
    @DisplayName("/companionchronicle, the identity screen and a writable book tell the companion's chronicle")
    void chronicleAndMemoryBook() {
        // The name Scribe is reused by the use command, the chronicle heading and the book title
        // checked below.
        CompanionEntity c = TestGame.ownedCompanion(3, "Scribe");
        try {
            // This favourite-flower gift is the single event the chronicle then holds, hence the
            // count of 1 below.
            giveFavouriteFlower(c);
            String out = TestGame.run("/companionchronicle");
            assertTrue(out.contains("Chronicle of Scribe §7(1 events)") && out.contains("treasured a heartfelt gift"), out);

            TestGame.run("key G");
            // The open screen is read from the client after the key press.
            class_437 menu = TestGame.client().field_1755;
            assertTrue(menu instanceof CompanionScreen);
            // The identity icon is drawn at (268, 2) of the 286 x 232 panel centred on the screen.
            TestGame.run("click " + ((menu.field_22789 - 286) / 2 + 270) + " " + ((menu.field_22790 - 232) / 2 + 4));
            assertTrue(TestGame.client().field_1755 instanceof IdentityScreen);
            // One tick lets the identity screen build its content before the screen command dumps
            // it; the dump must hold the chronicle day key with argument 0.
            out = TestGame.run("tick 1", "screen");
            assertTrue(out.contains("companionai.chronicle.day[0]companionai.chro"), out);
            // Two closes leave both the identity screen and the companion screen.
            TestGame.run("close", "close");

            // saidSince only reports speech after this mark, so earlier gift lines don't match.
            var mark = TestGame.speechMark();
            TestGame.run("give minecraft:writable_book", "use Scribe");
            assertTrue(TestGame.saidSince(mark).contains("companionai.memory_book.done"));
            // The written book is the first matching stack in the main inventory; orElseThrow
            // fails the test if there is none.
            class_1799 book = TestGame.player().method_31548().field_7547.stream()
                    .filter(s -> s.method_31574(class_1802.field_8360)).findFirst().orElseThrow();
            class_9302 written = book.method_57824(class_9334.field_49606);
            assertEquals("Memórias · Scribe", written.title().raw());
            // One chronicle event fills one page.
            assertEquals(1, written.pages().size());
            // The given book must be used up by the writing, not left beside the written one.
            assertFalse(TestGame.player().method_31548().field_7547.stream().anyMatch(s -> s.method_31574(class_1802.field_8674)));
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("an empty chronicle says so and a writable book is kept; none owned within 16 blocks is an error")
    void emptyChronicleAndNoneNear() {
        CompanionEntity c = TestGame.ownedCompanion(3, "Blank");
        try {
            // A freshly spawned companion has no events, so the command prints the no-milestones
            // text.
            assertTrue(TestGame.run("/companionchronicle").contains("(no milestones yet)"));
            var mark = TestGame.speechMark();
            TestGame.run("give minecraft:writable_book", "use Blank");
            assertTrue(TestGame.saidSince(mark).contains("companionai.memory_book.empty"));
            // With nothing to write, the book stays in the main hand.
            assertTrue(TestGame.player().method_6047().method_31574(class_1802.field_8674));
            // The companion still exists after this move, so none_nearby comes from the distance
            // alone.
            TestGame.run("tp 0.5 64 20");
            assertTrue(TestGame.run("/companionchronicle").contains("companionai.command.none_nearby"));
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("the favourite flower and food deepen the bond (the food heals), and a flower pot fills the pot slot")
    void gifts() {
        // Two companions at x 3 and x -3, so each use command targets only the one it names.
        CompanionEntity petal = TestGame.ownedCompanion(3, "Petal"), crumb = TestGame.ownedCompanion(-3, "Crumb");
        try {
            // Bond is counted in ticks together; a favourite flower must add exactly 6000.
            long bond = petal.getMemory().getTicksTogether();
            var mark = TestGame.speechMark();
            giveFavouriteFlower(petal);
            assertTrue(TestGame.player().method_6047().method_7960(), "the flower is taken");
            assertEquals(bond + 6000, petal.getMemory().getTicksTogether());
            assertTrue(gifted(petal));
            assertTrue(TestGame.saidSince(mark).contains("companionai.chatter.gift.favorite_flower."));

            // Health is dropped to 2 so that any healing from the food shows as health above 2.
            crumb.method_6033(2f);
            mark = TestGame.speechMark();
            // The favourite food is looked up from method_5667 of this companion, while the
            // favourite flower depends on its class.
            TestGame.run("give " + Rescue.id(CompanionFavorites.favoriteFood(crumb.method_5667())), "use Crumb");
            assertTrue(crumb.method_6032() > 2f, "favourite food heals");
            assertTrue(gifted(crumb));
            assertTrue(TestGame.saidSince(mark).contains("companionai.chatter.gift.favorite_food."));

            mark = TestGame.speechMark();
            // The pot goes to Petal straight after its favourite flower and is still accepted.
            TestGame.run("give minecraft:flower_pot", "use Petal");
            assertTrue(petal.hasFlowerpot());
            assertTrue(TestGame.player().method_6047().method_7960());
            assertTrue(TestGame.saidSince(mark).contains("companionai.chatter.gift.flowerpot."));
        } finally {
            TestGame.discard(petal, crumb);
        }
    }

    @Test
    @DisplayName("a plain flower is a lesser gift; the next gift within the bond gap is declined and kept; "
            + "a second flower pot is refused")
    void giftRules() {
        CompanionEntity c = TestGame.ownedCompanion(3, "Posy");
        try {
            TestGame.run("tick 40");
            // The plain flower is one of two items, picked so that it never equals this class's
            // favourite.
            String plain = Rescue.id(CompanionFavorites.favoriteFlower(c.getCompanionClass()) == class_1802.field_8880
                    ? class_1802.field_8491 : class_1802.field_8880);
            long bond = c.getMemory().getTicksTogether();
            var mark = TestGame.speechMark();
            TestGame.run("give " + plain, "use Posy");
            // A plain flower adds 2000 ticks of bond, a third of the 6000 a favourite gives.
            assertEquals(bond + 2000, c.getMemory().getTicksTogether());
            assertFalse(gifted(c), "only favourites are chronicled");
            assertTrue(TestGame.saidSince(mark).contains("companionai.chatter.gift.flower."));

            mark = TestGame.speechMark();
            // Bond is read again, so a declined gift must show no change at all.
            bond = c.getMemory().getTicksTogether();
            // This favourite comes right after the plain flower, inside the bond gap, so it is
            // declined despite being a favourite.
            giveFavouriteFlower(c);
            assertEquals(bond, c.getMemory().getTicksTogether());
            assertFalse(TestGame.player().method_6047().method_7960(), "a declined gift stays in hand");
            assertTrue(TestGame.saidSince(mark).contains("companionai.chatter.gift.decline."));

            mark = TestGame.speechMark();
            // In one run the first pot fills the slot and the second is refused and stays in the
            // main hand.
            TestGame.run("give minecraft:flower_pot", "use Posy", "give minecraft:flower_pot", "use Posy");
            assertTrue(TestGame.player().method_6047().method_31574(class_1802.field_8074), "the second pot is kept");
            assertTrue(TestGame.saidSince(mark).contains("companionai.chatter.gift.flowerpot_already."));
        } finally {
            TestGame.discard(c);
        }
    }
}
