/*
 * Checks world rules that companions add to other mobs and to the owner. Hostile mobs that load
 * get MobTargetCompanionGoal at priority 2, read through the MobAccessor mixin, while cows, slimes
 * and a neutral hostile do not, and a downed companion stays untargeted. Further tests cover the
 * owner's style and attackers in OwnerChronicle, the snow golem's freezing snowball, the lancer
 * and elementalist heals from damage dealt, protected practice target blocks, and following
 * through the nether. Each test spawns at its own x so entities of one test do not react to
 * another's, and restores config, health, chronicle and position in finally.
 */
package com.sytabex.companionai.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.entity.SnowGolemEntity;
import com.sytabex.companionai.entity.ai.MobTargetCompanionGoal;
import com.sytabex.companionai.memory.OwnerChronicle;
import com.sytabex.companionai.mixin.MobAccessor;
import com.sytabex.companionai.network.SetCompanionModePayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1430;
import net.minecraft.class_1548;
import net.minecraft.class_1621;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5575;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class WorldRulesTest {

    private static boolean targetsCompanions(class_1308 mob) {
        // Matches both the goal's class and priority 2; the same goal at another priority would
        // not count.
        return ((MobAccessor) mob).getTargetSelector().method_35115().stream()
                .anyMatch(g -> g.method_19058() instanceof MobTargetCompanionGoal && g.getPriority() == 2);
    }

    @Test
    @DisplayName("a hostile mob that loads gets MobTargetCompanionGoal through MobAccessor and hunts a companion")
    void hostileHuntsCompanion() {
        CompanionEntity c = TestGame.ownedCompanion(70, "Bait");
        c.method_24346(true); // sitting, so it neither fights the creeper nor goes back to its owner
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 74, 0);
        try {
            // Applies to the creeper the accessor cast used by targetsCompanions.
            assertInstanceOf(MobAccessor.class, creeper, "the accessor mixin is applied to every mob");
            assertTrue(targetsCompanions(creeper));
            // Gives the creeper up to 60 ticks to pick its target.
            for (int t = 0; t < 60 && creeper.method_5968() == null; t++) TestGame.run("tick 1");
            assertSame(c, creeper.method_5968());
        } finally {
            TestGame.discard(creeper, c);
        }
    }

    @Test
    @DisplayName("animals, neutral mobs and slimes get no companion hunt, and a downed companion is no target")
    void targetingRules() {
        class_1430 cow = TestGame.spawn(class_1299.COW, 80, 0);
        class_1621 slime = TestGame.spawn(class_1299.SLIME, 80, 3);
        // World.NEUTRAL is a hostile type that is also neutral, the case the hunt must skip.
        World.Neutral neutral = TestGame.spawn(World.NEUTRAL, 80, -3);
        CompanionEntity downed = TestGame.ownedCompanion(84, "Floored");
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 88, 0);
        try {
            for (class_1308 mob : List.of(cow, slime, neutral)) assertFalse(targetsCompanions(mob));
            // fatalHit leaves the companion downed instead of killing it.
            TestGame.fatalHit(downed);
            assertTrue(downed.isDowned());
            // The creeper four blocks away gets 60 ticks and must still pick no target.
            TestGame.run("tick 60");
            assertNull(creeper.method_5968());
        } finally {
            TestGame.discard(cow, slime, neutral, downed, creeper);
        }
    }

    @Test
    @DisplayName("the owner's hits teach his companions within 32 blocks his style, and a hostile that hurts him is recorded")
    void ownerStyleAndAttackers() {
        class_3222 player = TestGame.player();
        CompanionEntity near = TestGame.ownedCompanion(20, "Pupil"), far = TestGame.ownedCompanion(40, "Faraway");
        class_1430 cow = TestGame.spawn(class_1299.COW, 3, 3);
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 3, -3);
        // Keeps the player's chronicle and starts an empty one; the finally block puts the saved
        // one back.
        OwnerChronicle saved = TestGame.freshChronicle();
        float health = player.method_6032();
        try {
            // Fifteen hits of zero damage set the style without hurting the cow.
            for (int i = 0; i < 15; i++) World.ownerHits(cow, 0f);
            assertEquals("melee", near.getMemory().getOwnerStyle());
            assertEquals("unknown", far.getMemory().getOwnerStyle(), "too far to see the owner fight");

            player.method_5643(player.method_48923().method_48812(cow), 1f);
            player.method_5643(player.method_48923().method_48812(creeper), 1f);
            // The cow's hit is left out; the creeper's single hit is counted once under its type
            // id.
            assertEquals(Map.of("minecraft:creeper", 1), OwnerChronicle.get(player).ownerAttackers(), "the creeper, not the cow");
        } finally {
            // Health restored because the two hits lowered it.
            player.method_6033(health);
            TestGame.restoreChronicle(saved);
            TestGame.discard(near, far, cow, creeper);
        }
    }

    @Test
    @DisplayName("a snow golem's snowball hurts a hostile 4 more and freezes it; EntityFreezeOverrideMixin keeps its frozen ticks at 300 for 5 s")
    void snowballFreezes() {
        SnowGolemEntity golem = TestGame.spawn(ModEntities.SNOW_GOLEM_COMPANION, 100, 0);
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 102, 0);
        float health = creeper.method_6032();
        try {
            golem.method_7105(creeper, 1.0f);
            TestGame.run("tick 3");
            // The snowball dealt 4 above the health recorded before the throw.
            assertEquals(health - 4, creeper.method_6032(), 0.01f);
            assertTrue(SkillRuntimeHandler.isCompanionFrozen(creeper));
            // Removes the golem so only one snowball reaches the creeper.
            golem.method_31472(); // one snowball: the golem would go on throwing at the creeper
            TestGame.run("tick 90");
            // Three plus 90 ticks is 93, still inside the 5 s of 100 ticks, so the frozen ticks
            // must be held at 300.
            assertEquals(300, creeper.getFrozenTicks(), "held at 300 by the mixin while frozen");
            TestGame.run("tick 20");
            // After 20 more, 113 ticks have passed, beyond 100, so the freeze is over and the
            // frozen ticks fall.
            assertFalse(SkillRuntimeHandler.isCompanionFrozen(creeper));
            assertTrue(creeper.getFrozenTicks() < 300, "thawing once the 5 s are over");
        } finally {
            TestGame.discard(golem, creeper);
        }
    }

    @Test
    @DisplayName("spectral drain heals a hurt spell lancer from its owner's hits, not from hits on companions; void drain ramps below half health")
    void drains() {
        CompanionEntity lancer = TestGame.ownedCompanion(6, CompanionClass.SPELL_LANCER, 140);
        CompanionEntity mage = TestGame.ownedCompanion(110, CompanionClass.ELEMENTALIST, 66);
        class_1430 cow = TestGame.spawn(class_1299.COW, 4, 3);
        class_1548 creeper = TestGame.spawn(class_1299.CREEPER, 111, 0);
        CompanionEntity bystander = TestGame.ownedCompanion(-5, "Bystander");
        try {
            lancer.method_6033(10f);
            World.ownerHits(cow, 5f);
            // The lancer heals 10% of the 5 dealt: 10 + 0.5 = 10.5.
            assertEquals(10.5f, lancer.method_6032(), 0.01f, "10% of the 5 dealt");
            World.ownerHits(bystander, 5f);
            // A hit on a companion heals nothing, so health stays at 10.5.
            assertEquals(10.5f, lancer.method_6032(), 0.01f, "a hurt companion heals nobody");

            // At 20% health the mage is below half, where the void drain applies its 1.3 ramp.
            mage.method_6033(mage.method_6063() * 0.2f);
            float mageHealth = mage.method_6032(), creeperHealth = creeper.method_6032();
            mage.method_6121(creeper);
            float dealt = creeperHealth - creeper.method_6032();
            assertTrue(dealt > 0);
            // Heal = dealt × 0.1 × 1.3: dealing 6 heals 0.78.
            assertEquals(mageHealth + dealt * 0.1f * 1.3f, mage.method_6032(), 0.01f);
        } finally {
            TestGame.discard(lancer, mage, cow, creeper, bystander);
        }
    }

    @Test
    @DisplayName("a target block a companion practises archery on cannot be broken; other blocks can")
    void practiceTargetProtected() {
        class_3222 player = TestGame.player();
        class_3218 world = TestGame.world();
        CompanionEntity archer = TestGame.ownedCompanion(-20, "Archer");
        archer.getInventory().method_5447(0, new class_1799(class_1802.BOW));
        archer.requestIdleActivity("archery");
        class_2338 loose = new class_2338(-30, 64, 10);
        try {
            // Archery practice gets up to 200 ticks to place its target block.
            for (int t = 0; t < 200 && archer.getPracticeTargetPos() == null; t++) TestGame.run("tick 1");
            class_2338 target = archer.getPracticeTargetPos();
            assertTrue(world.method_8320(target).method_27852(class_2246.field_22422));
            assertFalse(breakAllowed(player, target));

            world.method_8652(loose, class_2246.field_22422.method_9564(), 3);
            assertTrue(breakAllowed(player, loose), "no companion practises on this one");
            // The block under the archer's spot is not a target block, so it breaks.
            assertTrue(breakAllowed(player, new class_2338(-20, 63, 0)), "only target blocks are protected");
        } finally {
            // Removes the placed block and the archer's target, so later tests find neither.
            world.method_8650(loose, false);
            archer.clearPracticeTarget();
            TestGame.discard(archer);
        }
    }

    private static boolean breakAllowed(class_3222 player, class_2338 pos) {
        // Runs every BEFORE listener with no block entity; true means none cancelled the break.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(player.method_37908(), player, pos,
                player.method_37908().method_8320(pos), null);
    }

    @Test
    @DisplayName("a following companion near its owner goes with him to the nether and back")
    void followsAcrossDimensions() {
        // Saved to put the player back in the overworld afterwards.
        World.Place start = World.Place.here();
        class_3218 overworld = start.world();
        CompanionEntity c = TestGame.ownedCompanion(3, "Traveller");
        // Holds the copy in the current world, so finally discards whichever exists.
        CompanionEntity[] moved = {c};
        try {
            TestGame.run("tick 10");
            var mark = TestGame.speechMark();
            World.travel(World.nether(), 0.5);
            moved[0] = only(World.nether(), c);
            assertTrue(TestGame.saidSince(mark).contains("companionai.voice.portal_nether"));
            // The old entity is removed once its nether copy exists.
            assertTrue(c.method_31481(), "the overworld copy is gone");

            World.travel(overworld, 0.5);
            moved[0] = only(overworld, c);
        } finally {
            start.back();
            // Both are discarded, since the original and the copy may be different entities.
            TestGame.discard(moved[0], c);
        }
    }

    @Test
    @DisplayName("sitting and guarding companions stay behind, and so does everyone with crossDimensionFollow off")
    void staysBehind() {
        World.Place start = World.Place.here();
        class_3218 overworld = start.world();
        CompanionConfig config = CompanionConfig.get();
        // Kept to restore the config for later tests.
        boolean follow = config.crossDimensionFollow;
        CompanionEntity sitter = TestGame.ownedCompanion(4, "Sitter"), guard = TestGame.ownedCompanion(6, "Guard");
        try {
            // Using the companion makes it sit, as the check below confirms.
            TestGame.run("use Sitter");
            ClientPlayNetworking.send(new SetCompanionModePayload(guard.method_5628(), "GUARD"));
            TestGame.run("tick 10");
            assertTrue(sitter.method_24345());
            World.travel(World.nether(), 0.5);
            TestGame.run("tick 20");
            for (CompanionEntity c : List.of(sitter, guard)) {
                // Both stayed in the overworld and were not removed.
                assertSame(overworld, c.method_37908());
                assertFalse(c.method_31481());
            }

            World.travel(overworld, 0.5);
            // Standing the sitter up again leaves only the config setting to keep it behind.
            TestGame.run("use Sitter", "tick 10");
            assertFalse(sitter.method_24345());
            config.crossDimensionFollow = false;
            World.travel(World.nether(), 0.5);
            TestGame.run("tick 20");
            assertFalse(sitter.method_31481(), "stays in the overworld");
        } finally {
            config.crossDimensionFollow = follow;
            start.back();
            TestGame.discard(sitter, guard);
        }
    }

    /** The one companion in {@code world} with {@code c}'s UUID. */
    private static CompanionEntity only(class_3218 world, CompanionEntity c) {
        // Finds companions in the world by the original's UUID; exactly one must exist.
        List<? extends CompanionEntity> found = world.method_18198(class_5575.method_31795(CompanionEntity.class), e -> e.method_5667().equals(c.method_5667()));
        assertEquals(1, found.size());
        return found.get(0);
    }
}
