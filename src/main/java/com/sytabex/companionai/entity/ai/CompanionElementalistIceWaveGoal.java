/*
 * Releases a single burst around the companion that applies a timed status effect to every living
 * entity within a scalable radius that isAoeProtected does not exempt. It then heals the companion
 * by a per-entity amount up to a cap. The skill gate requires the learned skill, a ready cooldown
 * and a visible living target within 10 blocks. The burst also draws a particle ring, plays a
 * sound and arms a 240-tick cooldown.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class CompanionElementalistIceWaveGoal extends class_1352 {

	private static final double SCAN_RADIUS = 10.0;
	/**
	 * The gate always uses this unscaled 10-block radius, while the burst itself uses the radius
	 * returned by upReach.
	 */
	private static final double SCAN_RADIUS_SQR = SCAN_RADIUS * SCAN_RADIUS;
	private static final int SLOWNESS_DURATION = 60;
	private static final int SLOWNESS_AMPLIFIER = 1;
	private static final float HEAL_PER_TARGET = 1.5f;
	private static final float HEAL_CAP = 6.0f;
	private static final int COOLDOWN_TICKS = 240;

	private final CompanionEntity companion;

	public CompanionElementalistIceWaveGoal(CompanionEntity companion) {
		this.companion = companion;
		method_6265(EnumSet.noneOf(class_1352.class_4134.class));
	}

	@Override
	public boolean method_6264() {
		if (!companion.hasSkill(Skill.ELEMENTAL_ICE_WAVE))
			return false;
		if (!companion.isCooldownReady(Skill.ELEMENTAL_ICE_WAVE))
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

		// The wave radius starts from SCAN_RADIUS and is scaled by upReach; it sets both the box
		// and the distance filter.
		double waveR = companion.upReach(Skill.ELEMENTAL_ICE_WAVE, SCAN_RADIUS);
		double waveRSqr = waveR * waveR;

		// The upgraded behavior triples the effect length, from 60 to 180 ticks.
		int slowTicks = companion.upBehavior(Skill.ELEMENTAL_ICE_WAVE) ? SLOWNESS_DURATION * 3 : SLOWNESS_DURATION;
		// A cube of side 2 × waveR centered on the companion encloses the wave sphere, and the
		// squared-distance filter keeps only entities inside the sphere.
		class_238 aabb = class_238.method_30048(companion.method_19538(), waveR * 2, waveR * 2, waveR * 2);
		List<class_1309> targets = serverLevel.method_8390(class_1309.class, aabb,
				e -> e.method_5805() && !e.method_29504()
						&& !SkillRuntimeHandler.isAoeProtected(e, companion)
						&& e.method_5707(companion.method_19538()) <= waveRSqr);

		// Each matching entity gets a new effect instance with amplifier 1.
		for (class_1309 target : targets) {
			target.method_6092(new class_1293(class_1294.field_5909,
					slowTicks, SLOWNESS_AMPLIFIER, false, true));
		}

		// Heals per target hit, up to a cap
		float heal = Math.min(targets.size() * companion.upPower(Skill.ELEMENTAL_ICE_WAVE, HEAL_PER_TARGET), companion.upPower(Skill.ELEMENTAL_ICE_WAVE, HEAL_CAP));
		// With no entities hit the heal is 0, so no heal call is made.
		if (heal > 0)
			companion.method_6025(heal);

		spawnWaveEffects(serverLevel);
		companion.setCooldown(Skill.ELEMENTAL_ICE_WAVE, COOLDOWN_TICKS);
	}

	private void spawnWaveEffects(class_3218 level) {
		// The ring is drawn at a fixed 6 blocks (SCAN_RADIUS × 0.6) with 24 points 15° apart,
		// whatever radius upReach returned.
		for (int i = 0; i < 24; i++) {
			double angle = (2 * Math.PI / 24) * i;
			double rx = Math.cos(angle) * SCAN_RADIUS * 0.6;
			double rz = Math.sin(angle) * SCAN_RADIUS * 0.6;
			level.method_14199(class_2398.field_11202,
					companion.method_23317() + rx, companion.method_23318() + 0.5, companion.method_23321() + rz,
					1, 0.0, 0.1, 0.0, 0.05);
		}
		// A second, smaller burst of particles appears at the companion's eye height, followed by
		// the sound at its block position.
		level.method_14199(class_2398.field_11241, companion.method_23317(), companion.method_23320(), companion.method_23321(),
				8, 0.3, 0.3, 0.3, 0.1);
		level.method_8396(null, companion.method_24515(), class_3417.field_14737, class_3419.field_15254, 1.0f, 0.7f);
	}
}
