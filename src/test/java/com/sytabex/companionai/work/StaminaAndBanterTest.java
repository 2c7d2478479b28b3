/*
 * Checks a companion's stamina and its banter by driving the game through TestGame commands and
 * reading the speech log. The first test lets a miner start working on an ore with stamina turned
 * off and checks that none is spent. It then turns stamina on just above the 30% line and checks,
 * after a few ticks, the synced value, zone 1, slower movement and a tired line. After 300 more
 * ticks it expects the ore mined, zone 0 and the baseline speed. The second test leaves two
 * companions of the owner near each other and pairs a banter call key with its reply key. Both
 * tests undo their changes in finally blocks.
 */
package com.sytabex.companionai.work;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5134;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** The companion's own per-tick stamina and banter, near the player at the spawn. */
class StaminaAndBanterTest {
    @Test
    @DisplayName("work spends stamina (not while the config turns it off); below 30% the companion is tired (slower, a tired line, the synced bar); rest gives it back")
    void workTiresRestRestores() {
        // Spending these ticks before any speech mark is taken keeps the chatter interval from
        // holding back the tired line checked later.
        TestGame.run("tick 900"); // the owner hears one companion's chatter per 900 ticks
        CompanionEntity miner = TestGame.ownedCompanion(7, CompanionClass.MINER, 10);
        miner.getInventory().method_5447(0, new class_1799(class_1802.field_8387));
        // The ore sits at x 9, two blocks from the miner placed at x 7.
        class_2338 ore = new class_2338(9, 63, 0);
        class_3218 world = TestGame.world();
        // The tired line is 30% of the maximum, so a maximum of 100 gives 30.
        float tired = 0.30f * miner.staminaMax();
        // Baseline movement value read before any work, compared against while tired and after
        // rest.
        double speed = miner.method_45325(class_5134.field_23719);
        try {
            world.method_8652(ore, class_2246.COAL_ORE.method_9564(), 3);
            CompanionConfig.get().staminaEnabled = false;
            // Waits at most 400 ticks until the miner's last worked tick equals its own
            // field_6012, which means it worked in the current tick.
            for (int i = 0; i < 400 && miner.getLastWorkedTick() != miner.field_6012; i++) TestGame.run("tick 1");
            // Ten more ticks of work with stamina off must leave it at the maximum.
            TestGame.run("tick 10");
            assertEquals(miner.staminaMax(), miner.getStamina(), "no stamina is spent while it is off");
            CompanionConfig.get().staminaEnabled = true;
            // Starting two above the line means ten ticks of work must spend more than 2 to cross
            // it.
            miner.setStamina(tired + 2);
            var mark = TestGame.speechMark();
            TestGame.run("tick 10");
            // The synced value is checked, not getStamina, because it feeds the bar.
            assertTrue(miner.getStaminaSynced() < tired, "the synced stamina dropped: " + miner.getStaminaSynced());
            // Zone 1 is the tired zone; zone 0 below is the rested one.
            assertEquals(1, miner.getStaminaZone());
            assertTrue(miner.method_45325(class_5134.field_23719) < speed, "tired is slower");
            assertTrue(TestGame.saidSince(mark).contains("companionai.chatter.tired."));

            TestGame.run("tick 300");
            assertFalse(world.method_8320(ore).method_27852(class_2246.COAL_ORE), "the ore is mined");
            assertEquals(0, miner.getStaminaZone(), "rested: " + miner.getStaminaSynced());
            // The tight delta requires the exact baseline, so the tired slowdown must be removed,
            // not offset.
            assertEquals(speed, miner.method_45325(class_5134.field_23719), 1e-9);
        } finally {
            // Runs even when an assertion failed while stamina was off, so later tests see it on.
            CompanionConfig.get().staminaEnabled = true;
            world.method_8652(ore, class_2246.GRASS_BLOCK.method_9564(), 3);
            TestGame.discard(miner);
        }
    }

    @Test
    @DisplayName("two companions of one owner left together trade a banter call and its paired reply")
    void companionsBanter() {
        // Two companions of the same owner placed near each other.
        CompanionEntity a = TestGame.ownedCompanion(3, 3), b = TestGame.ownedCompanion(5, 3);
        var mark = TestGame.speechMark();
        try {
            // The mark was taken first, so every line spoken in these ticks is in the log.
            TestGame.run("tick 2200"); // 1200 ticks together, and the owner hears one companion's chatter per 900 ticks
            String said = TestGame.saidSince(mark);
            // Group 1 is the topic and group 2 the number; a found "banter.weather.call.2"
            // requires "banter.weather.reply.2" somewhere in the same log.
            Matcher call = Pattern.compile("banter\\.(\\w+)\\.call\\.(\\d+)").matcher(said);
            assertTrue(call.find(), said);
            assertTrue(said.contains("banter." + call.group(1) + ".reply." + call.group(2)), said);
        } finally {
            TestGame.discard(a, b);
        }
    }
}
