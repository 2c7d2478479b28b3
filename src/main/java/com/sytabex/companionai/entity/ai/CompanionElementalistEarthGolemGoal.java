/*
 * Summons an earth golem once when the companion has the gating skill, its cooldown is ready and a
 * living target is within 16 blocks. The golem is placed 2 blocks from the companion toward the
 * target, given the companion as owner and the same target, and added to the world. Particles, a
 * sound and the cooldown follow. With the cataclysm skill, the golem also gets its capstone
 * enabled.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.EarthGolemEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.progression.Skill;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class CompanionElementalistEarthGolemGoal extends class_1352 {

	private static final double SCAN_RADIUS_SQR = 16.0 * 16.0;
	/**
	 * The 1200-tick cooldown is set only after a golem is actually added to the world.
	 */
	private static final int COOLDOWN_TICKS = 1200;
	private static final double SPAWN_OFFSET = 2.0;

	private final CompanionEntity companion;

	public CompanionElementalistEarthGolemGoal(CompanionEntity companion) {
		this.companion = companion;
		method_6265(EnumSet.noneOf(class_1352.class_4134.class));
	}

	@Override
	public boolean method_6264() {
		if (!companion.hasSkill(Skill.ELEMENTAL_SOUL_SAND))
			return false;
		if (!companion.isCooldownReady(Skill.ELEMENTAL_SOUL_SAND))
			return false;
		if (companion.method_24345())
			return false;
		class_1309 active = companion.method_5968();
		if (active == null || !active.method_5805())
			return false;
		if (active.method_29504())
			return false;
		if (companion.method_5858(active) > SCAN_RADIUS_SQR)
			return false;
		return true;
	}

	@Override
	public boolean method_6266() {
		// Returning false makes each activation a single summon, with no per-tick work.
		return false;
	}

	@Override
	public void method_6269() {
		if (!(companion.method_37908() instanceof class_3218 serverLevel))
			return;
		class_1309 target = companion.method_5968();
		if (target == null)
			return;

		// Summon the golem a short distance towards the target
		class_243 toTarget = target.method_19538().method_1020(companion.method_19538()).method_1029();
		// The step runs along the normalized 3D direction, so a target 10 blocks due east at equal
		// height puts the golem 2 blocks east; a higher or lower target shifts the spawn point
		// vertically too.
		class_243 spawnPos = companion.method_19538().method_1019(toTarget.method_1021(SPAWN_OFFSET));

		EarthGolemEntity golem = ModEntities.EARTH_GOLEM.method_5883(serverLevel);
		// Returning here skips the cooldown, so the summon can be tried again straight away.
		if (golem == null)
			return;

		golem.method_5808(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350, companion.method_36454(), 0.0f);
		golem.setOwnerUuid(companion.method_5667());
		// The capstone flag depends on a different skill than the one that gates the summon.
		if (companion.hasSkill(Skill.ELEMENTAL_CATACLYSM)) {
			golem.setCapstoneEnabled(true);
		}
		// The golem gets its owner, flag and target before it is added to the world, so it starts
		// with them set.
		golem.method_5980(target);
		serverLevel.method_8649(golem);

		spawnSummonParticles(serverLevel, spawnPos);
		serverLevel.method_8396(null, class_2338.method_49638(spawnPos),
				class_3417.field_21077, class_3419.field_15254, 1.0f, 0.6f);

		companion.setCooldown(Skill.ELEMENTAL_SOUL_SAND, COOLDOWN_TICKS);
	}

	private void spawnSummonParticles(class_3218 level, class_243 spawnPos) {
		// Thirty block particles built from a fixed block state spread around the spawn point,
		// then twelve more particles a block higher.
		class_2388 dirtParticle = new class_2388(class_2398.field_11217, class_2246.field_10566.method_9564());
		level.method_14199(dirtParticle, spawnPos.field_1352, spawnPos.field_1351 + 0.5, spawnPos.field_1350,
				30, 1.0, 0.5, 1.0, 0.15);
		level.method_14199(class_2398.field_11204, spawnPos.field_1352, spawnPos.field_1351 + 1.0, spawnPos.field_1350,
				12, 0.8, 0.5, 0.8, 0.05);
	}
}
