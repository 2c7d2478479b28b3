/*
 * Spectral melee entity summoned by a CompanionEntity. It keeps only the companion's UUID, saves
 * it under "OwnerUuid" and looks the owner up in the server level whenever it is needed. Each
 * server tick it counts ticks without a resolvable owner and despawns at the limit; with no target
 * and no living owner it slows and sinks. On death it reports its own UUID to the companion, and
 * it refuses to target the player who owns that companion.
 */
package com.sytabex.companionai.entity;

import com.sytabex.companionai.entity.ai.SpectralOwnerHurtByTargetGoal;
import com.sytabex.companionai.entity.ai.SpectralOwnerHurtTargetGoal;
import com.sytabex.companionai.entity.ai.SpectralTridentFollowOwnerGoal;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1331;
import net.minecraft.class_1347;
import net.minecraft.class_1366;
import net.minecraft.class_1400;
import net.minecraft.class_1407;
import net.minecraft.class_1408;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1924;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_6025;
import net.minecraft.class_8111;

import org.jetbrains.annotations.Nullable;

/**
 * Lanceiro espectral invocado por um {@link CompanionEntity}. Vida 20, dano base 3, ataca em
 * melee, voa sem gravidade e não sofre dano de queda. Segue o owner e despawna quando fica sem owner.
 *
 * <p>Ao morrer, notifica o owner via {@code onSpectralDied(uuid)}.
 */
public class SpectralTridentEntity
		extends class_1314 implements class_6025 {

	/**
	 * 20 * 60 = 1200 ticks; with the >= check in the tick method, removal happens on the 1200th
	 * consecutive tick without an owner.
	 */
	private static final int ORPHAN_DESPAWN_TICKS = 20 * 60;

	/**
	 * Holds the companion's UUID, not a player's, so method_6139 also returns the companion's
	 * UUID.
	 */
	@Nullable
	private UUID ownerUuid;
	/**
	 * Not written to NBT, so the count starts again at 0 after a reload.
	 */
	private int orphanedTicks = 0;

	public SpectralTridentEntity(class_1299<? extends SpectralTridentEntity> type, class_1937 level) {
		super(type, level);
		this.field_6207 = new class_1331(this, 20, true);
		this.method_5875(true);
	}

	public static class_5132.class_5133 createAttributes() {
		return class_1308.method_26828()
				.method_26868(class_5134.field_23716, 20.0)
				.method_26868(class_5134.field_23721, 3.0)
				.method_26868(class_5134.field_23719, 2.8)
				.method_26868(class_5134.field_23720, 7.0)
				.method_26868(class_5134.field_23724, 4.0)
				.method_26868(class_5134.field_23717, 14.0);
	}

	protected float method_49484() { return 0.06f; }

	public boolean method_24828() { return false; }

	public boolean method_5740() { return true; }

	/**
	 * Always false, which gives the no-fall-damage rule from the class doc.
	 */
	public boolean method_5747(float fallDistance, float multiplier, class_1282 source) {
		return false;
	}

	public boolean method_5753() { return true; }

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		// Damage of this one type is refused before the superclass sees it; every other source
		// goes through normally.
		if (source.method_49708(class_8111.field_42336)) return false;
		return super.method_5643(source, amount);
	}

	@Override
	public void method_6078(class_1282 cause) {
		// The superclass death logic runs first; the companion is told only on the server and only
		// if the UUID resolves to a CompanionEntity.
		super.method_6078(cause);
		if (!(this.method_37908() instanceof class_3218 serverLevel)) return;
		UUID ownerUuid = this.ownerUuid;
		if (ownerUuid == null) return;

		class_1297 owner = serverLevel.method_14190(ownerUuid);
		if (owner instanceof CompanionEntity lanceiro) {
			lanceiro.onSpectralDied(this.method_5667());
		}
	}

	// ── Anti-friendly-fire ────────────────────────────────────────────────────

	@Override
	public void method_5980(@Nullable class_1309 target) {
		// Only a player whose UUID matches the companion's owner UUID is rejected; null and every
		// other entity reach the superclass.
		if (target instanceof class_1657 player && isOwnerPlayerOfLanceiro(player)) {
			return;
		}
		super.method_5980(target);
	}

	private boolean isOwnerPlayerOfLanceiro(class_1657 player) {
		if (!(this.method_37908() instanceof class_3218 serverLevel)) return false;
		UUID ownerUuid = this.ownerUuid;
		if (ownerUuid == null) return false;
		class_1297 lanceiro = serverLevel.method_14190(ownerUuid);
		if (!(lanceiro instanceof CompanionEntity comp)) return false;
		// Calling equals on the player's UUID means a companion with a null owner UUID yields
		// false.
		return player.method_5667().equals(comp.method_6139());
	}

	// Seguimento do owner fica em `SpectralTridentFollowOwnerGoal`.

	// ── Gravidade custom + despawn órfão ──────────────────────────────────────

	@Nullable
	public CompanionEntity resolveOwner() {
		if (this.ownerUuid == null) return null;
		if (!(this.method_37908() instanceof class_3218 serverLevel)) return null;
		class_1297 e = serverLevel.method_14190(this.ownerUuid);
		return e instanceof CompanionEntity comp ? comp : null;
	}

	@Override
	public void method_5773() {
		super.method_5773();
		// Client copies skip orphan counting and the drift below.
		if (this.method_37908().method_8608()) return;

		// This check needs a CompanionEntity, while method_35057 accepts any living entity with
		// the UUID.
		if (resolveOwner() == null) {
			this.orphanedTicks++;
			if (this.orphanedTicks >= ORPHAN_DESPAWN_TICKS) {
				this.method_31472();
				// Return right after discarding so the motion code does not run on a removed
				// entity.
				return;
			}
		} else {
			this.orphanedTicks = 0;
		}

		// With a target or a living owner, movement is left to the goals.
		if (this.method_5968() != null) {
			return;
		}

		class_1309 owner = this.method_35057();
		if (owner != null && owner.method_5805()) {
			return;
		}

		// Sem alvo e sem owner vivo: desacelera e desce devagar.
		class_243 motion = this.method_18798();
		// Horizontal speed keeps 90% each tick and vertical speed is fixed at -0.02; for example,
		// x speed 0.5 becomes 0.45, then 0.405.
		this.method_18800(motion.field_1352 * 0.9, -0.02D, motion.field_1350 * 0.9);
	}

	protected class_1408 method_5965(class_1937 level) {
		class_1407 nav = new class_1407(this, level);
		nav.method_6332(false);
		nav.method_6354(true);
		nav.method_6331(true);
		return nav;
	}

	protected void method_5959() {
		this.field_6201.method_6277(1, new class_1347(this));
		// Lower priority numbers win: the melee goal comes before following the owner.
		this.field_6201.method_6277(2, new class_1366(this, 1.0D, true));
		this.field_6201.method_6277(3, new SpectralTridentFollowOwnerGoal(this));
		this.field_6185.method_6277(1, new SpectralOwnerHurtByTargetGoal(this));
		this.field_6185.method_6277(2, new SpectralOwnerHurtTargetGoal(this));
		// Targets alive class_1569 instances other than class_1510 and class_1528; priority 3 puts
		// it behind the two owner-driven target goals.
		this.field_6185.method_6277(3, new class_1400<>(
			this, class_1309.class, 10, true, false,
			e -> e instanceof class_1569
				&& e.method_5805()
				&& !(e instanceof class_1510)
				&& !(e instanceof class_1528)
		));
	}

	@Override
	@Nullable
	public UUID method_6139() { return this.ownerUuid; }

	public void setOwnerUuid(@Nullable UUID uuid) { this.ownerUuid = uuid; }

	/** Owner resolvido pelo UUID. Null fora do servidor ou se não encontrado. */
	@Nullable
	public class_1309 method_35057() {
		if (this.ownerUuid == null) return null;
		if (!(this.method_37908() instanceof class_3218 server)) return null;
		class_1297 e = server.method_14190(this.ownerUuid);
		// The entity only has to be living, not a CompanionEntity, so this can return an owner
		// that resolveOwner rejects.
		return e instanceof class_1309 living ? living : null;
	}

	@Override
	public void method_5652(class_2487 tag) {
		super.method_5652(tag);
		if (this.ownerUuid != null) {
			tag.method_25927("OwnerUuid", this.ownerUuid);
		}
	}

	@Override
	public void method_5749(class_2487 tag) {
		super.method_5749(tag);
		// A missing key leaves the current value, which is null on a new entity.
		if (tag.method_25928("OwnerUuid")) {
			this.ownerUuid = tag.method_25926("OwnerUuid");
		}
	}

	public class_1924 method_48926() {
		// Returns the same level that method_37908 gives.
		return super.method_37908();
	}
}
