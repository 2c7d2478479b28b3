package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;

import net.minecraft.class_1352;

/**
 * Classe base para a maioria dos goals dos companions.
 *
 * Fornece um helper para verificar facilmente o modo atual do companion.
 *
 * Subclasses implementam method_6264 e method_6266.
 */
public abstract class CompanionGoal extends class_1352 {

	/**
	 * Shared by subclasses so mode checks and actions target the same entity.
	 */
	protected final CompanionEntity companion;

	protected CompanionGoal(CompanionEntity companion) {
		this.companion = companion;
	}

	/** Returns the companion's current mode. */
	protected CompanionMode getMode() {
		return companion.getMode();
	}

	/** Returns whether the companion is in any of the given modes. */
	protected boolean isInMode(CompanionMode... modes) {
		CompanionMode current = getMode();
		// An empty argument list always returns false.
		for (CompanionMode m : modes) {
			if (m == current) return true;
		}
		return false;
	}
}
