/*
 * Fires one fireball at a visible living target within 16 blocks when the skill is learned and off
 * cooldown; the upgraded behavior fires two. method_6264 stores the target it checked, method_6269
 * spawns projectiles from the companion's eye toward the target's eye, and method_6270 clears the
 * stored target. Each fireball's damage multiplier comes from the companion's skill upgrades.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.FireballProjectileEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public class CompanionElementalistFireballGoal extends class_1352 {

	private static final double SCAN_RADIUS_SQR = 16.0 * 16.0;
	private static final int COOLDOWN_TICKS = 100;
	private static final float PROJECTILE_VELOCITY = 1.5f;
	private static final float PROJECTILE_INACCURACY = 0.0f;

	private final CompanionEntity companion;
	/**
	 * method_6264 sets this, spawnFireball reads it, and method_6270 clears it to null, so
	 * spawning relies on the gate having just run.
	 */
	private class_1309 target;

	public CompanionElementalistFireballGoal(CompanionEntity companion) {
		this.companion = companion;
		method_6265(EnumSet.noneOf(class_1352.class_4134.class));
	}

	@Override
	public boolean method_6264() {
		if (!companion.hasSkill(Skill.ELEMENTAL_FIREBALL))
			return false;
		if (!companion.isCooldownReady(Skill.ELEMENTAL_FIREBALL))
			return false;
		if (companion.method_24345())
			return false;
		class_1309 active = companion.method_5968();
		if (active == null || !active.method_5805())
			return false;
		if (companion.method_5858(active) > SCAN_RADIUS_SQR)
			return false;
		if (!companion.method_6057(active))
			return false;
		// Storing the target here lets the start step aim at the same entity the gate checked,
		// even if the companion's current target changes in between.
		this.target = active;
		return true;
	}

	@Override
	public boolean method_6266() {
		return false;
	}

	@Override
	public void method_6269() {
		companion.method_5988().method_6226(target, 30.0f, 30.0f);
		spawnFireball();
		// Upgraded behavior fires a second fireball
		if (companion.upBehavior(Skill.ELEMENTAL_FIREBALL)) {
			spawnFireball();
		}
		// The 100-tick cooldown is set even if spawnFireball returned early without spawning
		// anything.
		companion.setCooldown(Skill.ELEMENTAL_FIREBALL, COOLDOWN_TICKS);
	}

	@Override
	public void method_6270() {
		target = null;
	}

	private void spawnFireball() {
		// Each fireball checks the level on its own, so with two shots either one can fail
		// independently.
		if (!(companion.method_37908() instanceof class_3218 serverLevel))
			return;
		FireballProjectileEntity fireball = ModEntities.FIREBALL_PROJECTILE.method_5883(serverLevel);
		if (fireball == null)
			return;

		class_243 origin = companion.method_33571();
		class_243 targetEye = target.method_33571();
		// The aim is a unit vector from eye to eye; a target 3 blocks east at equal eye height
		// gives (1, 0, 0), and method_7485 then applies the speed.
		class_243 direction = targetEye.method_1020(origin).method_1029();

		fireball.method_5808(origin.field_1352, origin.field_1351, origin.field_1350, companion.method_36454(), companion.method_36455());
		fireball.method_7432(companion);
		// Only the upgraded behavior adds spread, so the two fireballs can diverge; a single
		// fireball flies with zero spread.
		float spread = companion.upBehavior(Skill.ELEMENTAL_FIREBALL) ? 2.0f : PROJECTILE_INACCURACY;
		fireball.method_7485(direction.field_1352, direction.field_1351, direction.field_1350, PROJECTILE_VELOCITY, spread);
		// The multiplier is read from the companion's upgrades at the moment each fireball is
		// made.
		fireball.setDamageMultiplier(SkillUpgrades.powerMultiplier(companion.getSkillUpgrades(), Skill.ELEMENTAL_FIREBALL));
		serverLevel.method_8649(fireball);
	}
}
