package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3830;

/**
 * Goal de farming do Aldeão. Cobre estas skills:
 *
 * <ul>
 *   <li><b>VILLAGER_HARVEST_BASIC</b> — colhe culturas maduras; replanta
 *       se a skill de replantio estiver liberada e houver semente nos
 *       drops; ganha XP; deposita o drop no aldeão chest.</li>
 *   <li><b>VILLAGER_HARVEST_RANGE_BOOST</b> — em culturas colhidas, varre
 *       um cubo 9x9x3 ao redor e colhe todo {@code CropBlock} maduro na
 *       vizinhança (bulk harvest).</li>
 *   <li>Colheita especial — alvos aceitos por
 *       {@code SkillRuntimeHandler.isHarvestSpecialTarget} (ex.: cana-de-açúcar,
 *       bambu, cacau, frutinhas-doces).</li>
 *   <li>Bone meal — se não há nada maduro pra colher, há bone meal no
 *       chest e o bone meal está liberado, aplica bone meal em culturas
 *       imaturas.</li>
 * </ul>
 *
 * <p>Estados:
 * <ol>
 *   <li>{@link FarmState#SCANNING} — varre vizinhança atrás do alvo
 *       (cooldown de varredura pra não pesar)</li>
 *   <li>{@link FarmState#MOVING_TO_CROP} — navega até o alvo</li>
 *   <li>{@link FarmState#BREAKING_CROP} — quebra o bloco + drops via
 *       loot table + adiciona XP + partículas</li>
 *   <li>{@link FarmState#APPLYING_BONEMEAL} — usa bone meal (estado
 *       alternativo quando não dá pra colher)</li>
 *   <li>{@link FarmState#REPLANTING} — só conclui; o replantio acontece
 *       no BREAKING_CROP</li>
 *   <li>{@link FarmState#COMPLETE} — volta a SCANNING</li>
 * </ol>
 *
 * <p>Cancelamento: inimigo vivo dentro de {@link #HOSTILE_RADIUS}
 * blocos, ou chest sem espaço na seção Aldeão.
 */
public class CompanionFarmGoal extends class_1352 {

    private static final int SCAN_INTERVAL = 10;
    private static final int SCAN_RADIUS_Y = 2;
    /** distância máxima pra quebrar um crop e colher o drop. */
    private static final double BREAK_DISTANCE = 2.5;
    /** Alcance maior ao mirar cacau: bloco anexado ao tronco, geralmente mais
     *  alto que o aldeão. */
    private static final double BREAK_DISTANCE_COCOA = 4.0;
    private static final double SPEED = 1.0;
    private static final int HOSTILE_RADIUS = 16;
    /** XP base por crop colhido. */
    private static final int XP_HARVEST_CROP = 2;
    /** XP por crop replantado. */
    private static final int XP_REPLANT_CROP = 1;
    /** XP por bloco na coluna de cana/bambu. */
    private static final int XP_HARVEST_COLUMN = 1;
    /** XP por bone meal aplicado. */
    private static final int XP_BONEMEAL = 1;
    /** Ticks parado no mesmo bloco até a navegação ser abortada e o alvo
     *  marcado como inalcançável. O limite maior vale quando há portão ou
     *  porta por perto. */
    private static final int STUCK_THRESHOLD = 60;
    private static final int STUCK_THRESHOLD_GATE = 120;

    private final CompanionEntity companion;

    private enum FarmState { SCANNING, MOVING_TO_CROP, BREAKING_CROP, APPLYING_BONEMEAL, REPLANTING, COMPLETE }
    private FarmState state = FarmState.SCANNING;
    private class_2338 targetCrop = null;
    /** Bloco do alvo lido no start — usado pra replant
     *  (precisa saber que tipo de crop plantar). */
    private class_2248 originalCropBlock = null;
    /** Quando true, o alvo atual é uma cultura imatura → usamos bone meal
     *  em vez de quebrar. */
    private boolean targetIsBoneMeal = false;
    /** Direção do cacau alvo, lida no start. Null pra outras culturas. */
    private class_2350 cocoaFacing = null;
    private int scanCooldown = 0;
    /** Último bloco visto pelo stuck-detection — comparado a cada tick. */
    private class_2338 lastBlockPos = null;
    /** Ticks consecutivos parado na mesma posição. */
    private int stuckTicks = 0;
    /** Alvos abandonados após ficar travado. scanForTarget os ignora.
     *  Esvaziado no stop() quando há alvo ativo (interrupção). */
    private final Set<class_2338> unreachable = new HashSet<>();

    public CompanionFarmGoal(CompanionEntity companion) {
        this.companion = companion;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
        boolean hasBasic = companion.hasSkill(Skill.VILLAGER_HARVEST_BASIC);
        boolean hasSpecial = SkillRuntimeHandler.canVillagerHarvestSpecial(companion);
        boolean hasBoneMeal = SkillRuntimeHandler.canVillagerBoneMeal(companion);
        if (!hasBasic && !hasSpecial && !hasBoneMeal) return false;
        if (!SkillRuntimeHandler.hasAldeaoChestSpace(companion)) return false;
        if (hasHostilesNearby()) return false;

        // While the cooldown runs, no new scan is done and only the target already held is checked
        // again. A scan happens at most once every SCAN_INTERVAL calls, and the cooldown only
        // counts down while canUse is being polled.
        if (this.scanCooldown > 0) {
            this.scanCooldown--;
            return this.targetCrop != null && isStillValid(this.targetCrop);
        }
        this.scanCooldown = SCAN_INTERVAL;
        scanForTarget();
        return this.targetCrop != null;
    }

    @Override
    public boolean method_6266() {
        if (companion.getCompanionClass() != CompanionClass.VILLAGER) return false;
        // Se um hostil chegou perto enquanto estamos farmando, cede o aldeão.
        if (hasHostilesNearby()) return false;
        // Se o chest encheu, pausamos até ter espaço.
        if (!SkillRuntimeHandler.hasAldeaoChestSpace(companion)) return false;
        // The goal releases control once tick() has set the state back to SCANNING with the target
        // cleared. That happens after COMPLETE or after a stuck abort, and the next target comes
        // from canUse's scan.
        if (this.state == FarmState.SCANNING && this.targetCrop == null) return false;
        return true;
    }

    @Override
    public void method_6269() {
        if (this.targetCrop != null) {
            class_2680 targetState = companion.method_37908().method_8320(this.targetCrop);
            this.originalCropBlock = targetState.method_26204();
            // Cacau: guarda a direção do FACING.
            if (this.originalCropBlock == class_2246.field_10302) {
                this.cocoaFacing = targetState.method_11654(class_2282.field_11177);
            }
            this.state = FarmState.MOVING_TO_CROP;
            companion.method_5942().method_6337(
                    this.targetCrop.method_10263() + 0.5, this.targetCrop.method_10264(), this.targetCrop.method_10260() + 0.5, SPEED);
        }
    }

    @Override
    public void method_6268() {
        if (this.targetCrop == null) {
            // A null target while ticking means the stuck logic or a reset has already cleared it.
            // Going to COMPLETE lets the next tick reset the fields, after which canContinueToUse
            // returns false.
            this.state = FarmState.COMPLETE;
            return;
        }
        switch (this.state) {
            case MOVING_TO_CROP -> tickMoving();
            case BREAKING_CROP -> tickBreaking();
            case APPLYING_BONEMEAL -> tickApplyingBoneMeal();
            case REPLANTING -> tickReplanting();
            case COMPLETE -> {
                this.state = FarmState.SCANNING;
                this.targetCrop = null;
                this.originalCropBlock = null;
                this.targetIsBoneMeal = false;
                this.cocoaFacing = null;
            }
            case SCANNING -> { /* scan acontece no canUse */ }
        }
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        if (this.targetCrop != null) this.unreachable.clear();
        this.state = FarmState.SCANNING;
        this.targetCrop = null;
        this.originalCropBlock = null;
        this.targetIsBoneMeal = false;
        this.cocoaFacing = null;
        resetStuckTracking();
    }

    private void tickMoving() {
        // Distance is measured from the companion's block position, not its exact coordinates, and
        // is compared squared. For example, with a reach of 2.5 a target counts as close at distSq
        // 6.25 or less, and with the cocoa reach of 4.0 at 16.
        double distSq = companion.method_24515().method_10262(this.targetCrop);
        // Cacau está anexado ao tronco, tipicamente acima do aldeão:
        // usa o alcance maior.
        double breakDist = this.originalCropBlock == class_2246.field_10302
                ? BREAK_DISTANCE_COCOA : BREAK_DISTANCE;
        if (distSq <= breakDist * breakDist) {
            this.state = this.targetIsBoneMeal ? FarmState.APPLYING_BONEMEAL : FarmState.BREAKING_CROP;
            companion.method_5942().method_6340();
            resetStuckTracking();
            return;
        }

        // Stuck detection: rastreia o bloco em que o aldeão está a cada
        // tick. Quando ele fica parado no mesmo bloco pelo limite de
        // ticks, aborta a navegação e força rescan.
        class_2338 cur = companion.method_24515();
        // The counter only grows while the block position stays the same, so slow movement that
        // never crosses into another block still counts as stuck.
        if (this.lastBlockPos != null && cur.equals(this.lastBlockPos)) {
            this.stuckTicks++;
        } else {
            this.stuckTicks = 0;
        }
        this.lastBlockPos = cur;
        int threshold = SkillRuntimeHandler
                .isGateOrDoorNearby(companion) ? STUCK_THRESHOLD_GATE : STUCK_THRESHOLD;
        // With the defaults, a target is abandoned after 60 ticks, or 120 when a gate or door is
        // near.
        if (this.stuckTicks >= threshold) {
            // Alvo inalcançável: abandona e deixa o rescan escolher outro.
            this.unreachable.add(this.targetCrop);
            companion.method_5942().method_6340();
            this.targetCrop = null;
            this.originalCropBlock = null;
            this.targetIsBoneMeal = false;
            this.cocoaFacing = null;
            resetStuckTracking();
            this.state = FarmState.SCANNING;
            return;
        }

        // A route that finished or failed short of reach distance is asked for again each tick.
        // Together with the stuck counter, this bounds how long the retries can go on.
        if (companion.method_5942().method_6357()) {
            companion.method_5942().method_6337(
                    this.targetCrop.method_10263() + 0.5, this.targetCrop.method_10264(), this.targetCrop.method_10260() + 0.5, SPEED);
        }
    }

    private void resetStuckTracking() {
        this.lastBlockPos = null;
        this.stuckTicks = 0;
    }

    private void tickBreaking() {
        // Block changes and loot are only done on the server. On the client this tick leaves the
        // state unchanged.
        if (!(companion.method_37908() instanceof class_3218 serverLevel)) return;
        class_2680 cropState = serverLevel.method_8320(this.targetCrop);
        if (!isStillValid(this.targetCrop)) {
            this.state = FarmState.COMPLETE;
            return;
        }
        // Olha pro centro do bloco.
        companion.method_5988().method_20248(
                this.targetCrop.method_10263() + 0.5, this.targetCrop.method_10264() + 0.5, this.targetCrop.method_10260() + 0.5);

        class_2248 block = cropState.method_26204();
        // ── Sweet berry bush: colhe as frutinhas, não quebra ──
        if (block == class_2246.field_16999) {
            harvestSweetBerries(this.targetCrop, cropState, serverLevel);
            this.state = FarmState.COMPLETE;
            return;
        }

        // ── Cana/Bambu: quebra a coluna a partir do alvo pra cima ──
        if (block == class_2246.field_10424 || block == class_2246.field_10211) {
            harvestColumn(this.targetCrop, block, serverLevel);
            this.state = FarmState.COMPLETE;
            return;
        }

        // ── Demais culturas: calcula os drops ANTES de destruir o bloco. ──
        class_2350 cocoaFacingLocal = null;
        // FACING is read from the live state here rather than from the cocoaFacing field set in
        // start(), so the replant matches the block actually being broken.
        if (block == class_2246.field_10302) {
            cocoaFacingLocal = cropState.method_11654(class_2282.field_11177);
        }

        // Drops are computed from the state before destroyBlock, because afterwards the position
        // holds air and the loot table would yield nothing. Passing companion and an empty tool
        // makes the loot roll as if broken bare-handed by the villager.
        List<class_1799> drops = class_2248.method_9609(cropState, serverLevel, this.targetCrop, null, companion, class_1799.field_8037);
        // The false flag keeps the block from dropping items into the world, so the only copy of
        // the loot is the drops list. The 512 limit bounds how far neighbor updates cascade from
        // this break.
        if (!serverLevel.method_30093(this.targetCrop, false, companion, 512)) {
            this.unreachable.add(this.targetCrop);  // could not break it: abandon this crop
            this.state = FarmState.COMPLETE;
            return;
        }
        companion.addXp(getHarvestXp(block));

        serverLevel.method_14199(class_2398.field_11211,
                companion.method_23317(), companion.method_23323(1.0), companion.method_23321(), 6, 0.3, 0.4, 0.3, 0.0);

        // ── Replantio: extrai a semente dos drops, se houver. ──
        boolean replanted = false;
        if (SkillRuntimeHandler.canVillagerReplant(companion) && this.originalCropBlock != null) {
            if (this.originalCropBlock instanceof class_2302) {
                // Cultura normal: semente consumida do drop, plant age 0.
                class_1792 seedItem = seedFor(this.originalCropBlock);
                if (seedItem != null) {
                    for (Iterator<class_1799> it = drops.iterator(); it.hasNext(); ) {
                        class_1799 drop = it.next();
                        if (drop.method_31574(seedItem)) {
                            // One seed is taken out of the drops before depositing, so replanting
                            // costs the harvest itself and never the chest. A stack left at zero
                            // is removed from the list so depositDrops never receives an empty
                            // stack.
                            drop.method_7934(1);
                            if (drop.method_7960()) it.remove();
                            serverLevel.method_8652(this.targetCrop, this.originalCropBlock.method_9564(), 3);
                            companion.addXp(XP_REPLANT_CROP);
                            replanted = true;
                            break;
                        }
                    }
                }
            } else if (this.originalCropBlock == class_2246.field_10302 && cocoaFacingLocal != null) {
                // Cacau: só replanta se o bloco na direção FACING for
                // tronco de selva.
                class_2338 logPos = this.targetCrop.method_10093(cocoaFacingLocal);
                class_2680 logState = serverLevel.method_8320(logPos);
                // The replacement pod is placed on the same side as before, so the block at FACING
                // must still be a jungle log; otherwise the beans stay in the drops and get
                // deposited.
                if (logState.method_26164(class_3481.field_15474)) {
                    for (Iterator<class_1799> it = drops.iterator(); it.hasNext(); ) {
                        class_1799 drop = it.next();
                        if (drop.method_31574(class_1802.field_8116)) {
                            drop.method_7934(1);
                            if (drop.method_7960()) it.remove();
                            class_2680 newCocoa = class_2246.field_10302.method_9564()
                                    .method_11657(class_2282.field_11177, cocoaFacingLocal)
                                    .method_11657(class_2282.field_10779, 0);
                            serverLevel.method_8652(this.targetCrop, newCocoa, 3);
                            companion.addXp(XP_REPLANT_CROP);
                            replanted = true;
                            break;
                        }
                    }
                }
            }
        }

        depositDrops(drops, this.targetCrop, serverLevel);

        // ── Bulk harvest na vizinhança da cultura colhida, centrado
        // no alvo original. ──
        if (companion.hasSkill(Skill.VILLAGER_HARVEST_RANGE_BOOST)) {
            // Bulk harvest runs after the main target has been replanted, and it skips the center
            // position, so the freshly planted age-0 crop is never broken again.
            bulkHarvestCropBlocks(serverLevel, this.targetCrop);
        }

        // REPLANTING does nothing but move to COMPLETE, so both branches end in the same place; a
        // target that was not replanted just takes one extra tick to get there.
        this.state = replanted ? FarmState.COMPLETE : FarmState.REPLANTING;
    }

    /**
     * Raio (em blocos horizontais) pra varrer ao redor da cultura
     * colhida. 4 = 9x9 em X/Z.
     */
    private static final int BULK_HARVEST_RADIUS = 4;

    /**
     * Colhe um sweet berry bush com frutinhas (idade 2 ou 3), deposita
     * as frutinhas e volta o bush pra idade 1.
     */
    private void harvestSweetBerries(class_2338 pos, class_2680 state, class_3218 serverLevel) {
        int age = state.method_11654(class_3830.field_17000);
        // Idade 0 e 1: sem frutinhas. Idade 2: frutinhas presentes.
        // Idade 3: máximo (uma frutinha a mais).
        if (age < 2) return; // nada pra colher
        // Berry count is 1 or 2 at age 2 and 2 or 3 at age 3, because nextInt(2) yields 0 or 1 and
        // age 3 adds one more.
        int berries = 1 + serverLevel.field_9229.method_43048(2) + (age == 3 ? 1 : 0);
        class_1799 drop = new class_1799(class_1802.field_16998, berries);
        depositDrops(List.of(drop), pos, serverLevel);
        // Reset do bush pra age 1.
        serverLevel.method_8652(pos, state.method_11657(
                class_3830.field_17000, 1), 2);
        serverLevel.method_8396(null, pos,
                class_3417.field_17617,
                class_3419.field_15245, 1.0F, 0.8F + serverLevel.field_9229.method_43057() * 0.4F);
        companion.addXp(XP_HARVEST_CROP);
    }

    /**
     * Varre a área ao redor da cultura colhida e colhe cada
     * `CropBlock` em estágio adulto. Replanta se houver semente nos
     * drops. Deposita os drops no aldeão chest.
     */
    private void bulkHarvestCropBlocks(class_3218 level, class_2338 center) {
        class_2338.class_2339 p = new class_2338.class_2339();
        for (int dx = -BULK_HARVEST_RADIUS; dx <= BULK_HARVEST_RADIUS; dx++) {
            for (int dz = -BULK_HARVEST_RADIUS; dz <= BULK_HARVEST_RADIUS; dz++) {
                for (int dy = -1; dy <= 1; dy++) {
                    // The center is skipped because the main target was already handled by
                    // tickBreaking. Only blocks within one layer above or below are checked, so
                    // the area is 9x9x3 with a radius of 4.
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    p.method_10103(center.method_10263() + dx, center.method_10264() + dy, center.method_10260() + dz);
                    class_2680 st = level.method_8320(p);
                    if (!(st.method_26204() instanceof class_2302 crop)) continue;
                    // Only CropBlock at max age is collected here. Cane, bamboo, cocoa and berries
                    // are left out of the bulk pass even when they are ripe.
                    if (!crop.method_9825(st)) continue;
                    class_2338 pos = p.method_10062();
                    List<class_1799> drops = class_2248.method_9609(st, level, pos, null, companion, class_1799.field_8037);
                    if (!level.method_30093(pos, false, companion, 512)) continue;
                    companion.addXp(getHarvestXp(crop));
                    if (SkillRuntimeHandler.canVillagerReplant(companion)) {
                        class_1792 seed = seedFor(crop);
                        if (seed != null) {
                            for (Iterator<class_1799> it = drops.iterator();
                                 it.hasNext(); ) {
                                class_1799 dropStack = it.next();
                                if (dropStack.method_31574(seed)) {
                                    dropStack.method_7934(1);
                                    if (dropStack.method_7960()) it.remove();
                                    level.method_8652(pos, crop.method_9564(), 3);
                                    companion.addXp(XP_REPLANT_CROP);
                                    break;
                                }
                            }
                        }
                    }
                    depositDrops(drops, pos, level);
                }
            }
        }
    }

    /**
     * Quebra a coluna de cana/bambu, começando na posição inicial
     * e subindo enquanto o bloco for do mesmo tipo. Coleta os drops
     * e dá XP por bloco quebrado.
     */
    private void harvestColumn(class_2338 startPos, class_2248 columnBlock, class_3218 serverLevel) {
        List<class_1799> allDrops = new ArrayList<>();
        int blocksBroken = 0;
        class_2338 cur = startPos;
        while (true) {
            class_2680 s = serverLevel.method_8320(cur);
            // The column is broken from the target block upward, so when the scan picked the
            // bottom block, the base breaks too and nothing is left to regrow. When a higher block
            // is the target, the blocks below it remain.
            if (s.method_26204() != columnBlock) break;
            List<class_1799> drops = class_2248.method_9609(s, serverLevel, cur, null, companion, class_1799.field_8037);
            if (!serverLevel.method_30093(cur, false, companion, 512)) break;
            allDrops.addAll(drops);
            blocksBroken++;
            cur = cur.method_10084();
        }
        depositDrops(allDrops, startPos, serverLevel);
        // XP scales with the number of blocks broken. For example, a cane column 3 tall gives 3
        // XP.
        companion.addXp(blocksBroken * XP_HARVEST_COLUMN);
    }

    private void tickApplyingBoneMeal() {
        if (!(companion.method_37908() instanceof class_3218 serverLevel)) return;
        class_2680 cropState = serverLevel.method_8320(this.targetCrop);
        if (!SkillRuntimeHandler.isImmatureCrop(cropState)) {
            this.state = FarmState.COMPLETE;
            return;
        }
        companion.method_5988().method_20248(
                this.targetCrop.method_10263() + 0.5, this.targetCrop.method_10264() + 0.5, this.targetCrop.method_10260() + 0.5);
        if (!(cropState.method_26204() instanceof class_2256 bone)) {
            this.state = FarmState.COMPLETE;
            return;
        }
        if (!bone.method_9651(serverLevel, this.targetCrop, cropState)) {
            this.state = FarmState.COMPLETE;
            return;
        }
        // Consome 1 bone meal.
        if (!SkillRuntimeHandler.consumeBoneMeal(companion)) {
            // Sem bone meal mais — desiste.
            this.state = FarmState.COMPLETE;
            return;
        }
        // The bone meal is already used up before this roll, so a failed growth roll still costs
        // one item and still gives XP.
        if (bone.method_9650(serverLevel, serverLevel.field_9229, this.targetCrop, cropState)) {
            bone.method_9652(serverLevel, serverLevel.field_9229, this.targetCrop, cropState);
        }
        // Level event 1505 plays the bone meal particle effect at the target.
        serverLevel.method_20290(1505, this.targetCrop, 0); // partículas
        companion.addXp(XP_BONEMEAL);
        this.state = FarmState.COMPLETE; // 1 application por visita
    }

    private void depositDrops(List<class_1799> drops, class_2338 at, class_3218 serverLevel) {
        for (class_1799 drop : drops) {
            // Each stack goes first to the chest section, then to the inventory or backpack, and
            // anything left is dropped at the harvested position. Items are never lost silently.
            class_1799 remainder = SkillRuntimeHandler.tryDepositAldeao(companion, drop);
            if (!remainder.method_7960()) {
                // Chest cheio: fallback pra inventário normal /
                // backpack; o que sobrar cai no chão.
                remainder = companion.addToInventoryOrBackpack(remainder);
                if (!remainder.method_7960()) {
                    class_2248.method_9577(serverLevel, at, remainder);
                }
            }
        }
    }

    private static int getHarvestXp(class_2248 block) {
        // Retorna base constante por crop colhido.
        return XP_HARVEST_CROP;
    }

    private void tickReplanting() {
        // O replantio acontece no BREAKING_CROP; aqui só conclui.
        this.state = FarmState.COMPLETE;
    }

    private boolean hasHostilesNearby() {
        class_238 box = companion.method_5829().method_1014(HOSTILE_RADIUS);
        class_1937 level = companion.method_37908();
        // Only living Mobs that implement Enemy count, within a box grown by HOSTILE_RADIUS blocks
        // on every side of the companion's bounding box.
        return !level.method_8390(class_1308.class, box,
                m -> m instanceof class_1569 && m.method_5805()).isEmpty();
    }

    private boolean isStillValid(class_2338 pos) {
        class_1937 level = companion.method_37908();
        if (!level.method_8477(pos)) return false;
        class_2680 state = level.method_8320(pos);
        // Modo bone meal: válido = imaturo.
        if (this.targetIsBoneMeal) return SkillRuntimeHandler.isImmatureCrop(state);
        // Modo harvest: válido = crop maduro OU alvo de colheita especial.
        boolean hasBasic = companion.hasSkill(Skill.VILLAGER_HARVEST_BASIC);
        boolean hasSpecial = SkillRuntimeHandler.canVillagerHarvestSpecial(companion);
        if (hasBasic && SkillRuntimeHandler.isMatureCrop(state)) return true;
        if (hasSpecial && SkillRuntimeHandler.isHarvestSpecialTarget(state, pos, level)) return true;
        return false;
    }

    private void scanForTarget() {
        class_1937 level = companion.method_37908();
        class_2338 center = companion.method_24515();
        boolean hasBasic = companion.hasSkill(Skill.VILLAGER_HARVEST_BASIC);
        boolean hasSpecial = SkillRuntimeHandler.canVillagerHarvestSpecial(companion);
        int radiusXZ = SkillRuntimeHandler.getFarmScanRadiusXZ(companion);
        int radiusY = SCAN_RADIUS_Y;

        // Pass 1 (alta prioridade): alvos maduros pra colher (crops
        // maduros e alvos de colheita especial). Escolhe o mais perto,
        // ignorando os marcados como inalcançáveis.
        class_2338 closest = null;
        double closestDistSq = Double.MAX_VALUE;
        // Positions in betweenClosed are mutable and reused, so immutable() has to be called
        // before a position is stored or kept.
        for (class_2338 pos : class_2338.method_10097(
                center.method_10069(-radiusXZ, -radiusY, -radiusXZ),
                center.method_10069(radiusXZ, radiusY, radiusXZ))) {
            if (!level.method_8477(pos)) continue;
            // Pula alvos marcados como inalcançáveis.
            if (this.unreachable.contains(pos)) continue;
            class_2680 state = level.method_8320(pos);
            boolean valid = (hasBasic && SkillRuntimeHandler.isMatureCrop(state))
                    || (hasSpecial && SkillRuntimeHandler.isHarvestSpecialTarget(state, pos, level));
            if (!valid) continue;
            double distSq = pos.method_10262(center);
            // The strict less-than keeps the first position found when distances tie, so ties are
            // settled by iteration order.
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                closest = pos.method_10062();
            }
        }
        if (closest != null) {
            this.targetCrop = closest;
            this.targetIsBoneMeal = false;
            return;
        }

        // Pass 2 (fallback): imaturos pra bone meal. Só ativa se o
        // bone meal estiver liberado e houver bone meal no chest.
        // Esses checks acontecem ANTES do scan, evitando um
        // BlockPos.betweenClosed desnecessário.
        if (!SkillRuntimeHandler.canVillagerBoneMeal(companion)) return;
        if (!SkillRuntimeHandler.hasBoneMealInChest(companion)) return;
        // closest is null here, because pass 1 returned whenever it found a target. Only the
        // distance needs resetting.
        closestDistSq = Double.MAX_VALUE;
        for (class_2338 pos : class_2338.method_10097(
                center.method_10069(-radiusXZ, -radiusY, -radiusXZ),
                center.method_10069(radiusXZ, radiusY, radiusXZ))) {
            if (!level.method_8477(pos)) continue;
            if (this.unreachable.contains(pos)) continue;
            class_2680 state = level.method_8320(pos);
            if (!SkillRuntimeHandler.isImmatureCrop(state)) continue;
            double distSq = pos.method_10262(center);
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                closest = pos.method_10062();
            }
        }
        if (closest != null) {
            this.targetCrop = closest;
            this.targetIsBoneMeal = true;
        }
    }

    private static class_1792 seedFor(class_2248 cropBlock) {
        // Mapeamento só pra crops vanilla.
        if (cropBlock == class_2246.field_10293) return class_1802.field_8317;
        if (cropBlock == class_2246.field_10609) return class_1802.field_8179;
        if (cropBlock == class_2246.field_10247) return class_1802.field_8567;
        if (cropBlock == class_2246.field_10341) return class_1802.field_8309;
        return null;
    }
}
