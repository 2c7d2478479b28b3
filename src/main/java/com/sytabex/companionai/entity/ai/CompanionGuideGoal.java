package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_2338;

/**
 * "Me Leva Onde Você Quiser"
 *
 * Ativo quando o companion tem um guideTarget registrado E sem target de combate
 * E sem comando de movimento imperativo (commandedMovePos == null). Navega até o
 * waypoint, parando para esperar o dono se ele ficar para trás.
 */
public class CompanionGuideGoal extends class_1352 {

	private static final double ARRIVE_DIST_SQ   = 9.0D;    // 3 blocos — considerado chegado
	private static final double LEAD_GAP_SQ      = 100.0D;  // 10 blocos — dono deve estar dentro deste raio
	private static final double OWNER_LOST_SQ    = 2304.0D; // 48 blocos — com este sumiço do dono, aborta
	/**
	 * Counted only on ticks where the owner keeps up; waiting ticks don't use up the timeout.
	 */
	private static final int    TIMEOUT_TICKS    = 20 * 60; // 1200 ticks — guias que não chegam abortam
	private static final int    STUCK_TICKS      = 3 * 20;  // 60 ticks sem progresso — aborta
	private static final int    WAIT_QUIP_COOLDOWN = 5 * 20; // 100 ticks entre falas de aguardar
	private static final double SPEED            = 1.1D;

	private final CompanionEntity companion;
	private class_2338 target = null;
	private int ticksLeft = 0;
	private double lastDistSq = Double.MAX_VALUE;
	private int stuckTicks = 0;
	private int waitQuipCd = 0;

	public CompanionGuideGoal(CompanionEntity companion) {
		this.companion = companion;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		// Combat, an explicit move command, sitting, being downed or riding all block guiding; the
		// owner must be a player.
		return companion.getGuideTarget() != null
				&& companion.getCommandedMovePos() == null
				&& companion.method_5968() == null
				&& companion.method_35057() instanceof class_1657
				&& !companion.method_24345()
				&& !companion.isDowned()
				&& !companion.method_5765();
	}

	@Override
	public boolean method_6266() {
		class_1309 tgt = companion.method_5968();
		if (tgt != null && tgt.method_5805()) return false;

		if (companion.getCommandedMovePos() != null) return false;

		class_2338 current = companion.getGuideTarget();
		// A changed or cleared guide target ends this run so start() can pick up the new one.
		if (current == null || !current.equals(target)) return false;

		return companion.method_35057() instanceof class_1657;
	}

	@Override
	public void method_6269() {
		target = companion.getGuideTarget();
		ticksLeft = TIMEOUT_TICKS;
		lastDistSq = Double.MAX_VALUE;
		stuckTicks = 0;
		waitQuipCd = 0;
		moveToTarget();
	}

	private void moveToTarget() {
		if (target == null) return;
		companion.method_5942().method_6337(
				target.method_10263() + 0.5, target.method_10264(), target.method_10260() + 0.5, SPEED);
	}

	@Override
	public void method_6268() {
		if (target == null) return;

		if (!(companion.method_35057() instanceof class_1657 owner)) return;

		if (waitQuipCd > 0) waitQuipCd--;

		double distToTarget = companion.method_24515().method_10262(target);
		// Arrival is checked before the owner-distance checks, so reaching the target counts even
		// with the owner far away.
		if (distToTarget <= ARRIVE_DIST_SQ) {
			companion.method_5942().method_6340();
			companion.guideArrive();
			return;
		}

		double distToOwner = companion.method_5858(owner);
		// Beyond 48 blocks the guide fails; between 10 and 48 it stops and waits.
		if (distToOwner > OWNER_LOST_SQ) {
			companion.guideFail();
			return;
		}
		if (distToOwner > LEAD_GAP_SQ) {
			companion.method_5942().method_6340();
			companion.method_5988().method_6226(owner, 10.0F, companion.method_5978());
			if (waitQuipCd <= 0) {
				companion.guideWaitQuip();
				waitQuipCd = WAIT_QUIP_COOLDOWN;
			}
			// Progress tracking resets while waiting so waiting time is never counted as being
			// stuck.
			stuckTicks = 0;
			lastDistSq = Double.MAX_VALUE;
			return;
		}

		ticksLeft--;
		if (ticksLeft <= 0) {
			companion.guideFail();
			return;
		}

		// Stuck detection: com a navegação parada, conta ticks sem progresso até o alvo e refaz o caminho
		if (companion.method_5942().method_6357()) {
			// Progress must shrink squared distance by more than 0.25; changes smaller than that
			// count as no progress.
			if (distToTarget >= lastDistSq - 0.25D) {
				stuckTicks++;
			} else {
				stuckTicks = 0;
			}
			// Counts only ticks where navigation had stopped, so 60 such ticks without progress
			// fail the guide.
			if (stuckTicks >= STUCK_TICKS) {
				companion.guideFail();
				return;
			}
			moveToTarget();
		}
		lastDistSq = distToTarget;
	}

	@Override
	public void method_6270() {
		companion.method_5942().method_6340();
		target = null;
	}
}
