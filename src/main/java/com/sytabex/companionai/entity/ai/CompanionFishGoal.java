package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1787;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3612;

/**
 * Pesca automática com vara (ALDEAO).
 * Estados: SEARCHING_WATER → MOVING_TO_SPOT → CASTING → DEPOSITING → COMPLETE.
 */
public class CompanionFishGoal extends class_1352 {

	/**
	 * Held for the goal's lifetime; every state method reads world, navigation and inventory
	 * through it.
	 */
	private final CompanionEntity companion;

	// Scan de água
	private static final int SCAN_CADENCE = 60;
	private static final int SCAN_RADIUS_XZ = 16;
	private static final int SCAN_RADIUS_Y = 4;
	private static final double SPEED = 1.0;
	private static final double INTERACT_DISTANCE_SQ = 2.25;
	private static final int HOSTILE_RADIUS = 16;
	private static final int XP_FISH_BASIC = 2;

	private enum FishState {
		SEARCHING_WATER,
		MOVING_TO_SPOT,
		CASTING,
		DEPOSITING,
		COMPLETE
	}

	private FishState state = FishState.SEARCHING_WATER;
	private class_2338 waterSpot = null;   // ponto de pesca (bloco de água)
	private class_2338 standPos  = null;   // posição de pé para o companion
	private int castTimer = 0;
	private int scanCooldown = 0;

	/**
	 * Long.MIN_VALUE means no session has finished yet, so the first canStart skips the cooldown
	 * check entirely.
	 */
	private long lastFishGameTime = Long.MIN_VALUE; // rastreio de cooldown

	public CompanionFishGoal(CompanionEntity companion) {
		this.companion = companion;
		this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
	}

	@Override
	public boolean method_6264() {
		if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
		if (!companion.isVillagerFishEnabled()) return false;
		if (!SkillRuntimeHandler.canVillagerFish(companion)) return false;
		if (!SkillRuntimeHandler.hasAldeaoChestSpace(companion)) return false;
		if (hasHostilesNearby()) return false;

		// cooldown entre sessões de pesca
		if (lastFishGameTime != Long.MIN_VALUE) {
			long now = companion.method_37908().method_8510();
			long cooldown = SkillRuntimeHandler.getFishCooldownTicks(companion);
			// Game time is monotonic, so the difference never goes negative; a cooldown of zero or
			// less never blocks.
			if (now - lastFishGameTime < cooldown) return false;
		}

		// Tentar craftar vara se não tiver
		if (!companion.hasFishingRod()) {
			if (companion.tryCraftFishingRod()) {
				// Craftou agora; segue para o scan de água
			} else {
				// Without a rod and unable to craft one, the goal asks for one and refuses to
				// start this tick.
				companion.requestFishingRod();
				return false;
			}
		}

		// Scan de água com cadência
		if (scanCooldown > 0) {
			scanCooldown--;
			// During the cadence window no rescan happens; a spot kept from an earlier scan still
			// lets the goal start.
			return waterSpot != null; // permite se já tinha spot
		}
		// Scanning a 33x9x33 box is costly, so it runs at most once every SCAN_CADENCE canStart
		// calls.
		scanCooldown = SCAN_CADENCE;
		class_2338[] result = findWaterSpot();
		if (result == null) return false;
		waterSpot = result[0];
		standPos  = result[1];
		return true;
	}

	@Override
	public boolean method_6266() {
		if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
		if (!companion.isVillagerFishEnabled()) return false;
		if (hasHostilesNearby()) return false;
		// COMPLETE ends the goal here before tick can reset it, so stop() is what clears the spot.
		return state != FishState.COMPLETE && waterSpot != null && standPos != null;
	}

	@Override
	public void method_6269() {
		// The goal always begins in MOVING_TO_SPOT; SEARCHING_WATER is only the idle value between
		// sessions.
		state = FishState.MOVING_TO_SPOT;
		if (standPos != null) {
			companion.method_5942().method_6337(standPos.method_10263() + 0.5, standPos.method_10264(), standPos.method_10260() + 0.5, SPEED);
		}
	}

	@Override
	public void method_6268() {
		// A missing spot means nothing to fish at; COMPLETE makes canContinue end the goal.
		if (waterSpot == null || standPos == null) {
			state = FishState.COMPLETE;
			return;
		}
		companion.markWorkedThisTick();
		switch (state) {
			case MOVING_TO_SPOT -> tickMoving();
			case CASTING        -> tickCasting();
			case DEPOSITING     -> tickDepositing();
			// Reached only if tick runs once more after COMPLETE; it does the same reset as
			// stop().
			case COMPLETE       -> { state = FishState.SEARCHING_WATER; waterSpot = null; standPos = null; }
			default             -> {}
		}
	}

	@Override
	public void method_6270() {
		companion.method_5942().method_6340();
		state = FishState.SEARCHING_WATER;
		waterSpot = null;
		standPos = null;
		castTimer = 0;
	}

	// ── Estados ───────────────────────────────────────────────────────────────

	private void tickMoving() {
		// Block-centre squared distance; 2.25 allows one adjacent block straight or diagonal (1 or
		// 2) but not two blocks away (4).
		double distSq = companion.method_24515().method_10262(standPos);
		// INTERACT_DISTANCE_SQ = 2.25 (1.5 blocos)
		if (distSq <= INTERACT_DISTANCE_SQ) {
			state = FishState.CASTING;
			companion.method_5942().method_6340();
			companion.method_5988().method_20248(waterSpot.method_10263() + 0.5, waterSpot.method_10264() + 0.5, waterSpot.method_10260() + 0.5);
			// The timer is read once per cast, so skill changes take effect on the next session.
			castTimer = SkillRuntimeHandler.getFishCastTicks(companion);
			companion.equipFishingRod();
			companion.method_6104(class_1268.field_5808);
			if (companion.method_37908() instanceof class_3218 sl) {
				sl.method_8396(null, companion.method_24515(),
					class_3417.field_14596, class_3419.field_15254, 0.5f, 1.0f);
			}
			// notificar dono ao iniciar pesca
			notifyOwnerFishing();
		} else {
			// Navigation finishing before arrival (path failed or cut short) means the spot can't
			// be reached, so the session ends.
			if (companion.method_5942().method_6357()) {
				state = FishState.COMPLETE;
			}
		}
	}

	private void notifyOwnerFishing() {
		if (companion.method_35057() instanceof class_3222 owner) {
			CompanionEntity.speakTo(companion, owner, companion.method_5477().method_27661().method_10852(class_2561.method_43471("companionai.fish.start")));
		}
	}

	private void notifyOwnerCaught(class_1799 loot) {
		if (companion.method_35057() instanceof class_3222 owner) {
			CompanionEntity.speakTo(companion, owner, companion.method_5477().method_27661().method_10852(class_2561.method_43469("companionai.fish.caught", loot.method_7964())));
		}
	}

	private void tickCasting() {
		companion.method_5988().method_20248(
			waterSpot.method_10263() + 0.5, waterSpot.method_10264() + 0.5, waterSpot.method_10260() + 0.5);
		// Re-equipped every tick so the rod stays in hand if something else swapped the main-hand
		// item mid-cast.
		companion.equipFishingRod();
		castTimer--;

		// Partículas conforme o timer: espaçadas no início, rápidas nos últimos 20 ticks
		if (companion.method_37908() instanceof class_3218 sl) {
			double wx = waterSpot.method_10263() + 0.5;
			double wy = waterSpot.method_10264() + 1.0;
			double wz = waterSpot.method_10260() + 0.5;

			// With castTimer counting down, bursts fall every 10 ticks early and every 3 ticks in
			// the last 20 (e.g. 18, 15, ... 0).
			if (castTimer <= 20) {
				// Reta final — brilho rápido
				if (castTimer % 3 == 0) {
					sl.method_14199(class_2398.field_11244, wx, wy, wz, 10, 0.3, 0.1, 0.3, 0.0);
					sl.method_14199(class_2398.field_11202, wx, wy, wz, 4, 0.2, 0.05, 0.2, 0.05);
				}
			} else {
				if (castTimer % 10 == 0) {
					sl.method_14199(class_2398.field_11247, wx, wy - 0.2, wz, 6, 0.3, 0.1, 0.3, 0.02);
					sl.method_14199(class_2398.field_11244, wx, wy, wz, 3, 0.25, 0.05, 0.25, 0.0);
				}
			}
		}

		// Uses <= so a cast time of zero or less moves to DEPOSITING after a single tick.
		if (castTimer <= 0) {
			state = FishState.DEPOSITING;
		}
	}

	private void tickDepositing() {
		// Loot rolling needs the server level; on the client side the session just ends.
		if (!(companion.method_37908() instanceof class_3218 sl)) {
			state = FishState.COMPLETE;
			return;
		}
		companion.method_6104(class_1268.field_5808);
		// Partículas na zona de pesca
		sl.method_14199(class_2398.field_11202,
			waterSpot.method_10263() + 0.5, waterSpot.method_10264() + 1.0, waterSpot.method_10260() + 0.5,
			12, 0.3, 0.1, 0.3, 0.1);
		// Som ao puxar
		sl.method_8396(null, waterSpot, class_3417.field_14660, class_3419.field_15254, 0.6f, 1.0f);

		class_1799 rod = companion.method_6047();
		if (!(rod.method_7909() instanceof class_1787)) {
			// Loot is rolled against a plain fishing rod when the main hand holds something else,
			// so the roll always gets a rod stack.
			rod = new class_1799(class_1802.field_8378);
		}

		// Sem itens → durabilidade intacta, sem XP.
		List<class_1799> loot = SkillRuntimeHandler.rollFishLoot(companion, sl, waterSpot, rod);
		// An empty roll costs no durability and gives no XP, but still starts the cooldown below.
		if (!loot.isEmpty()) {
			for (class_1799 stack : loot) {
				// notifica dono do que foi pescado
				notifyOwnerCaught(stack);
				depositOrDrop(sl, stack);
			}
			// drop extra de FishLuck também passa pelo slot Aldeão
			if (SkillRuntimeHandler.hasFishLuck(companion)
				&& sl.field_9229.method_43057() < companion.upPower(Skill.VILLAGER_AUTO_FISH, 0.30F)) {
				for (class_1799 extra : SkillRuntimeHandler.rollFishLoot(companion, sl, waterSpot, rod)) {
					if (!extra.method_7960()) depositOrDrop(sl, extra);
				}
			}

			// dano na vara equipada
			if (companion.method_6047().method_7909() instanceof class_1787) {
				companion.damageWorkTool();
			}
			companion.addXp(XP_FISH_BASIC);
		}

		// registra o tick de pesca concluída para aplicar cooldown
		lastFishGameTime = sl.method_8510();

		state = FishState.COMPLETE;
	}

	/** Deposita no Slot Aldeão; se lotado, tenta o inventário e por fim dropa no mundo. */
	private void depositOrDrop(class_3218 sl, class_1799 stack) {
		// Overflow goes slot first, then inventory or backpack, then dropped at the companion's
		// feet, so no loot is lost.
		class_1799 remainder = SkillRuntimeHandler.tryDepositAldeao(companion, stack);
		if (!remainder.method_7960()) {
			remainder = companion.addToInventoryOrBackpack(remainder);
			if (!remainder.method_7960()) {
				class_2248.method_9577(sl, companion.method_24515(), remainder);
			}
		}
	}

	// ── Helpers ───────────────────────────────────────────────────────────────

	private boolean hasHostilesNearby() {
		// The box grows by 16 in every axis; any living hostile monster inside blocks starting and
		// ends a session already running.
		class_238 box = companion.method_5829().method_1014(HOSTILE_RADIUS);
		return !companion.method_37908()
			.method_8390(class_1308.class, box, e -> e instanceof class_1569 && e.method_5805())
			.isEmpty();
	}

	/**
	 * Varre volume em torno do aldeão buscando bloco de água fonte/source e o stand pos em pé.
	 * Seleciona o ponto de água com a posição em pé mais próxima do aldeão.
	 */
	private class_2338[] findWaterSpot() {
		class_1937 level = companion.method_37908();
		class_2338 center = companion.method_24515();
		class_2338 bestWater = null;
		class_2338 bestStand = null;
		double bestDistSq = Double.MAX_VALUE;

		for (class_2338 pos : class_2338.method_10097(
			center.method_10069(-SCAN_RADIUS_XZ, -SCAN_RADIUS_Y, -SCAN_RADIUS_XZ),
			center.method_10069(SCAN_RADIUS_XZ, SCAN_RADIUS_Y, SCAN_RADIUS_XZ))) {
			// Unloaded chunks are skipped so the scan never forces chunk loading.
			if (!level.method_8477(pos)) continue;
			class_2680 state = level.method_8320(pos);
			// Only still water source blocks count; flowing water is skipped.
			if (!state.method_26227().method_15771()) continue;
			if (!state.method_26227().method_39360(class_3612.field_15910)) continue;
			// Encontrar posição em pé adjacente livre
			class_2338 stand = findStandPosNear(level, pos);
			if (stand == null) continue;
			// The standing spot's distance is ranked, not the water's; ties keep the first one
			// found in iteration order.
			double distSq = stand.method_10262(center);
			if (distSq < bestDistSq) {
				bestDistSq = distSq;
				// Copied because the box iterator reuses one mutable position.
				bestWater = pos.method_10062();
				bestStand = stand.method_10062();
			}
		}
		return bestWater != null ? new class_2338[]{ bestWater, bestStand } : null;
	}

	/** Tenta achar uma posição em pé adjacente à água. Prioridade: y+1, depois mesmo nível (y), depois y-1. */
	private class_2338 findStandPosNear(class_1937 level, class_2338 waterPos) {
		// Horizontal directions in fixed order; the first one with any valid height wins, not the
		// nearest.
		for (class_2350 dir : class_2350.class_2353.field_11062) {
			class_2338 adj = waterPos.method_10093(dir);
			// Prefere y+1 (à flor d'água) depois y mesmo nível
			if (canStand(level, adj.method_10084())) return adj.method_10084();
			if (canStand(level, adj)) return adj;
			// y-1 (beira da doca)
			if (canStand(level, adj.method_10074())) return adj.method_10074();
		}
		return null;
	}

	private boolean canStand(class_1937 level, class_2338 pos) {
		if (!level.method_8477(pos)) return false;
		var below = level.method_8320(pos.method_10074());
		// Air or fluid below can't be stood on.
		if (below.method_26215() || below.method_26227().method_15771()) return false;
		var here = level.method_8320(pos);
		// Both the block and the one above must be air or replaceable, leaving two blocks of
		// headroom.
		if (!here.method_26215() && !here.method_45474()) return false;
		var above = level.method_8320(pos.method_10084());
		return above.method_26215() || above.method_45474();
	}
}
