package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.SnowGolemEntity;

import java.util.EnumSet;

import net.minecraft.class_1352;

/**
 * Movimento exclusivo do Golem de Neve: segue o companion dono.
 *
 * <p>Começa a seguir quando está a 5 blocos ou mais, para dentro de 3 blocos e
 * teleporta direto para o dono quando passa de 20 blocos. Não age enquanto o
 * golem tem um alvo de combate.</p>
 */
public class CompanionSnowGolemFollowOwnerGoal extends class_1352 {

    private final SnowGolemEntity golem;
    private CompanionEntity owner;

    public CompanionSnowGolemFollowOwnerGoal(SnowGolemEntity golem) {
        this.golem = golem;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405)); // MOVE
    }

    @Override
    public boolean method_6264() {
        if (golem.method_5968() != null) return false; // combate tem prioridade
        CompanionEntity o = golem.resolveOwner();
        if (o == null) return false;
        // Following starts at 5 blocks or more, because 5 × 5 = 25 in squared distance.
        if (golem.method_5858(o) < FOLLOW_START_SQR) return false;
        owner = o;
        return true;
    }

    @Override
    public boolean method_6266() {
        if (golem.method_5968() != null) return false;
        if (owner == null || !owner.method_5805()) return false;
        // Hysteresis (start 25 / stop 9): without it the golem oscillates around the
        // threshold. 2 blocks of slack between START and STOP.
        return golem.method_5858(owner) > FOLLOW_STOP_SQR;
    }

    @Override
    public void method_6269() {
        // If the golem is beyond 20 blocks at the start, it warps immediately instead of trying to
        // path there.
        if (golem.method_5858(owner) > TELEPORT_DIST_SQR) {
            teleportToOwner();
            return;
        }
        golem.method_5942().method_6335(owner, SPEED_MODIFIER);
    }

    private void teleportToOwner() {
        // Warp direct to the owner's position.
        golem.method_5859(owner.method_23317(), owner.method_23318(), owner.method_23321());
    }

    @Override
    public void method_6270() {
        golem.method_5942().method_6340();
        owner = null;
    }

    @Override
    public void method_6268() {
        if (owner == null) return;
        // This is checked every tick, so an owner who gets more than 20 blocks away mid-follow
        // pulls the golem straight to them.
        if (golem.method_5858(owner) > TELEPORT_DIST_SQR) {
            teleportToOwner();
            return;
        }
        // Re-path a cada 10 ticks — a posição do dono muda constantemente em follow.
        if (golem.field_6012 % 10 == 0) {
            golem.method_5942().method_6335(owner, SPEED_MODIFIER);
        }
    }

    private static final double FOLLOW_START_SQR   = 25.0D; // 5.0² — dentro de 5 blocos, não começa a seguir.
    private static final double FOLLOW_STOP_SQR    =  9.0D; // 3.0² — dentro de 3 blocos, para (stop < start = no jitter).
    private static final double TELEPORT_DIST_SQR  = 400.0D; // 20.0² — warp imediato.
    private static final double SPEED_MODIFIER     = 1.1D;  // velocidade de navegação ao seguir.
}
