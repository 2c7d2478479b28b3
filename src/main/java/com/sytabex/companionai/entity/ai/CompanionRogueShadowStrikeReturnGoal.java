package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * <p>Teleporta o companion de volta à posição guardada antes do Shadow Strike do Rogue.</p>
 * <p>Ativa sempre que {@code companion.getPendingShadowReturn() != null}, executa o retorno
 * uma única vez e limpa a posição pendente.</p>
 */
public class CompanionRogueShadowStrikeReturnGoal extends class_1352 {

    /**
     * Keeps no other state. Every return this goal performs is read from the companion's pending
     * return position.
     */
    private final CompanionEntity companion;

    public CompanionRogueShadowStrikeReturnGoal(CompanionEntity companion) {
        this.companion = companion;
        // Uses no control flags, so the one-tick teleport can run alongside movement and look
        // goals without stopping them.
        method_6265(EnumSet.noneOf(class_1352.class_4134.class)); // sem flags: não bloqueia outros goals
    }

    @Override
    public boolean method_6264() {
        return companion.getPendingShadowReturn() != null;
    }

    @Override
    public boolean method_6266() {
        return false; // executa uma vez e termina imediatamente
    }

    @Override
    public void method_6269() {
        class_243 origin = companion.getPendingShadowReturn();
        // The pending value is read again here because it may have been cleared between the start
        // check and this call.
        if (origin == null) return;

        class_1937 level = companion.method_37908();
        // Teleporting and particles need the server level. The pending return is cleared anyway,
        // otherwise the start check would pass again on every tick.
        if (!(level instanceof class_3218 serverLevel)) {
            companion.setPendingShadowReturn(null);
            return;
        }

        // The destination is resolved before moving, because the fallback may use the companion's
        // current position.
        class_243 finalDest = resolveReturnDest(origin);

        // Partículas na posição atual (onde o strike o deixou)
        spawnReturnParticles(serverLevel, companion.method_19538());

        companion.method_5859(finalDest.field_1352, finalDest.field_1351, finalDest.field_1350);

        // Partículas na posição de retorno
        spawnReturnParticles(serverLevel, finalDest);

        // The sound is played after the teleport, so it comes from the return position.
        serverLevel.method_8396(null, companion.method_24515(), class_3417.field_14879,
                class_3419.field_15251, 1.0F, 0.8F); // som de teleporte

        // Clearing the pending return is what keeps the goal from starting again next tick.
        companion.setPendingShadowReturn(null);
    }

    /**
     * Resolve o destino de retorno garantindo segurança:
     * 1. Usa a origem capturada se não houver obstrução.
     * 2. Se a origem estiver bloqueada, recua para a posição do Mestre (vivo e no mesmo mundo);
     *    caso contrário, permanece onde está.
     */
    private class_243 resolveReturnDest(class_243 origin) {
        if (isSafeReturnPos(origin)) return origin;

        class_1309 owner = companion.method_35057();
        // The owner's coordinates are only used if the owner is in the same world. Coordinates
        // from another world would place the companion somewhere meaningless.
        if (owner != null && owner.method_5805() && owner.method_37908() == companion.method_37908()) {
            return owner.method_19538();
        }

        return companion.method_19538(); // último recurso: permanece onde está
    }

    /** Verifica se o ponto é seguro: dentro dos limites de altura e sem colisão nos dois blocos de altura do companion. */
    private boolean isSafeReturnPos(class_243 pos) {
        class_1937 level = companion.method_37908();
        // The return point is converted to the block that contains it, and that block is treated
        // as the feet block.
        class_2338 block = class_2338.method_49638(pos);

        // The feet block must be at or above the bottom build limit and below the top limit. The
        // top limit is exclusive.
        if (block.method_10264() < level.method_31607()) return false;
        if (block.method_10264() >= level.method_31600()) return false;

        class_2680 atFeet = level.method_8320(block);
        class_2680 atHead = level.method_8320(block.method_10084());

        // Both the feet block and the block above it must have an empty collision shape, because
        // the companion is two blocks tall.
        return atFeet.method_26220(level, block).method_1110()
                && atHead.method_26220(level, block.method_10084()).method_1110();
    }

    /** Partículas usadas nos dois extremos da viagem. */
    private void spawnReturnParticles(class_3218 sl, class_243 pos) {
        sl.method_14199(class_2398.field_23190,
                pos.field_1352, pos.field_1351 + 1.0, pos.field_1350,
                12, 0.4, 0.6, 0.4, 0.5);
    }
}
