package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1569;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_7923;

/**
 * Corta e replanta árvores (skill CHOP_AND_REPLANT + toggle de corte): procura o tronco maduro mais
 * próximo num raio de 16 blocos, anda até ele, derruba a coluna de troncos de baixo para cima com
 * o machado e replanta uma muda do mesmo tipo, se tiver uma no inventário.
 *
 * <p>Gate e busca são os de {@code CompanionEntity.debugChop()}: não senta, sem alvo, sem hostis
 * em 16 blocos; tronco coberto, base sobre terra, árvore madura.</p>
 */
public class CompanionTreeGoal extends CompanionGoal {

    private static final int SCAN_INTERVAL = 40; // 2 seconds between tree scans
    private static final int SCAN_RADIUS_XZ = 16;
    private static final int SCAN_RADIUS_Y = 4;
    private static final int HOSTILE_RADIUS = 16;
    /** Horizontal reach (blocks²) from which the whole trunk column is chopped. */
    private static final double REACH_SQ = 3.0 * 3.0;
    private static final int SWING_INTERVAL = 10;
    /** Per-tick break progress is tool speed / hardness / this divisor, as in the mine goal. */
    private static final float VANILLA_BREAK_DIVISOR = 30.0f;
    private static final int NAV_TIMEOUT = 100; // give up walking to an unreachable tree after 5s
    /**
     * 20 × 120 = 2400 ticks, two minutes. A base that could not be reached is skipped by scans
     * until world time passes the stored expiry.
     */
    private static final long UNREACHABLE_EXPIRY = 20L * 120L;

    private class_2338 treeBase = null;
    private class_2248 logBlock = null;
    private class_2338 chopPos = null;
    private int scanCooldown = 0;
    private float breakProgress = 0.0f;
    private int chopTicks = 0;
    private int lastCrackStage = -1;
    private int navTicks = 0;
    /**
     * Base position → world time at which that base may be picked again. Stale entries are dropped
     * at the start of each scan.
     */
    private final Map<class_2338, Long> unreachable = new HashMap<>();

    public CompanionTreeGoal(CompanionEntity companion) {
        super(companion);
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (!chopAllowed()) return false;
        // Counts down only while chopping is allowed, so time spent blocked by the gate does not
        // shorten the wait.
        if (scanCooldown > 0) { scanCooldown--; return false; }
        scanCooldown = SCAN_INTERVAL;
        treeBase = findNearestTree();
        if (treeBase == null) return false;
        // Without an axe and no way to craft one, the owner is asked for one and the tree is
        // left for a later scan.
        if (!companion.hasWorkTool(false) && !companion.tryCraftWorkTool(false)) {
            companion.requestWorkTool(false);
            treeBase = null;
            return false;
        }
        // The log type is read once here. The climb up the trunk stops at the first block that is
        // not this type.
        logBlock = companion.method_37908().method_8320(treeBase).method_26204();
        chopPos = treeBase;
        return true;
    }

    private boolean chopAllowed() {
        if (!companion.hasSkill(Skill.CHOP_AND_REPLANT) || !companion.isChopEnabled()) return false;
        if (companion.method_24345() || companion.isDowned()) return false;
        if (companion.getMode() == CompanionMode.IDLE) return false;
        if (companion.method_5968() != null || companion.getCommandedMovePos() != null) return false;
        return companion.method_37908().method_8390(class_1308.class,
                companion.method_5829().method_1014(HOSTILE_RADIUS),
                e -> e instanceof class_1569 && e.method_5805()).isEmpty();
    }

    @Override
    public boolean method_6266() {
        // Rechecks the axe on every poll, so a broken or removed tool stops chopping partway up
        // the trunk.
        return chopAllowed() && chopPos != null && companion.hasWorkTool(false);
    }

    @Override
    public void method_6269() {
        navTicks = 0;
        companion.method_5942().method_6337(
                treeBase.method_10263() + 0.5, treeBase.method_10264(), treeBase.method_10260() + 0.5, 1.0);
    }

    @Override
    public void method_6268() {
        if (chopPos == null) return;
        companion.markWorkedThisTick();
        companion.equipWorkTool(false);

        // Reach is measured on the ground plane, so the trunk above the base is chopped from where
        // the companion stands.
        double dx = companion.method_23317() - (treeBase.method_10263() + 0.5);
        double dz = companion.method_23321() - (treeBase.method_10260() + 0.5);
        if (dx * dx + dz * dz > REACH_SQ) {
            // navTicks counts only ticks spent out of reach and is zeroed once in reach, so the
            // timeout needs 100 consecutive ticks away from the trunk.
            if (++navTicks > NAV_TIMEOUT) {
                // Expiry is absolute world time. Stored at time T, the base is skipped until T +
                // 2400.
                unreachable.put(treeBase, companion.method_37908().method_8510() + UNREACHABLE_EXPIRY);
                reset();
                return;
            }
            if (companion.method_5942().method_6357()) {
                companion.method_5942().method_6337(
                        treeBase.method_10263() + 0.5, treeBase.method_10264(), treeBase.method_10260() + 0.5, 1.0);
            }
            // Walking away from the trunk loses the progress on the current log.
            breakProgress = 0.0f;
            clearCrack();
            return;
        }
        navTicks = 0;
        // Stops walking on the first tick in reach. Later ticks with progress already above zero
        // skip the call.
        if (breakProgress == 0.0f) companion.method_5942().method_6340();

        class_2680 state = companion.method_37908().method_8320(chopPos);
        // The trunk ends where the column stops being the same log (or someone else took it).
        if (!state.method_27852(logBlock)) {
            finishTree();
            return;
        }
        companion.method_5988().method_20248(
                chopPos.method_10263() + 0.5, chopPos.method_10264() + 0.5, chopPos.method_10260() + 0.5);
        // Swings on ticks 0, 10, 20 and so on of the current log. chopTicks is zeroed per log, so
        // every log starts with a swing.
        if (chopTicks % SWING_INTERVAL == 0) companion.method_6104(class_1268.field_5808);
        chopTicks++;

        float hardness = state.method_26214(companion.method_37908(), chopPos);
        // Hardness is floored at 0.05, which also covers zero and negative values. Example: speed
        // 4 on hardness 2 gives 4 / 2 / 30 ≈ 0.067 per tick, about 15 ticks per log.
        breakProgress += companion.method_6047().method_7924(state) / Math.max(0.05f, hardness) / VANILLA_BREAK_DIVISOR;
        if (breakProgress >= 1.0f) {
            chopLog(state);
            return;
        }
        // Stage 0..9 from progress, so 0.35 gives 3. The crack is sent only when the stage
        // changes.
        int stage = Math.min(9, (int) (breakProgress * 10));
        if (stage != lastCrackStage) {
            lastCrackStage = stage;
            companion.method_37908().method_8517(companion.method_5628(), chopPos, stage);
        }
    }

    @Override
    public void method_6270() {
        companion.method_5942().method_6340();
        reset();
    }

    /** Breaks the log at chopPos into the inventory and moves up the trunk. */
    private void chopLog(class_2680 state) {
        clearCrack();
        // Outside a server world this returns before chopPos advances, so the same log stays
        // targeted.
        if (!(companion.method_37908() instanceof class_3218 sl)) return;
        // Drops are computed from this tick's state before the block is removed.
        List<class_1799> drops = class_2248.method_9609(state, sl, chopPos, null, companion, companion.method_6047());
        // Tool wear, drops and XP happen only if the break succeeded. Any stack that does not fit
        // in the inventory or backpack is handed back at the log position.
        if (sl.method_30093(chopPos, false, companion, 512)) {
            companion.damageWorkTool();
            for (class_1799 d : drops) {
                class_1799 rem = companion.addToInventoryOrBackpack(d);
                if (!rem.method_7960()) class_2248.method_9577(sl, chopPos, rem);
            }
            companion.addXp(ProgressionConfig.XP_BLOCK_BASIC);
        }
        // Moves straight up the column. Logs beside the column are not chopped.
        chopPos = chopPos.method_10084();
        breakProgress = 0.0f;
        chopTicks = 0;
    }

    /** The trunk is down: replant at the base and look for the next tree right away. */
    private void finishTree() {
        if (companion.method_37908() instanceof class_3218 sl) replant(sl);
        reset();
    }

    /**
     * Plants the sapling named like the log ({@code oak_log} → {@code oak_sapling}) from the
     * inventory. Logs with no such sapling (mangrove, nether stems) are not replanted.
     */
    private void replant(class_3218 sl) {
        // Replants only if the base is free again. Otherwise the sapling stays in the inventory.
        if (!sl.method_8320(treeBase).method_26215()) return;
        String logId = class_7923.field_41175.method_10221(logBlock).toString();
        if (!logId.endsWith("_log")) return;
        // The namespace is kept: minecraft:birch_log becomes minecraft:birch_sapling, and a log
        // from another namespace maps to a sapling in that same namespace.
        class_2960 saplingId = class_2960.method_60654(logId.substring(0, logId.length() - "_log".length()) + "_sapling");
        class_1277 inv = companion.getInventory();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            // The first matching stack wins, and exactly one sapling is used.
            if (!class_7923.field_41178.method_10221(s.method_7909()).equals(saplingId)) continue;
            // The sapling item places the block of the same id.
            class_2680 planted = class_7923.field_41175.method_10223(saplingId).method_9564();
            // If the sapling cannot stay at the base, nothing is placed and nothing is used.
            if (!planted.method_26184(sl, treeBase)) return;
            sl.method_8652(treeBase, planted, 3);
            s.method_7934(1);
            return;
        }
    }

    private void reset() {
        clearCrack();
        treeBase = null;
        logBlock = null;
        chopPos = null;
        breakProgress = 0.0f;
        chopTicks = 0;
        navTicks = 0;
        // Zero, so the next poll scans right away instead of waiting SCAN_INTERVAL.
        scanCooldown = 0;
    }

    private void clearCrack() {
        // Targets chopPos, so it must run before chopPos is nulled or moved up, as reset and
        // chopLog both do.
        if (lastCrackStage >= 0 && chopPos != null) {
            companion.method_37908().method_8517(companion.method_5628(), chopPos, -1);
        }
        lastCrackStage = -1;
    }

    /** The search of debugChop: the nearest base log of a mature tree within 16 blocks. */
    private class_2338 findNearestTree() {
        long now = companion.method_37908().method_8510();
        // Pruning happens only here, so the map shrinks only when a scan runs.
        unreachable.values().removeIf(expiry -> expiry <= now);
        class_2338 c = companion.method_24515();
        class_2338 nearest = null;
        double best = Double.MAX_VALUE;
        // A 33 × 9 × 33 box around the companion, 9801 positions per scan.
        for (class_2338 p : class_2338.method_10097(
                c.method_10069(-SCAN_RADIUS_XZ, -SCAN_RADIUS_Y, -SCAN_RADIUS_XZ),
                c.method_10069(SCAN_RADIUS_XZ, SCAN_RADIUS_Y, SCAN_RADIUS_XZ))) {
            if (!companion.method_37908().method_8477(p)) continue;
            class_2680 st = companion.method_37908().method_8320(p);
            if (!SkillRuntimeHandler.isCoveredTreeLog(st)) continue;
            class_2248 lb = st.method_26204();
            class_2680 below = companion.method_37908().method_8320(p.method_10074());
            // A log sitting on the same log is not a base. Only the bottom block of each column is
            // a candidate.
            if (below.method_27852(lb)) continue;
            if (!below.method_26164(class_3481.field_29822)) continue;
            if (!SkillRuntimeHandler.isMatureTree(companion.method_37908(), p, lb)) continue;
            if (unreachable.containsKey(p)) continue;
            // Squared distance to the companion's block. Ties keep the first position found.
            double d = p.method_10262(c);
            // Copied because the positions handed out by the box iteration may be reused between
            // steps.
            if (d < best) { best = d; nearest = p.method_10062(); }
        }
        return nearest;
    }
}
