/*
 * Drives the command keys through TestGame console lines and checks what each one leaves on the
 * companions: a commanded move position, a method_5968 result, a mode and a guard position.
 * Companions stand east of the spawn at set distances, so each range rule (6, 32 and 64 blocks)
 * falls between two of them. The action-bar keys in the output show which branch the server took.
 * Each test discards what it spawned in finally. The after-each clears the player's home
 * attachment, which sneak + H reads, and then resets the player.
 */
package com.sytabex.companionai.commanding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.network.CompanionCommandPayload;
import com.sytabex.companionai.spawn.CompanionHomes;

import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1548;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

/** The command keys: V (directed command), H (recall, sneak + H home) and B (scatter). */
class CommandKeysTest {
    @AfterEach
    void restore() {
        // Cleared first so the next test starts with no home.
        TestGame.player().setAttached(CompanionHomes.HOME, null);
        TestGame.restorePlayer();
    }

    @Test
    @DisplayName("key V sends the nearest companion to pull the lever or attack the mob looked at; sneak + V sends all")
    void directedCommand() {
        // East of the spawn, clear of the starter companion, which spawns within 3 blocks of it.
        CompanionEntity near = TestGame.ownedCompanion(13), back = TestGame.ownedCompanion(8);
        // Null until the creeper is spawned, so finally discards it only if it exists.
        class_1548 creeper = null;
        // The lever's block: three blocks south of where near stands.
        class_2338 lever = new class_2338(13, 64, 3);
        try {
            // The player stands at x 10.5, between back at 8.5 and near at 13.5, and places the
            // lever it will look at.
            TestGame.run("tp 10.5 64 0.5", "setblock 13 64 3 minecraft:lever");
            // The block state before the pull, compared after the ticks.
            class_2680 off = TestGame.world().method_8320(lever);
            // The move goes to near, right beside the lever, and not to back, about five blocks
            // west of it; the move position is the lever's own block.
            TestGame.run("look 13.5 64.3 3.5", "key V");
            assertEquals(lever, near.getCommandedMovePos());
            assertNull(back.getCommandedMovePos());
            // Three ticks are enough for near to pull the lever, and the move position is cleared
            // once it has.
            TestGame.run("tick 3");
            assertNotEquals(off, TestGame.world().method_8320(lever), "the lever was pulled");
            assertNull(near.getCommandedMovePos());

            // The lever is removed so the next look reaches the creeper.
            TestGame.run("setblock 13 64 3 minecraft:air");
            // Spawned at 14, 4 from the spawn, one block beyond where the lever stood.
            creeper = TestGame.spawn(class_1299.CREEPER, 14, 4);
            TestGame.run("look 14.5 64.8 4.5", "key V");
            // A plain V sets the creeper only on near; back still returns null.
            assertSame(creeper, near.method_5968());
            assertNull(back.method_5968());
            // Holding sneak sends every companion, reported by the all_engaged key; the sneak is
            // left on until restorePlayer lifts it.
            String out = TestGame.run("sneak", "key V");
            assertTrue(out.contains("[ACTION_BAR] companionai.command.all_engaged["), out);
            assertSame(creeper, back.method_5968());
        } finally {
            // Cleared again in case the test stopped before the lever was removed.
            TestGame.run("setblock 13 64 3 minecraft:air");
            TestGame.discard(near, back);
            if (creeper != null) TestGame.discard(creeper);
        }
    }

    @Test
    @DisplayName("an own companion is refused, a plain block is walked to, beyond 64 blocks or with nobody near nothing")
    void directedCommandRules() {
        // c at 8 and ally at 13, with the player about to stand at x 10.5 between them.
        CompanionEntity c = TestGame.ownedCompanion(8), ally = TestGame.ownedCompanion(13);
        try {
            Set<Object> mark = TestGame.speechMark();
            // The look at 13.5 65 0.5 points at ally itself, so the command is refused and no
            // target is set.
            TestGame.run("tp 10.5 64 0.5", "look 13.5 65 0.5", "key V");
            assertNull(ally.method_5968());
            // saidSince runs one tick, so the refusal reaches the HUD history before it is read.
            String said = TestGame.saidSince(mark);
            assertTrue(said.contains("companionai.command.refuse"), said);

            // A payload built by hand for block 80 64 0, about 70 blocks from the player at x
            // 10.5, beyond the 64-block limit, so no companion takes it.
            ClientPlayNetworking.send(new CompanionCommandPayload(false, 0, new class_2338(80, 64, 0), false));
            assertNull(ally.getCommandedMovePos(), "beyond 64 blocks of the player");
            assertNull(c.getCommandedMovePos());
            // Looking just below the surface picks the grass block at 12 63 3, which ally is sent
            // to.
            TestGame.run("look 12.5 63.9 3.5", "key V");
            assertEquals(new class_2338(12, 63, 3), ally.getCommandedMovePos(), "the grass block looked at");

            // Both are discarded here so the next V finds nobody near.
            TestGame.discard(c, ally);
            assertTrue(TestGame.run("key V").contains("[ACTION_BAR] companionai.recall.none_nearby"));
        } finally {
            TestGame.discard(c, ally);
        }
    }

    @Test
    @DisplayName("key H calls back following companions; sneak + H sends every companion to guard the home in rings")
    void recallAndSendHome() {
        // follower at 20 and guard at 24 are within 64 blocks of the player; far at 70 is not.
        CompanionEntity follower = TestGame.ownedCompanion(20), guard = TestGame.ownedCompanion(24),
                far = TestGame.ownedCompanion(70);
        try {
            // A guarding companion is left out of the recall.
            guard.setMode(CompanionMode.GUARD);
            assertTrue(TestGame.run("key H").contains("[ACTION_BAR] companionai.recall.done["));
            assertNull(far.getCommandedMovePos(), "beyond 64 blocks");
            // The recall target is the player's block, 0 64 0, and the move is flagged as a
            // recall.
            assertEquals(new class_2338(0, 64, 0), follower.getCommandedMovePos());
            assertTrue(follower.isCommandedMoveRecall());
            assertNull(guard.getCommandedMovePos(), "a guarding companion stays");

            class_2338 home = new class_2338(4, 64, -6);
            // The home is set directly as an attachment in the current dimension.
            TestGame.player().setAttached(CompanionHomes.HOME,
                    new CompanionHomes.HomePos(TestGame.world().method_27983(), home));
            // Sneak + H sends every companion, far included, and the sneak stays on until
            // restorePlayer.
            assertTrue(TestGame.run("sneak", "key H").contains("[ACTION_BAR] companionai.home.sent["));
            for (CompanionEntity c : new CompanionEntity[] {follower, guard, far}) {
                assertEquals(CompanionMode.GUARD, c.getMode());
                // Each guard spot is within 2 of the home by method_10262: the home block or a
                // place in its first ring.
                assertTrue(c.getGuardPos().method_10262(home) <= 2, "home or its first ring: " + c.getGuardPos());
            }
            // follower, within 32 blocks of the home, walks there, so its move position is its
            // guard spot.
            assertEquals(follower.getGuardPos(), follower.getCommandedMovePos(), "within 32 blocks it walks");
            // far, 70 blocks east, is placed near its guard spot at once instead of walking.
            assertTrue(far.method_24515().method_10262(far.getGuardPos()) <= 8, "farther than 32 it is teleported");
        } finally {
            TestGame.discard(follower, guard, far);
        }
    }

    @Test
    @DisplayName("sneak + H needs a home; H with no following companion near says none")
    void recallRules() {
        CompanionEntity c = TestGame.ownedCompanion(20);
        try {
            // The last sneak lifts the sneak again in the same run.
            assertTrue(TestGame.run("sneak", "key H", "sneak").contains("[ACTION_BAR] companionai.home.missing"));
            // Without a home the companion keeps following.
            assertEquals(CompanionMode.FOLLOW, c.getMode());
            // A patrolling companion is not following, so H finds none and reports the count 0.
            c.setMode(CompanionMode.PATROL);
            assertTrue(TestGame.run("key H").contains("[ACTION_BAR] companionai.recall.none[0]"));
            assertNull(c.getCommandedMovePos());
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("key B moves standing companions within 6 blocks 3 blocks away; sitting or farther ones stay")
    void scatter() {
        // c at 2 and sitting at -2 are within 6 blocks of the player; far at 8 is not.
        CompanionEntity c = TestGame.ownedCompanion(2), sitting = TestGame.ownedCompanion(-2), far = TestGame.ownedCompanion(8);
        try {
            sitting.method_24346(true);
            // Only c moves, so the count is 1.
            assertTrue(TestGame.run("key B").contains("[ACTION_BAR] companionai.scatter.done[1]"));
            // c at x 2.5, in block 2, is moved 3 blocks farther east, to block 5 64 0.
            assertEquals(new class_2338(5, 64, 0), c.getCommandedMovePos());
            assertNull(sitting.getCommandedMovePos());
            assertNull(far.getCommandedMovePos());
            TestGame.discard(c);
            // With c gone, the sitting companion and the far one leave nobody to scatter.
            assertTrue(TestGame.run("key B").contains("[ACTION_BAR] companionai.scatter.none[0]"));
        } finally {
            TestGame.discard(c, sitting, far);
        }
    }
}
