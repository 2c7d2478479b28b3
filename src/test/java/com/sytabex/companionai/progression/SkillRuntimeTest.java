/*
 * Tests that skills switch companion behaviour on at run time. Each test ticks the world through
 * TestGame's command runner and first checks that the behaviour is absent below the threshold
 * level. It then raises the level in place with setLevel and ticks again, so the world state from
 * the first phase carries into the second. Each test undoes its blocks, position and companions in
 * a finally block.
 */
package com.sytabex.companionai.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.network.SetCompanionModePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class SkillRuntimeTest {

    @Test
    @DisplayName("a miner without MINE_DIAMOND leaves a diamond ore; at level 50 its mining goal mines it into the ore chest for XP")
    void diamondNeedsTheSkill() {
        class_2338 ore = new class_2338(13, 64, -21);
        // Level 49 is one below the level 50 the display name gives for the skill, so the first
        // phase must leave the ore in place.
        CompanionEntity c = TestGame.ownedCompanion(12, -20, CompanionClass.MINER, 49);
        try {
            // The tool stack goes into slot 0 of the companion's own inventory before any tick, so
            // the mining goal has it from the start.
            c.getInventory().method_5447(0, new class_1799(class_1802.field_8403));
            // The player is moved beside the companion and the ore is placed in one run call,
            // before the mode is set.
            TestGame.run("tp 12.5 64 -15.5", "setblock 13 64 -21 minecraft:diamond_ore");
            // Guarding its spot keeps it from wandering out of the mining goal's 8-block scan.
            ClientPlayNetworking.send(new SetCompanionModePayload(c.method_5628(), "GUARD"));
            TestGame.run("tick 60");
            assertEquals(class_2246.DIAMOND_ORE, TestGame.world().method_8320(ore).method_26204());

            // The same entity is raised to 50, keeping its GUARD mode and position from the first
            // phase.
            c.setLevel(50);
            // XP is read after the level change, so the check below measures only what the mining
            // earned.
            int xp = c.getXp();
            TestGame.run("tick 100");
            assertEquals(class_2246.field_10124, TestGame.world().method_8320(ore).method_26204());
            // The drop must land in the ore chest's storage, exactly one of it.
            assertEquals(1, TestGame.count(c.getOreChestInventory().getStorage(), class_1802.field_8477));
            // The check uses at least, not equal, so XP from anything else in the 100 ticks still
            // passes; the message prints both values.
            assertTrue(c.getXp() >= xp + ProgressionConfig.XP_BLOCK_RARE_ORE, "xp " + xp + " -> " + c.getXp());
        } finally {
            // This runs even when an assertion fails, so the block is cleared and the player put
            // back for later tests.
            TestGame.run("setblock 13 64 -21 minecraft:air", "tp 0.5 64 0.5");
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("a sitting mystic's regeneration aura reaches an ally companion on its 40-tick pass, from level 12 only")
    void auraActsOnATick() {
        // The mystic starts at level 11, one below the 12 in the display name; the ally uses the
        // overload without class or level.
        CompanionEntity mystic = TestGame.ownedCompanion(20, -20, CompanionClass.MYSTIC, 11), ally = TestGame.ownedCompanion(22, -20);
        try {
            mystic.method_24346(true);
            ally.method_24346(true);
            TestGame.run("tick 40");
            // At level 11 a full 40-tick pass must leave the ally without the effect.
            assertNull(ally.method_6112(class_1294.field_5924));

            mystic.setLevel(12);
            TestGame.run("tick 40");
            // After the raise, one more 40-tick pass is enough for the effect to appear.
            assertNotNull(ally.method_6112(class_1294.field_5924));
        } finally {
            TestGame.discard(mystic, ally);
        }
    }
}
