package com.sytabex.companionai.entity.skill.revive;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Localizador de piso seguro para o respawn do Owner após revive.
 *
 * <p>Algoritmo:
 * <ol>
 *   <li>Parte da posição do Companion, ajustada para os pés (sobe enquanto houver colisão,
 *       desce enquanto houver ar abaixo).</li>
 *   <li>Se não for seguro, tenta a posição da morte.</li>
 *   <li>Se ainda assim falhar, cai no spawn do Owner.</li>
 * </ol>
 *
 * <p>Critérios de "piso seguro":
 * <ul>
 *   <li>Pés e cabeça sem colisão e sem lava ou fogo.</li>
 *   <li>Bloco do chão existe (não é ar) e não é lava nem fogo.</li>
 * </ul>
 */
public final class ReviveLocationFinder {

    private ReviveLocationFinder() {}

    /**
     * Encontra a melhor posição segura próxima ao Companion para o Owner ressuscitar.
     * Fallback: posição da morte.
     * Fallback final: spawn do Owner.
     */
    public static ReviveLocation find(class_3218 ownerLevel, class_243 companionPos, class_243 deathPos, class_3222 player) {
        // 1) Tenta achar piso seguro a partir do Companion
        class_2338 companionFeet = normalizeFeetPos(ownerLevel, class_2338.method_49638(companionPos));
        if (isSafe(ownerLevel, companionFeet)) {
            return new ReviveLocation(ownerLevel, class_243.method_24955(companionFeet), player.method_36454(), player.method_36455());
        }

        // 2) Tenta achar na posição da morte
        class_2338 deathFeet = normalizeFeetPos(ownerLevel, class_2338.method_49638(deathPos));
        if (isSafe(ownerLevel, deathFeet)) {
            // The player faces from the death spot toward the companion, and pitch is reset to
            // level.
            float yaw = yawTowards(deathPos, companionPos);
            return new ReviveLocation(ownerLevel, class_243.method_24955(deathFeet), yaw, 0);
        }

        // 3) Fallback: spawn do Owner
        MinecraftServer server = ownerLevel.method_8503();
        class_2338 respawnPos = player.method_26280();
        class_5321<class_1937> respawnDim = player.method_26281();
        float respawnAngle = player.method_30631();

        // Without a personal respawn point, or when its dimension is not loaded, this falls back
        // to the overworld world spawn and its angle.
        class_3218 respawnLevel = respawnPos != null ? server.method_3847(respawnDim) : null;
        if (respawnLevel == null) {
            respawnLevel = server.method_30002();
            respawnPos = respawnLevel.method_43126();
            respawnAngle = respawnLevel.method_43127();
        }
        // The spawn fallback is normalized but not checked with isSafe, so it is always returned
        // even when unsafe.
        class_2338 respawnFeet = normalizeFeetPos(respawnLevel, respawnPos);
        return new ReviveLocation(respawnLevel, class_243.method_24955(respawnFeet), respawnAngle, 0);
    }

    /**
     * Normaliza uma posição candidata para os pés do jogador:
     * - enquanto o bloco atual tiver colisão, sobe;
     * - depois, enquanto o bloco abaixo for ar, desce.
     */
    static class_2338 normalizeFeetPos(class_3218 level, class_2338 raw) {
        class_2338 pos = raw;
        // Both loops are bounded by the world height limits, so normalizing can never run outside
        // the world vertically.
        int maxBuildHeight = level.method_31600();
        int minBuildHeight = level.method_31607();

        // Sobe enquanto o bloco atual tiver colisão
        while (pos.method_10264() < maxBuildHeight) {
            class_2680 state = level.method_8320(pos);
            net.minecraft.class_265 collision = state.method_26220(level, pos);
            // method_1110 is true for an empty collision shape; any solid block moves the position
            // up one block.
            if (!collision.method_1110()) {
                pos = pos.method_10084();
            } else {
                break;
            }
        }

        // Desce enquanto houver ar abaixo
        while (pos.method_10264() > minBuildHeight) {
            class_2338 below = pos.method_10074();
            class_2680 belowState = level.method_8320(below);
            // Only true air counts as falling room; liquids or non-colliding plants stop the
            // descent.
            if (belowState.method_26215()) {
                pos = below;
            } else {
                break;
            }
        }

        return pos;
    }

    /**
     * Verifica se uma posição é um piso seguro para o Owner ficar em pé.
     *
     * @param level Nível do mundo.
     * @param feetPos Posição dos PÉS do Owner (não o bloco de chão).
     */
    static boolean isSafe(class_3218 level, class_2338 feetPos) {
        // Não está abaixo do mundo
        if (feetPos.method_10264() < level.method_31607()) return false;

        class_2680 feet = level.method_8320(feetPos);
        class_2680 head = level.method_8320(feetPos.method_10084());
        class_2680 ground = level.method_8320(feetPos.method_10074());

        // Espaço para o corpo do Owner: pés e cabeça sem colisão
        if (!feet.method_26220(level, feetPos).method_1110()) return false;
        if (!head.method_26220(level, feetPos.method_10084()).method_1110()) return false;

        // Evita: lava ou fogo nos pés ou cabeça
        if (feet.method_27852(class_2246.field_10164) || feet.method_27852(class_2246.field_10036)) return false;
        if (head.method_27852(class_2246.field_10164) || head.method_27852(class_2246.field_10036)) return false;

        // Chão deve existir e não ser lava nem fogo
        if (ground.method_26215()) return false;
        if (ground.method_27852(class_2246.field_10164) || ground.method_27852(class_2246.field_10036)) return false;

        return true;
    }

    /** Calcula o yaw (rotação horizontal) do jogador olhando em direção ao Companion. */
    private static float yawTowards(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dz = to.field_1350 - from.field_1350;
        // atan2(dz, dx) converted to degrees, minus 90, matches the game's yaw where 0 faces +Z;
        // for example a companion straight at +Z gives atan2(1,0)=90°, so yaw 0.
        return (float) (class_3532.method_15349(dz, dx) * (180.0 / Math.PI)) - 90.0F;
    }
}
