package com.sytabex.companionai.entity;

import com.sytabex.companionai.entity.ai.CompanionSnowGolemFollowOwnerGoal;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1473;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_8111;

import org.jetbrains.annotations.Nullable;

/**
 * Boneco de neve invocado por um {@link CompanionEntity}. Segue o owner, dispara
 * {@link CompanionSnowballEntity} (uma segunda bola desviada 3 graus quando o owner
 * tem {@code ELEMENTAL_CATACLYSM}), ignora dano de aliados elementalistas e
 * despawna quando fica sem owner. Ao morrer, notifica o owner via
 * {@code onSnowGolemDied()}.
 */
public class SnowGolemEntity extends class_1473 {

    /** Ticks que o boneco sobrevive sem owner antes de despawnar (60s). */
    private static final int ORPHAN_DESPAWN_TICKS = 20 * 60;

    /** UUID do owner — persistido no NBT. */
    private @Nullable UUID ownerUuid;

    /** Ticks consecutivos sem owner. Resete a 0 ao resolver owner. */
    private int orphanedTicks = 0;

    public SnowGolemEntity(class_1299<? extends SnowGolemEntity> type, class_1937 level) {
        super(type, level);
    }

    public static class_5132.class_5133 createSnowGolemAttributes() {
        return class_1473.method_26894()
                .method_26868(class_5134.field_23716, 20.0)      // MAX_HEALTH
                .method_26868(class_5134.field_23717, 32.0);     // FOLLOW_RANGE
    }

    public boolean method_5973(class_1299<?> entityType) {
        return true;
    }

    public void setOwnerUuid(@Nullable UUID uuid) {
        this.ownerUuid = uuid;
    }

    public @Nullable UUID getOwnerUuid() {
        return ownerUuid;
    }

    /**
     * This returns null off the server, when no UUID is set, when the entity isn't loaded, or when
     * the entity is not a CompanionEntity.
     */
    public @Nullable CompanionEntity resolveOwner() {
        if (ownerUuid == null || !(this.method_37908() instanceof class_3218 serverLevel)) {
            return null;
        }
        class_1297 e = serverLevel.method_14190(ownerUuid);
        return e instanceof CompanionEntity c ? c : null;
    }

    // ── Goals ────────────────────────────────────────────────────────────────

    @Override
    protected void method_5959() {
        super.method_5959();
        // Além dos goals padrão do boneco de neve, segue o owner.
        this.field_6201.method_6277(2, new CompanionSnowGolemFollowOwnerGoal(this));
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908().method_8608()) return;
        if (resolveOwner() == null) {
            this.orphanedTicks++;
            // The counter must exceed 1200, so the despawn happens on the 1201st consecutive tick
            // without an owner. Any tick where the owner resolves resets the count.
            if (this.orphanedTicks > ORPHAN_DESPAWN_TICKS) {
                this.method_31472();
            }
        } else {
            this.orphanedTicks = 0;
        }
    }

    @Override
    public void method_6078(class_1282 cause) {
        // The owner is resolved before super runs, so it is notified before the normal death
        // handling. resolveOwner returns null off the server, so only the server notifies.
        CompanionEntity owner = resolveOwner();
        if (owner != null) {
            owner.onSnowGolemDied();
        }
        super.method_6078(cause);
    }

    // ── Dano recebido ────────────────────────────────────────────────────────

    /**
     * Ignora dano de aliados elementalistas e de dois tipos de dano sem
     * causador (nem entidade direta nem atacante). O resto segue o fluxo normal.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Ally damage is rejected first, whatever its type, even when it has a direct entity or
        // attacker.
        if (isDamageFromAlly(source)) return false;
        // Dano sem entidade de origem desses tipos é ignorado.
        if (source.method_5529() == null && source.method_5526() == null) {
            if (source.method_49708(class_8111.field_42342)
                    || source.method_49708(class_8111.field_42337)) {
                return false;
            }
        }
        return super.method_5643(source, amount);
    }

    // ── Ranged attack ────────────────────────────────────────────────────────

    public void method_7105(class_1309 target, float velocity) {
        if (!(this.method_37908() instanceof class_3218 serverLevel)) return;

        // The main shot always uses offset 0. That is the one that plays the sound.
        spawnCompanionSnowball(serverLevel, target, 0.0);

        CompanionEntity owner = resolveOwner();
        if (owner != null && owner.hasSkill(Skill.ELEMENTAL_CATACLYSM)) {
            // The extra shot is rotated 3 degrees horizontally from the main shot's aim.
            spawnCompanionSnowball(serverLevel, target, 3.0);
        }
    }

    private void spawnCompanionSnowball(class_3218 serverLevel, class_1309 target, double yawOffsetDegrees) {
        CompanionSnowballEntity snowball = ModEntities.COMPANION_SNOWBALL.method_5883(serverLevel);
        // If creation returns null, nothing is spawned and no sound plays.
        if (snowball == null) return;
        snowball.method_7432(this);
        snowball.method_5814(this.method_23317(), this.method_23320() - 0.1, this.method_23321());

        double dx = target.method_23317() - this.method_23317();
        // This reads the snowball's Y, so it must come after the position is set just above.
        double dy = target.method_23320() - 1.1 - snowball.method_23318();
        double dz = target.method_23321() - this.method_23321();

        // This rotates the horizontal aim vector and leaves dy unchanged. For example, dx=10 and
        // dz=0 rotated 3 degrees give about dx=9.986 and dz=0.523.
        if (yawOffsetDegrees != 0.0) {
            double rad = Math.toRadians(yawOffsetDegrees);
            double cosA = Math.cos(rad);
            double sinA = Math.sin(rad);
            double dxRot = dx * cosA - dz * sinA;
            double dzRot = dx * sinA + dz * cosA;
            dx = dxRot;
            dz = dzRot;
        }

        // The vertical aim is lifted by 20% of the horizontal distance, so a target 10 blocks away
        // gets +2.0 added to dy.
        double dist = Math.sqrt(dx * dx + dz * dz) * 0.2;
        // velocity=1.6, inaccuracy=12.0.
        snowball.method_7485(dx, dy + dist, dz, 1.6F, 12.0F);
        serverLevel.method_8649(snowball);

        // Only the unrotated shot plays the sound, so a double shot still plays it once.
        if (yawOffsetDegrees == 0.0) {
            this.method_5783(class_3417.field_14745, 1.0F, 0.4F);
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private boolean isDamageFromAlly(class_1282 source) {
        class_1297 direct = source.method_5526();
        class_1297 attacker = source.method_5529();
        if (direct != null && SkillRuntimeHandler.isElementalistAlly(direct)) return true;
        if (attacker != null && SkillRuntimeHandler.isElementalistAlly(attacker)) return true;
        // Projétil cujo dono é aliado, mesmo que o atacante não esteja no source.
        if (direct instanceof class_1676 proj) {
            class_1297 projOwner = proj.method_24921();
            if (projOwner != null && SkillRuntimeHandler.isElementalistAlly(projOwner)) return true;
        }
        return false;
    }

    // ── Persistência ─────────────────────────────────────────────────────────

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // The key is written only when an owner is set. An ownerless golem saves no key.
        if (ownerUuid != null) {
            tag.method_25927("OwnerUuid", ownerUuid);
        }
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // A missing key leaves the current ownerUuid as it is rather than clearing it.
        if (tag.method_25928("OwnerUuid")) {
            this.ownerUuid = tag.method_25926("OwnerUuid");
        }
    }
}
