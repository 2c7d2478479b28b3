/*
 * Bursts twelve ice shards outward in a flat ring around the companion once a visible living
 * target is within 12 blocks, and the skill is learned and off cooldown. It plays particles and a
 * sound, spawns each shard 1.2 blocks above the companion's position with the companion as owner,
 * and then arms a 900-tick cooldown.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.IceShardProjectileEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.progression.Skill;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class CompanionElementalistIceGoal extends class_1352 {

	/**
	 * The target only gates the skill; the shards are not aimed at it and fan out in every
	 * horizontal direction.
	 */
	private static final double SCAN_RADIUS_SQR = 12.0 * 12.0;
	private static final int SHARD_COUNT = 12;
	private static final float SHARD_SPEED = 1.2f;
	private static final int COOLDOWN_TICKS = 900;

	private final CompanionEntity companion;

	public CompanionElementalistIceGoal(CompanionEntity companion) {
		this.companion = companion;
		method_6265(EnumSet.noneOf(class_1352.class_4134.class));
	}

	@Override
	public boolean method_6264() {
		if (!companion.hasSkill(Skill.ELEMENTAL_ICE_ROOT))
			return false;
		if (!companion.isCooldownReady(Skill.ELEMENTAL_ICE_ROOT))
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
		if (!companion.method_6057(active))
			return false;
		return true;
	}

	@Override
	public boolean method_6266() {
		return false;
	}

	@Override
	public void method_6269() {
		if (!(companion.method_37908() instanceof class_3218 serverLevel))
			return;
		// The same raised origin is used for the particle puff and for every shard's spawn point.
		class_243 origin = companion.method_19538().method_1031(0, 1.2, 0);
		serverLevel.method_14199(class_2398.field_28013, origin.field_1352, origin.field_1351, origin.field_1350,
				20, 0.5, 0.5, 0.5, 0.05);
		serverLevel.method_8396(null, companion.method_24515(),
				class_3417.field_27848, class_3419.field_15254, 1.0f, 0.6f);

		// Shards are fired horizontally in an evenly spaced ring
		for (int i = 0; i < SHARD_COUNT; i++) {
			// The ring is spaced 30° apart; for i = 3 the azimuth is π/2, giving a direction of
			// about (0, 0, 1).
			double azimuth = (2 * Math.PI / SHARD_COUNT) * i;
			double dx = Math.cos(azimuth);
			double dy = 0.0;
			double dz = Math.sin(azimuth);
			IceShardProjectileEntity shard = ModEntities.ICE_SHARD.method_5883(serverLevel);
			// A shard that fails to create is skipped and the rest of the ring still fires.
			if (shard == null)
				continue;
			shard.method_5808(origin.field_1352, origin.field_1351, origin.field_1350, companion.method_36454(), companion.method_36455());
			shard.method_7432(companion);
			shard.method_7485(dx, dy, dz, SHARD_SPEED, 0.0f);
			serverLevel.method_8649(shard);
		}

		// The cooldown is set even if some or all of the shards failed to spawn.
		companion.setCooldown(Skill.ELEMENTAL_ICE_ROOT, COOLDOWN_TICKS);
	}
}
