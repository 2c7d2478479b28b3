package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.tag.CompanionTags;

import net.minecraft.class_1309;
import net.minecraft.class_1400;
import net.minecraft.class_1429;

/**
 * Caça Opcional no Modo SEGUIR.
 *
 * Busca presas alimentares na área e avança até elas enquanto o companion
 * não se afasta demais do dono.
 *
 * Se {@link CompanionEntity#isKillAnimalInFollow()} for {@code false}, o goal não roda.
 *
 * Filtro de presas: usa a tag {@code CompanionTags.FOOD_ANIMALS}.
 */
public class CompanionHuntAnimalGoal extends class_1400<class_1429> {

	/** Raio de busca por presas. */
	private static final double SCAN_RADIUS = 16.0D;

	/** Distância máxima do dono para considerar a caçada "fora do raio" e abandoná-la. */
	private static final double MAX_DIST_FROM_OWNER = 24.0D;

	private final CompanionEntity companion;

	public CompanionHuntAnimalGoal(CompanionEntity companion) {
		super(companion, class_1429.class,
				/*checkLOS*/ true,
				CompanionHuntAnimalGoal::isFoodAnimal);
		this.companion = companion;
	}

	/** Aplica filtro de tag de alimento direto na busca. */
	private static boolean isFoodAnimal(class_1309 e) {
		// Entity type must carry the FOOD_ANIMALS tag.
		return e.method_5864().method_20210(CompanionTags.FOOD_ANIMALS);
	}

	@Override
	protected double method_6326() {
		return SCAN_RADIUS;
	}

	@Override
	public boolean method_6264() {
		if (companion.method_24345()) return false;
		if (companion.method_5765()) return false;
		if (companion.getMode() != CompanionMode.FOLLOW) return false;
		if (!companion.isKillAnimalInFollow()) return false;

		// Distância máxima do dono
		if (isTooFarFromOwner()) return false;

		// Delega ao goal base para encontrar o target
		return super.method_6264();
	}

	@Override
	public boolean method_6266() {
		if (!companion.isKillAnimalInFollow()) return false;
		if (isTooFarFromOwner()) return false;

		return super.method_6266();
	}

	private boolean isTooFarFromOwner() {
		class_1309 owner = companion.method_35057();
		// With no owner the distance limit doesn't apply.
		if (owner == null) return false;
		// Straight-line distance, not squared, so the limit is 24 blocks.
		return companion.method_5739(owner) > MAX_DIST_FROM_OWNER;
	}
}
