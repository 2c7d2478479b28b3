package com.sytabex.companionai.entity.skill.revive;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Implementa a skill RESSUSCITAR via callback {@code ServerLivingEntityEvents.ALLOW_DEATH}.
 *
 * <p>Fluxo completo (quando o Owner está prestes a morrer):
 * <ol>
 *   <li>Verifica se o morto é um jogador no servidor. Companions não podem ressuscitar outros companions.</li>
 *   <li>Busca um Companion do Owner na mesma dimensão, dentro de {@value #REVIVE_RADIUS} blocos,
 *       com revive disponível.</li>
 *   <li>Se encontrar, cancela a morte (retorna {@code false}) e executa o revive.</li>
 *   <li>Se não encontrar, morte acontece normalmente (retorna {@code true}).</li>
 * </ol>
 *
 * <p>Execução do revive:
 * <ol>
 *   <li>Localiza um piso seguro (junto ao Companion, no local da morte ou no spawn do Owner).</li>
 *   <li>Spawna os itens do inventário principal (slots 9-35) como drops na posição original da morte.</li>
 *   <li>Restaura HP máximo do Owner.</li>
 *   <li>Remove todos os efeitos do Owner.</li>
 *   <li>Teleporta o Owner para o piso encontrado.</li>
 *   <li>Consome a carga do revive no Companion.</li>
 *   <li>Executa feedback visual/sonoro (partículas + som).</li>
 * </ol>
 */
public final class ReviveDeathListener {

    /** Raio em blocos dentro do qual um Companion pode ressuscitar o Owner. */
    private static final int REVIVE_RADIUS = 20;

    /** Quantidade de partículas do revive. */
    private static final int PARTICLE_COUNT = 30;

    private ReviveDeathListener() {}

    public static void register() {
        ServerLivingEntityEvents.ALLOW_DEATH.register(ReviveDeathListener::onAllowDeath);
    }

    /**
     * Only server players are handled here; companions never trigger a revive, even for other
     * companions.
     */
    private static boolean onAllowDeath(class_1309 entity, class_1282 source, float amount) {
        // Só interessa quando o morto é um Player
        if (!(entity instanceof class_3222 player)) {
            return true;
        }

        // Procura companion elegível
        CompanionEntity reviver = findEligibleCompanion(player);
        if (reviver == null) {
            return true; // morte acontece normalmente
        }

        // Executa revive e cancela a morte
        performRevive(player, reviver, source);
        // The revive has already restored and moved the player, so the death must be cancelled
        // here, or the player would die after being healed.
        return false; // cancela a morte
    }

    // ------------------------------------------------------------------
    // Busca companion elegível
    // ------------------------------------------------------------------

    /**
     * Procura o companion mais próximo do Owner que tenha Revive disponível.
     *
     * @return Companion elegível ou null
     */
    private static CompanionEntity findEligibleCompanion(class_3222 player) {
        class_3218 level = player.method_51469();
        // The box is 40 blocks on each side around the player, so "within 20" means a cube with a
        // half-width of 20, not a sphere; corners reach about 34.6 blocks away.
        class_238 aabb = class_238.method_30048(player.method_19538(), REVIVE_RADIUS * 2.0, REVIVE_RADIUS * 2.0, REVIVE_RADIUS * 2.0);

        // Only companions in the player's own world are searched, and only those whose method_6171
        // test with the player passes and that still have a revive charge.
        List<CompanionEntity> candidates = level.method_8390(
            CompanionEntity.class,
            aabb,
            c -> c.method_6171(player) && c.hasReviveAvailable()
        );

        // Pega o mais próximo
        return candidates.stream()
            .min(Comparator.comparingDouble(c -> c.method_5858(player)))
            .orElse(null);
    }

    // ------------------------------------------------------------------
    // Execução do revive
    // ------------------------------------------------------------------

    private static void performRevive(class_3222 player, CompanionEntity reviver, class_1282 source) {
        // Captured before teleporting so drops land where the player died, not at the revive spot.
        class_243 deathPos = player.method_19538();
        class_3218 ownerLevel = player.method_51469();

        // 1. Localiza piso seguro próximo ao Companion
        ReviveLocation loc = ReviveLocationFinder.find(
            ownerLevel,
            reviver.method_19538(),
            deathPos,
            player
        );

        // 2. Inventário principal (slots 9-35) vai para o chão
        splitInventory(player, ownerLevel, deathPos);

        // 3. Restaura HP
        player.method_6033(player.method_6063());
        player.method_6012(); // remove todos os efeitos
        player.method_5646();

        // 4. Teleporta
        player.method_14251(
            loc.level(),
            loc.position().field_1352,
            loc.position().field_1351,
            loc.position().field_1350,
            loc.yaw(),
            loc.pitch()
        );

        // 5. Consome a carga do revive
        reviver.consumeRevive();

        // 6. Feedback visual + sonoro
        playReviveFeedback(ownerLevel, reviver);
        // The name is read twice; without a custom name the label falls back to "Companion".
        String reviverName = reviver.method_5797() != null
            ? reviver.method_5797().getString()
            : "Companion";
        CompanionEntity.speakTo(reviver, player, class_2561.method_43470("[" + reviverName + "] ")
            .method_10852(class_2561.method_43471("companionai.voice.heroes_never_die")));
    }

    /**
     * Todo o inventário principal do Owner (índices 9-35) vira drop no chão
     * na posição da morte.
     *
     * <p>Hotbar (0-8) é preservada integralmente.
     */
    private static void splitInventory(class_3222 player, class_3218 level, class_243 deathPos) {
        // Each stack is handed to a new item entity, and its slot is then set to the empty stack
        // so the item is not both dropped and kept.
        class_1661 inv = player.method_31548();
        // index 9 a 35 = inventário principal (36 slots totais, 0-8 hotbar, 9-35 main)
        for (int i = 9; i <= 35; i++) {
            class_1799 stack = inv.method_5438(i);
            // Empty slots are skipped so no empty item entities are spawned.
            if (stack.method_7960()) continue;

            // Spawna como drop no chão
            class_1542 drop = new class_1542(level, deathPos.field_1352, deathPos.field_1351, deathPos.field_1350, stack);
            level.method_8649(drop);

            inv.method_5447(i, class_1799.field_8037);
        }
    }

    /** Partículas ao redor do Companion + som. */
    private static void playReviveFeedback(class_3218 level, CompanionEntity reviver) {
        // Partículas ao redor do companion
        level.method_14199(
            class_2398.field_11220,
            reviver.method_23317(), reviver.method_23318() + 1.0, reviver.method_23321(),
            PARTICLE_COUNT,
            0.5, 0.5, 0.5,
            0.3
        );

        // Som na posição do companion
        level.method_43128(
            null,
            reviver.method_23317(), reviver.method_23318(), reviver.method_23321(),
            class_3417.field_14931,
            class_3419.field_15248,
            1.0F, 1.0F
        );
    }
}
