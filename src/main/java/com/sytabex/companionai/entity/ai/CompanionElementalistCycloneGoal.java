/*
 * Runs a timed vortex skill: once the companion has the skill, its cooldown is ready and a living
 * target sits within 16 blocks, it fixes a center on the target's position, arms the cooldown and
 * plays a sound. Each later tick pulls nearby living entities horizontally toward that center and
 * draws a rotating particle spiral. method_6268 depends on method_6269 having set vortexCenter
 * first, and method_6270 clears both fields so the vortex ends.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class CompanionElementalistCycloneGoal extends class_1352 {

	/**
	 * Only the gate in method_6264 uses this 16-block squared distance; the pull area is the
	 * separate, scalable VORTEX_RADIUS.
	 */
	private static final double SCAN_RADIUS_SQR = 16.0 * 16.0;
	private static final double VORTEX_RADIUS = 10.0;
	private static final double VORTEX_RADIUS_SQR = VORTEX_RADIUS * VORTEX_RADIUS;
	private static final double PULL_STRENGTH = 0.35;
	private static final int DURATION_TICKS = 40;
	private static final int COOLDOWN_TICKS = 800;

	private final CompanionEntity companion;

	/**
	 * Stays 0 while idle and is set to 1 on start, then counted up once per tick; it drives both
	 * the duration check and the spiral's rotation.
	 */
	private int activeTicks;
	/**
	 * A fixed point taken from the target's position when the vortex starts; it does not follow
	 * the target afterwards.
	 */
	private class_243 vortexCenter;

	public CompanionElementalistCycloneGoal(CompanionEntity companion) {
		this.companion = companion;
		method_6265(EnumSet.noneOf(class_1352.class_4134.class));
	}

	@Override
	public boolean method_6264() {
		if (!companion.hasSkill(Skill.ELEMENTAL_CYCLONE))
			return false;
		if (!companion.isCooldownReady(Skill.ELEMENTAL_CYCLONE))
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
		// activeTicks starts at 1 and rises by one each tick, so the check fails once it passes 40
		// (80 with the upgraded behavior); method_6270 setting it to 0 also makes it fail.
		return activeTicks > 0 && activeTicks <= (companion.upBehavior(Skill.ELEMENTAL_CYCLONE) ? DURATION_TICKS * 2 : DURATION_TICKS);
	}

	@Override
	public void method_6269() {
		if (!(companion.method_37908() instanceof class_3218 serverLevel))
			return;
		class_1309 target = companion.method_5968();
		if (target == null)
			return;

		vortexCenter = target.method_19538();
		activeTicks = 1;
		// The cooldown is armed at the start, not at the end, so it is spent even if the vortex
		// stops early.
		companion.setCooldown(Skill.ELEMENTAL_CYCLONE, COOLDOWN_TICKS);

		serverLevel.method_8396(null, class_2338.method_49638(vortexCenter),
				class_3417.field_49049.comp_349(), class_3419.field_15254, 1.2f, 0.8f);
	}

	@Override
	public void method_6268() {
		if (!(companion.method_37908() instanceof class_3218 serverLevel))
			return;

		activeTicks++;

		// The pull radius comes from upReach with VORTEX_RADIUS as the base, and it sets both the
		// search box and the distance filter below.
		double pullR = companion.upReach(Skill.ELEMENTAL_CYCLONE, VORTEX_RADIUS);
		double pullRSqr = pullR * pullR;
		// A cube of side 2 × pullR centered on the vortex encloses the pull sphere, and the
		// squared-distance filter cuts off its corners; with pullR 10 the cube is 20 blocks wide.
		class_238 aabb = class_238.method_30048(vortexCenter, pullR * 2, pullR * 2, pullR * 2);
		serverLevel.method_8390(class_1309.class, aabb,
				e -> e.method_5805() && !e.method_29504()
						&& !SkillRuntimeHandler.isAoeProtected(e, companion)
						&& e.method_5707(vortexCenter) <= pullRSqr)
				.forEach(e -> {
					class_243 toCenter = vortexCenter.method_1020(e.method_19538());
					// A squared distance under 0.25 means the entity is within 0.5 blocks of the
					// center.
					double distSqr = toCenter.method_1027();
					// Entities already at the center are left alone
					if (distSqr < 0.25)
						return;
					// Pull only horizontally, keeping the entity's vertical motion
					class_243 pull = toCenter.method_1029().method_1021(PULL_STRENGTH);
					class_243 current = e.method_18798();
					e.method_18800(current.field_1352 + pull.field_1352, current.field_1351, current.field_1350 + pull.field_1350);
					e.field_6037 = true;
				});

		// Particles are redrawn every tick at the fixed center.
		spawnVortexParticles(serverLevel);
	}

	@Override
	public void method_6270() {
		// Resetting to 0 makes method_6266 return false until the next start sets a new center.
		activeTicks = 0;
		vortexCenter = null;
	}

	private void spawnVortexParticles(class_3218 level) {
		int points = 8;
		double spiralHeight = 3.0;
		for (int i = 0; i < points; i++) {
			// Eight arms spaced 45° apart, and the whole spiral turns a further 0.3 radians each
			// tick.
			double angle = (2 * Math.PI / points) * i + activeTicks * 0.3;
			for (double h = 0; h < spiralHeight; h += 0.5) {
				// Spiral narrows towards the top
				double radiusAtHeight = VORTEX_RADIUS * 0.4 * (1 - h / spiralHeight);
				double rx = Math.cos(angle + h) * radiusAtHeight;
				double rz = Math.sin(angle + h) * radiusAtHeight;
				level.method_14199(class_2398.field_11204,
						vortexCenter.field_1352 + rx, vortexCenter.field_1351 + h, vortexCenter.field_1350 + rz,
						1, 0.0, 0.02, 0.0, 0.01);
			}
		}
	}
}
