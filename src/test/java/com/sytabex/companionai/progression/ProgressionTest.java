/*
 * Drives the companion progression rules through the same network payloads and screens a player
 * would use, and checks the results on the companion entity. It covers XP from kills and
 * levelling, choosing a class at level 10, buying and refunding skill path upgrades, and rebirth
 * at level 200. Kills go through Prog.kill, and advancements are checked with Prog.granted after
 * Prog.revoke has cleared them first. Each test builds its own companion, and in a finally block
 * discards it and any mobs or drops it made, and puts back any config or chronicle it changed.
 */
package com.sytabex.companionai.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sytabex.companionai.TestGame;
import com.sytabex.companionai.client.gui.SkillsScreen;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.entity.SpectralTridentEntity;
import com.sytabex.companionai.network.ResetCompanionPayload;
import com.sytabex.companionai.network.SetCompanionClassPayload;
import com.sytabex.companionai.network.SkillUpgradePayload;
import com.sytabex.companionai.progression.SkillUpgrades.Path;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class ProgressionTest {

    /**
     * Sends the upgrade request by entity id and enum ordinals, so the server applies its own
     * checks; a refused request leaves the companion unchanged rather than failing.
     */
    private static void buy(CompanionEntity c, Skill skill, Path path) {
        ClientPlayNetworking.send(new SkillUpgradePayload(c.method_5628(), skill.ordinal(), path.ordinal()));
    }

    private static void chooseClass(CompanionEntity c, String id) {
        ClientPlayNetworking.send(new SetCompanionClassPayload(c.method_5628(), id));
    }

    /**
     * Reads the level bought on one path of one skill from the companion's upgrade map.
     */
    private static int upgradeLevel(CompanionEntity c, Skill skill, Path path) {
        return SkillUpgrades.levelOf(c.getSkillUpgrades(), skill, path);
    }

    @Test
    @DisplayName("a companion's kills give XP, doubled below level 30; it levels up, and at level 10 unlocks ore mining and suggests a class")
    void xpFromKills() {
        // The victims are placed at 15 with z offsets of -1, 0 and 1, so the cleanup at the end
        // only needs to sweep drops within 4 blocks of 15, 0.
        CompanionEntity c = TestGame.ownedCompanion(14);
        List<class_1309> victims = List.of(TestGame.spawn(class_1299.CREEPER, 15, 0), TestGame.spawn(class_1299.COW, 15, 1),
                TestGame.spawn(class_1299.CREEPER, 15, -1));
        try {
            Prog.kill(c, victims.get(0));
            assertEquals(1, c.getLevel());
            assertEquals(20, c.getXp(), "a hostile is worth 10, doubled");
            Prog.kill(c, victims.get(1));
            assertEquals(2, c.getLevel());
            // Worked: 20 XP at level 1, plus 12 for the cow, gives 32; level 2 costs 25, so 7 XP
            // carries over.
            assertEquals(20 + 12 - 25, c.getXp(), "an animal is worth 6, doubled; level 2 costs 25");

            c.setLevel(9);
            // The creeper's doubled 20 XP exactly fills the bar from level 9, so this single kill
            // reaches level 10.
            c.setXp(ProgressionConfig.xpForNextLevel(9) - 20);
            assertFalse(c.hasSkill(Skill.MINE_BASIC_ORES));
            var mark = TestGame.speechMark();
            Prog.kill(c, victims.get(2));
            assertEquals(10, c.getLevel());
            assertTrue(c.hasSkill(Skill.MINE_BASIC_ORES));
            // The speech mark is taken before the kill, so only lines spoken after it count, and
            // earlier class suggestions cannot make this pass.
            assertTrue(TestGame.saidSince(mark).contains("companionai.classsuggest"));
        } finally {
            TestGame.discard(victims);
            TestGame.discard(c);
            TestGame.discardDrops(15, 0, 4);
        }
    }

    @Test
    @DisplayName("the player's kills give a companion no XP, a spectral trident's kill goes to its lanceiro, no doubling from level 30, xpMultiplier 0 gives none")
    void xpRules() {
        CompanionEntity c = TestGame.ownedCompanion(14);
        List<class_1309> victims = List.of(TestGame.spawn(class_1299.COW, 15, 0), TestGame.spawn(class_1299.CREEPER, 15, 1),
                TestGame.spawn(class_1299.CREEPER, 15, -1), TestGame.spawn(class_1299.CREEPER, 15, 2));
        CompanionConfig config = CompanionConfig.get();
        // The config object returned by get() is changed in place below, so its value is kept here
        // and written back in finally for later tests.
        double multiplier = config.xpMultiplier;
        var chronicle = TestGame.freshChronicle();
        try {
            Prog.kill(TestGame.player(), victims.get(0));
            // The companion is still at 0 after the player's own kill.
            assertEquals(0, c.getXp());

            SpectralTridentEntity trident = ModEntities.SPECTRAL_TRIDENT.method_5883(TestGame.world());
            trident.setOwnerUuid(c.method_5667());
            Prog.kill(trident, victims.get(1));
            // 20 is a creeper's 10 doubled, which shows the trident's kill was credited to the
            // companion named by its owner UUID.
            assertEquals(20, c.getXp());

            c.setLevel(30);
            c.setXp(0);
            Prog.kill(c, victims.get(2));
            // At level 30 the same creeper gives only its base 10, with no doubling.
            assertEquals(10, c.getXp());

            config.xpMultiplier = 0;
            Prog.kill(c, victims.get(3));
            // With the multiplier at 0 the kill adds nothing, so XP stays at the 10 from the last
            // kill.
            assertEquals(10, c.getXp());
        } finally {
            TestGame.restoreChronicle(chronicle);
            config.xpMultiplier = multiplier;
            TestGame.discard(victims);
            TestGame.discard(c);
            TestGame.discardDrops(15, 0, 4);
        }
    }

    @Test
    @DisplayName("at level 10 the class payload makes an apprentice a miner, with its level-10 skill and the class_chosen advancement")
    void specialise() {
        CompanionEntity c = TestGame.ownedCompanion(4);
        try {
            c.setLevel(10);
            // The advancement is taken away first, so the assertion below shows that this class
            // choice granted it.
            Prog.revoke(CompanionAdvancements.CLASS_CHOSEN);
            chooseClass(c, "miner");
            assertEquals(CompanionClass.MINER, c.getCompanionClass());
            assertTrue(c.hasSkill(Skill.MINER_IRON_AND_SPEED));
            assertTrue(Prog.granted(CompanionAdvancements.CLASS_CHOSEN));
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("no class below level 10, for a wild or far companion, for 'apprentice' or an unknown id, and no second class")
    void specialiseRules() {
        CompanionEntity young = TestGame.ownedCompanion(4), wild = TestGame.wildCompanion(5),
                far = TestGame.ownedCompanion(17), c = TestGame.ownedCompanion(6);
        try {
            young.setLevel(9);
            // Every companion except young reaches level 10, so each one is refused for a
            // different reason: young for its level, wild for having no owner, far for its
            // distance.
            for (CompanionEntity e : List.of(wild, far, c)) e.setLevel(10);
            for (CompanionEntity e : List.of(young, wild, far)) chooseClass(e, "warrior");
            // Both ids below are sent to an eligible companion; class stays apprentice for the
            // known "apprentice" id and for the unknown one.
            chooseClass(c, "apprentice");
            chooseClass(c, "pirate");
            for (CompanionEntity e : List.of(young, wild, far, c)) assertEquals(CompanionClass.APPRENTICE, e.getCompanionClass());

            chooseClass(c, "rogue");
            chooseClass(c, "mystic");
            // The mystic request after rogue is ignored, so the first class chosen is kept.
            assertEquals(CompanionClass.ROGUE, c.getCompanionClass(), "specialisation is one-way");
        } finally {
            TestGame.discard(young, wild, far, c);
        }
    }

    @Test
    @DisplayName("an upgrade payload spends a point on a skill path, and the skill tree's respec button gives it back")
    void upgradeAndRespec() {
        CompanionEntity c = TestGame.ownedCompanion(4);
        try {
            c.setLevel(40);
            // Worked: 40 levels / 20 = 2 points.
            assertEquals(2, c.getUpgradePointsLeft(), "one point per 20 levels");
            buy(c, Skill.OUT_OF_COMBAT_REGEN, Path.POWER);
            assertEquals(1, upgradeLevel(c, Skill.OUT_OF_COMBAT_REGEN, Path.POWER));
            assertEquals(1, c.getUpgradePointsLeft());
            // One power level turns a base of 1.0 into 1.25.
            assertEquals(1.25f, c.upPower(Skill.OUT_OF_COMBAT_REGEN, 1.0f));

            TestGame.run("key G");
            // The skills screen is opened over whatever screen is current, so the open and respec
            // buttons below can be clicked.
            TestGame.client().method_1507(new SkillsScreen(c, TestGame.client().field_1755));
            TestGame.run("click companionai.upgrade.open", "click companionai.upgrade.respec");
            assertTrue(c.getSkillUpgrades().isEmpty());
            // Respec empties the upgrade map and gives the single spent point back.
            assertEquals(2, c.getUpgradePointsLeft());
        } finally {
            TestGame.closeScreens();
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("only unlocked upgradable skills on their own paths, two levels a path at 1 then 2 points, one path until 5 rebirths, bad ordinals ignored")
    void upgradeRules() {
        CompanionEntity c = TestGame.ownedCompanion(4);
        try {
            c.setLevel(60);
            // Each of the payloads up to the assertion is expected to be refused, whether for the
            // skill, the path or an out-of-range ordinal, so no upgrade is stored.
            buy(c, Skill.AUTO_PICKUP, Path.POWER);
            buy(c, Skill.OUT_OF_COMBAT_REGEN, Path.HASTE);
            buy(c, Skill.WARRIOR_STOMP, Path.POWER);
            ClientPlayNetworking.send(new SkillUpgradePayload(c.method_5628(), 9999, 0));
            ClientPlayNetworking.send(new SkillUpgradePayload(c.method_5628(), Skill.OUT_OF_COMBAT_REGEN.ordinal(), 3));
            ClientPlayNetworking.send(new SkillUpgradePayload(c.method_5628(), -2, 0));
            assertTrue(c.getSkillUpgrades().isEmpty());

            buy(c, Skill.OUT_OF_COMBAT_REGEN, Path.POWER);
            buy(c, Skill.OUT_OF_COMBAT_REGEN, Path.POWER);
            assertEquals(2, upgradeLevel(c, Skill.OUT_OF_COMBAT_REGEN, Path.POWER));
            // Worked: level 60 gives 60 / 20 = 3 points; the first path level cost 1 and the
            // second cost 2.
            assertEquals(0, c.getUpgradePointsLeft(), "level 60 gives 3 points: 1 + 2 spent");

            // At four rebirths a third level and a second path on the same skill are both refused;
            // one more rebirth lets a second path through.
            c.setResetCount(4);
            buy(c, Skill.OUT_OF_COMBAT_REGEN, Path.POWER);
            buy(c, Skill.OUT_OF_COMBAT_REGEN, Path.REACH);
            assertEquals(2, upgradeLevel(c, Skill.OUT_OF_COMBAT_REGEN, Path.POWER), "a path tops out at 2");
            assertEquals(0, upgradeLevel(c, Skill.OUT_OF_COMBAT_REGEN, Path.REACH), "one path per skill");
            c.setResetCount(5);
            buy(c, Skill.OUT_OF_COMBAT_REGEN, Path.REACH);
            assertEquals(1, upgradeLevel(c, Skill.OUT_OF_COMBAT_REGEN, Path.REACH), "paths are free from 5 rebirths");
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("rebirth at level 200 makes a warrior a level-1 apprentice keeping universal skills, clears upgrades, adds 2 points and grants first_reborn")
    void rebirth() {
        CompanionEntity c = TestGame.ownedCompanion(4, CompanionClass.WARRIOR, 200);
        try {
            buy(c, Skill.WARRIOR_STOMP, Path.POWER);
            // Health is lowered so the assertion that health equals max health after rebirth shows
            // the rebirth heals.
            c.method_6033(5f);
            Prog.revoke(CompanionAdvancements.FIRST_REBORN);
            ClientPlayNetworking.send(new ResetCompanionPayload(c.method_5628()));

            assertEquals(1, c.getLevel());
            assertEquals(1, c.getResetCount());
            assertEquals(CompanionClass.APPRENTICE, c.getCompanionClass());
            assertTrue(c.hasSkill(Skill.REVIVE_OWNER), "universal skills stay");
            assertFalse(c.hasSkill(Skill.WARRIOR_STOMP));
            assertTrue(c.getSkillUpgrades().isEmpty());
            assertEquals(c.method_6063(), c.method_6032());
            // Worked: 200 / 20 = 10 from the peak level, plus 2 from the one rebirth, gives 12;
            // nothing is spent because upgrades were cleared.
            assertEquals(200 / 20 + 2, c.getUpgradePointsLeft(), "points follow the peak level and the rebirths");
            assertTrue(Prog.granted(CompanionAdvancements.FIRST_REBORN));
        } finally {
            TestGame.discard(c);
        }
    }

    @Test
    @DisplayName("no rebirth below level 200 or after 10; every second rebirth raises the tier")
    void rebirthRules() {
        CompanionEntity c = TestGame.ownedCompanion(4);
        try {
            // One level short of 200, so the reset is refused and both level and reset count stay
            // as they were.
            c.setLevel(199);
            ClientPlayNetworking.send(new ResetCompanionPayload(c.method_5628()));
            assertEquals(199, c.getLevel());
            assertEquals(0, c.getResetCount());

            // Going from one rebirth to two is the second rebirth, which moves the tier from
            // COMMON to UNCOMMON.
            c.setTier(CompanionTier.COMMON);
            c.setResetCount(1);
            c.setLevel(200);
            ClientPlayNetworking.send(new ResetCompanionPayload(c.method_5628()));
            assertEquals(2, c.getResetCount());
            assertEquals(CompanionTier.UNCOMMON, c.getTier());

            // Ten rebirths is the cap; even at level 200 a further reset changes nothing.
            c.setResetCount(10);
            c.setLevel(200);
            ClientPlayNetworking.send(new ResetCompanionPayload(c.method_5628()));
            assertEquals(200, c.getLevel());
            assertEquals(10, c.getResetCount());
        } finally {
            TestGame.discard(c);
        }
    }
}
