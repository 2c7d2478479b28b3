/*
 * Walks a GUARD-mode companion back to the centre of its post, without teleporting, once it is
 * more than 3 blocks away. It keeps walking until it is within 1.5 blocks or navigation finishes,
 * and stopping the goal halts navigation.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_2338;

/**
 * Modo GUARDA: se o companion se afastar do posto, volta andando (sem teleporte).
 */
public class CompanionGuardGoal extends CompanionGoal {

	/**
	 * Starting at 3 blocks but only stopping at 1.5 gives a gap, so the goal does not flicker on
	 * and off at one threshold.
	 */
	private static final double ENTER_DIST_SQR = 9.0D;
	private static final double EXIT_DIST_SQR = 2.25D;
	private static final double SPEED = 1.0D;

	public CompanionGuardGoal(CompanionEntity companion) {
		super(companion);
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		class_2338 post = companion.getGuardPos();
		return isInMode(CompanionMode.GUARD) && post != null
				&& companion.method_24515().method_10262(post) > ENTER_DIST_SQR;
	}

	@Override
	public boolean method_6266() {
		class_2338 post = companion.getGuardPos();
		// Re-reads the post every check, so clearing it or leaving GUARD mode ends the walk.
		return isInMode(CompanionMode.GUARD) && post != null
				&& !companion.method_5942().method_6357()
				&& companion.method_24515().method_10262(post) > EXIT_DIST_SQR;
	}

	@Override
	public void method_6269() {
		class_2338 post = companion.getGuardPos();
		companion.method_5942().method_6337(post.method_10263() + 0.5D, post.method_10264(), post.method_10260() + 0.5D, SPEED);
	}

	@Override
	public void method_6270() {
		companion.method_5942().method_6340();
	}
}
