package com.sytabex.companionai.spawn;

import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.entity.CompanionEntity;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

/**
 * Spawna o companion inicial do mundo: no primeiro login num mundo, um
 * companion aparece a poucos blocos do jogador.
 *
 * <p>Um attachment marca no mundo (nível do overworld) que o starter já foi
 * dado, então cada mundo recebe apenas um — por mundo, não por jogador.
 */
public final class StarterCompanionSpawner {

    private StarterCompanionSpawner() {}

    /** Marca (no overworld) de que o companion inicial deste mundo já foi spawnado. */
    public static final AttachmentType<Boolean> STARTER_SPAWNED = AttachmentRegistry.createPersistent(
            class_2960.method_60655("companionai", "starter_companion_spawned"),
            Codec.BOOL
    );

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3218 overworld = server.method_30002();
            // The flag lives on the overworld rather than the player, so only the first player to
            // join a world gets a starter.
            if (overworld.getAttachedOrElse(STARTER_SPAWNED, false)) {
                return;
            }
            class_3222 player = handler.field_14140;
            // The flag is set only when the spawn succeeded, so a failed creation is retried on
            // the next join.
            if (trySpawnNear(player.method_51469(), player)) {
                overworld.setAttached(STARTER_SPAWNED, true);
            }
        });
    }

    /**
     * Spawna o companion no topo de uma coluna dentro de um quadrado 7x7 em
     * volta do jogador, evitando o centro 3x3. Sem posição livre de fluidos
     * ali, usa a coluna 2 blocos a +X do jogador. Retorna false se o companion
     * não puder ser criado.
     */
    private static boolean trySpawnNear(class_3218 world, class_3222 player) {
        class_2338 base = player.method_24515();
        class_5819 random = world.method_8409();
        // Twelve random tries; draws that land inside the central 3x3 still use up a try.
        for (int attempt = 0; attempt < 12; attempt++) {
            int dx = random.method_43048(7) - 3;
            int dz = random.method_43048(7) - 3;
            // Skips offsets of -1 to 1 on both axes, keeping the companion at least two blocks
            // from the player along one axis.
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }
            int x = base.method_10263() + dx;
            int z = base.method_10260() + dz;
            // Height is taken from the motion-blocking heightmap, so pos is the first air block
            // above the top solid or liquid block.
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);
            // Sem fluido no bloco de spawn nem no de baixo.
            if (!world.method_8316(pos).method_15769() || !world.method_8316(pos.method_10074()).method_15769()) {
                continue;
            }
            return spawnAt(world, pos, random);
        }
        // Fallback: coluna 2 blocos a +X do jogador.
        int x = base.method_10263() + 2;
        int y = world.method_8624(class_2902.class_2903.field_13203, x, base.method_10260());
        return spawnAt(world, new class_2338(x, y, base.method_10260()), random);
    }

    private static boolean spawnAt(class_3218 world, class_2338 pos, class_5819 random) {
        CompanionEntity companion = CompanionAI.COMPANION_ENTITY_TYPE.method_5883(world);
        if (companion == null) {
            return false;
        }
        companion.method_5808(
                pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5,
                random.method_43057() * 360.0F, 0.0F
        );
        // Unlike RecruitFriend, no owner or level is set, so the starter begins untamed.
        companion.method_5971();
        companion.method_5943(world, world.method_8404(pos), class_3730.field_16467, null);
        world.method_8649(companion);
        return true;
    }
}
