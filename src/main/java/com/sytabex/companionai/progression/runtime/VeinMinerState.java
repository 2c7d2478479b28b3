package com.sytabex.companionai.progression.runtime;

import java.util.ArrayDeque;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_6862;

/** Estado runtime do Vein Miner: fila de blocos pendentes + cooldown pra evitar
 *  spam de ativação. */
public final class VeinMinerState {

    /** Cooldown depois do vein mine começar. 200 ticks ≈ 10s. */
    public static final long COOLDOWN_TICKS = 200L;

    /**
     * Package-private so runtime code in this package can fill and drain the queue directly.
     */
    final ArrayDeque<class_2338> pending = new ArrayDeque<>();

    /** Tag do minério original da veia, compartilhada pelos blocos pendentes da fila. */
    class_6862<class_2248> pendingTag = null;

    /** Cópia da ferramenta usada na mineração em batch. {@code field_8037} (vazio)
     *  por padrão. */
    class_1799 pendingTool = class_1799.field_8037;
    private long cooldownExpiresAt = 0L;

    public boolean isOnCooldown(long gameTime) {
        // The default expiry of 0 means no cooldown for any nonnegative game time.
        return gameTime < cooldownExpiresAt;
    }

    public void armCooldown(long gameTime) {
        cooldownExpiresAt = gameTime + COOLDOWN_TICKS;
    }

    /** Cooldown custom (não o COOLDOWN_TICKS constante), com mínimo de 1 tick. */
    public void armCooldown(long gameTime, int ticks) {
        // Zero or negative tick counts still arm a 1-tick cooldown.
        cooldownExpiresAt = gameTime + Math.max(1, ticks);
    }

    /** Ticks restantes de cooldown. 0 = livre pra rodar novamente. */
    public long remaining(long gameTime) {
        return Math.max(0L, cooldownExpiresAt - gameTime);
    }
}
