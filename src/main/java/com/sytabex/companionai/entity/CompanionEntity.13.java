package com.sytabex.companionai.entity;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.memory.Desire;
import com.sytabex.companionai.station.PortableStation;
import com.sytabex.companionai.tag.CompanionTags;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.class_1268;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2401;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_5250;
import net.minecraft.class_5819;

public class CompanionEntity extends class_1321 {

    private static final class_2940<String> SYNCED_STATION =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private final class_1277 inventory = new class_1277(27);

    private final PortableStation station = new PortableStation();
    private int stationOfferCooldown = 0;

    private int retreatQuipCooldown = 0;
    private int commandQuipCooldown = 0;
    private class_2338 commandedMovePos = null;
    private boolean commandedMoveRecall = false;

    private class_2338 commandedSwitchPos = null;

    private class_2338 guideTarget = null;

    private class_2338 scoutTarget = null;

    private int lastOreQuipTick = -1000;

    private int lastOwnerDiscoveryTick = -1000;

    private int lastSailingQuipTick = -1000;

    private class_2338 practiceTargetPos = null;

    private boolean archeryActive = false;

    private String requestedIdleActivity = null;

    private int lastCommandedMoveTick = -100_000;

    private int bowWishCooldown = 0;

    private int lastDesireQuipTick = -1000;

    public boolean hasBowForPractice() {
        if (method_6047().method_7909() instanceof class_1753) return true;
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7909() instanceof class_1753) return true;
        }
        return false;
    }

    public boolean hasArrows() {
        return countTag(class_3489.field_18317) > 0;
    }

    public void consumeArrow() {
        removeFromTag(class_3489.field_18317, 1);
    }

    public void wishForBow() {
        // A wish is spoken at most once per 2400 ticks. The cooldown starts even when no owner is
        // within the 48-block range to hear it.
        if (bowWishCooldown > 0) return;
        bowWishCooldown = 2400;
        announceDirect(CompanionDialogue.wantBowLine(method_59922()));
    }

    public void announceDirect(class_2561 line) {
        if (line == null) return;
        // Only spoken if the owner is a player within 48 blocks, compared by squared distance.
        if (method_35057() instanceof class_1657 player && method_5858(player) <= 48.0 * 48.0) {
            speak(player, companionLine(line));
        }
    }

    public void requestIdleActivity(String type) {
        this.requestedIdleActivity = type;
    }

    public boolean hasRequestedIdleActivity() {
        return requestedIdleActivity != null;
    }

    /**
     * Returns the pending request once and clears it. A second call returns null.
     */
    public String consumeRequestedIdleActivity() {
        String t = requestedIdleActivity;
        this.requestedIdleActivity = null;
        return t;
    }

    public void setArcheryActive(boolean active) {
        this.archeryActive = active;
    }

    public class_2338 getPracticeTargetPos() {
        return practiceTargetPos;
    }

    public boolean placePracticeTarget(class_2338 pos) {
        if (!(method_37908() instanceof class_3218 sw) || !sw.method_8477(pos)) return false;
        // Places the target only into a replaceable block, so existing blocks are never
        // overwritten.
        if (!sw.method_8320(pos).method_45474()) return false;
        sw.method_8652(pos, class_2246.field_22422.method_9564(), 3);
        this.practiceTargetPos = pos;
        return true;
    }

    public void clearPracticeTarget() {
        if (practiceTargetPos == null) return;
        if (method_37908() instanceof class_3218 sw
                && sw.method_8477(practiceTargetPos)
                && sw.method_8320(practiceTargetPos).method_27852(class_2246.field_22422)) {
            sw.method_8650(practiceTargetPos, false);
        }
        this.practiceTargetPos = null;
    }

    public void announceRetreat() {
        if (retreatQuipCooldown > 0) {
            return;
        }
        if (!(method_35057() instanceof class_1657 player)) {
            return;
        }
        int pick = method_59922().method_43048(3);
        speak(player, companionLine(class_2561.method_43471("companionai.retreat." + pick)));
        // Retreat quips pick one of three lines and then wait 200 ticks.
        retreatQuipCooldown = 200;
    }

    public class_2338 getCommandedMovePos() {
        return commandedMovePos;
    }

    public void clearCommandedMove() {
        commandedMovePos = null;
        commandedMoveRecall = false;
        commandedSwitchPos = null;
    }

    public boolean isCommandedMoveRecall() {
        return commandedMoveRecall;
    }

    public void commandMoveTo(class_2338 pos) {
        commandMoveTo(pos, true, false);
    }

    public void commandMoveTo(class_2338 pos, boolean announce) {
        commandMoveTo(pos, announce, false);
    }

    public void commandMoveTo(class_2338 pos, boolean announce, boolean recall) {
        this.commandedMovePos = pos.method_10062();
        this.commandedMoveRecall = recall;
        this.commandedSwitchPos = null;
        // Records when the last move was given. The starting value of -100000 makes the first
        // command always count as old.
        this.lastCommandedMoveTick = this.field_6012;
        // A move order drops any attack target and makes the companion stand up if it was sitting.
        method_5980(null);
        if (method_24345()) method_24346(false);
        if (announce) {
            if (method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11207,
                        pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5,
                        8, 0.3, 0.3, 0.3, 0.02);
            }
            commandQuip("companionai.command.going");
        }
    }

    public void commandActivateSwitch(class_2338 pos) {
        commandMoveTo(pos);
        // Set after commandMoveTo, because that call clears the switch position.
        this.commandedSwitchPos = pos.method_10062();
    }

    public boolean tryActivateCommandedSwitch() {
        class_2338 pos = commandedSwitchPos;
        if (pos == null) return false;

        // The switch is used only within 3.5 blocks, measured as squared distance against 12.25.
        // Further away this returns false and the move command stays active, so the call can be
        // retried on later ticks.
        if (method_24515().method_10262(pos) > 3.5 * 3.5) {
            return false;
        }

        // The command is cleared before the block is checked. A missing or unusual switch still
        // ends the order, and true means the command was used up, not that anything was pressed.
        clearCommandedMove();

        this.method_5988().method_20248(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);

        class_2680 state = method_37908().method_8320(pos);
        // The block can have changed since the order was given. This reports that instead of
        // pressing whatever is there now.
        if (!state.method_26164(CompanionTags.SWITCHES)) {

            switchQuip("companionai.command.switch_missing");
            return true;
        }

        if (state.method_26204() instanceof class_2269 button) {
            this.method_6104(class_1268.field_5808);
            button.method_21845(state, method_37908(), pos, null);
        } else if (state.method_26204() instanceof class_2401 lever) {
            this.method_6104(class_1268.field_5808);
            lever.method_21846(state, method_37908(), pos, null);
        } else {

            switchQuip("companionai.command.switch_odd");
            return true;
        }

        switchQuip("companionai.command.switch_done." + method_59922().method_43048(3));
        return true;
    }

    private void switchQuip(String key) {
        if (!(method_35057() instanceof class_1657 player)) return;
        speak(player, companionLine(class_2561.method_43471(key)));
    }

    public void recallTo(class_3222 ownerPlayer) {
        recallToPoint(ownerPlayer.method_24515());
    }

    public void recallToPoint(class_2338 anchor) {
        if (method_24345()) method_24346(false);
        // Within 32 blocks (1024 squared) the companion walks back as a recall move with no
        // announcement. Farther away it teleports.
        if (method_24515().method_10262(anchor) <= 32.0 * 32.0) {
            // Close enough to walk back instead of teleporting
            commandMoveTo(anchor, false, true);
            return;
        }

        clearCommandedMove();
        teleportNear(anchor);
    }

    public void teleportNear(class_2338 anchor) {
        class_5819 rnd = this.method_59922();
        // Tries up to 10 random offsets in a 5x5 square around the anchor, skipping the center. It
        // then falls back to the anchor itself, even if that spot is unsafe.
        for (int i = 0; i < 10; i++) {
            int dx = rnd.method_43048(5) - 2;
            int dz = rnd.method_43048(5) - 2;
            if (dx == 0 && dz == 0) continue;
            class_2338 feet = anchor.method_10069(dx, 0, dz);
            if (isSafeStand(feet)) {
                this.method_5859(feet.method_10263() + 0.5, feet.method_10264(), feet.method_10260() + 0.5);
                // Stops the current path so the old route is not followed from the new position.
                this.method_5942().method_6340();
                return;
            }
        }

        this.method_5859(anchor.method_10263() + 0.5, anchor.method_10264(), anchor.method_10260() + 0.5);
        this.method_5942().method_6340();
    }

    private boolean isPassableAt(class_2338 pos) {
        return method_37908().method_8320(pos).method_26220(method_37908(), pos).method_1110();
    }

    /**
     * Feet and head blocks must have empty collision and no fluid, and the block below must be
     * solid.
     */
    private boolean isSafeStand(class_2338 feet) {
        return isPassableAt(feet)
                && isPassableAt(feet.method_10084())
                && !isPassableAt(feet.method_10074())
                && method_37908().method_8316(feet).method_15769()
                && method_37908().method_8316(feet.method_10084()).method_15769();
    }

    public void commandAttack(class_1309 target) {
        // Only the move position is cleared. The recall and switch fields keep their values.
        this.commandedMovePos = null;
        if (method_24345()) method_24346(false);
        method_5980(target);
        if (method_37908() instanceof class_3218 sw) {
            sw.method_14199(class_2398.field_11231,
                    target.method_23317(), target.method_23320(), target.method_23321(),
                    4, 0.3, 0.3, 0.3, 0.0);
        }
        commandQuip("companionai.command.attack");
    }

    public void refuseCommand() {
        commandQuip("companionai.command.refuse");
    }

    private void commandQuip(String key) {
        // All command quips share one 100-tick cooldown. It starts only when something was
        // actually said to a player owner.
        if (commandQuipCooldown > 0) {
            return;
        }
        if (!(method_35057() instanceof class_1657 player)) {
            return;
        }
        speak(player, companionLine(class_2561.method_43471(key)));
        commandQuipCooldown = 100;
    }

    public void oreFoundQuip(class_2680 state) {
        // Ore quips are spaced 600 ticks apart. The -1000 start lets the first one through at
        // once.
        if (field_6012 - lastOreQuipTick < 600) {
            return;
        }
        if (!(method_35057() instanceof class_1657 player)) {
            return;
        }
        lastOreQuipTick = field_6012;
        String oreName = state.method_26204().method_9518().getString();
        speak(player, companionLine(CompanionDialogue.oreFoundLine(oreName, method_59922())));
    }

    public static String rareDiscoveryKey(class_2680 state) {
        if (state.method_26164(ConventionalBlockTags.DIAMOND_ORES)) return "diamond";
        if (state.method_26164(ConventionalBlockTags.EMERALD_ORES)) return "emerald";
        if (state.method_26164(ConventionalBlockTags.NETHERITE_SCRAP_ORES)) return "netherite";
        return null;
    }

    public void ownerDiscoveryQuip(class_2680 state, class_2338 pos, String rareKey) {
        if (method_37908().field_9236) return;
        // Limited to once per 600 ticks. The timestamp is set before speaking, so the look, swing
        // and effects are limited too.
        if (field_6012 - lastOwnerDiscoveryTick < 600) return;
        lastOwnerDiscoveryTick = field_6012;

        method_5988().method_20248(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
        this.method_6104(class_1268.field_5808);

        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.discoveryLine(method_59922())));
        }
        if (method_37908() instanceof class_3218 sw) {
            sw.method_14199(class_2398.field_11201,
                    method_23317(), method_23323(1.0), method_23321(), 4, 0.3, 0.3, 0.3, 0.0);
            sw.method_8396(null, method_24515(),
                    class_3417.field_26980,
                    class_3419.field_15254, 0.7F, 1.0F);
        }
        // The chronicle entry is written only the first time each rare kind is found. The point is
        // recorded on every discovery of that kind.
        if (rareKey != null && getMemory().firstTime("discovery:" + rareKey)) {
            chronicle(CompanionMemory.EventKind.SHARED_DISCOVERY,
                    state.method_26204().method_9518().getString());
        }

        if (rareKey != null) {
            getMemory().recordPoint(pos, "ore", rareKey);
        }
    }

    public class_2338 getGuideTarget() {
        return guideTarget;
    }

    public void clearGuide() {
        this.guideTarget = null;
    }

    public class_2338 nearestOrePoint(class_243 from) {
        class_2338 best = null;
        double bestSq = Double.MAX_VALUE;
        // Finds the closest remembered "ore" point by squared distance to the block center.
        // Returns null if none is stored.
        for (Map.Entry<Long, CompanionMemory.Point> e : getMemory().getPoints().entrySet()) {
            if (!"ore".equals(e.getValue().type())) continue;
            class_2338 p = class_2338.method_10092(e.getKey());
            double dsq = from.method_1028(p.method_10263() + 0.5, p.method_10264() + 0.5, p.method_10260() + 0.5);
            if (dsq < bestSq) {
                bestSq = dsq;
                best = p;
            }
        }
        return best;
    }

    public void startGuide(class_2338 pos) {
        this.guideTarget = pos.method_10062();
        clearCommandedMove();
        method_5980(null);
        if (method_24345()) method_24346(false);
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideStartLine(method_59922())));
        }
    }

    public void guideNone() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideNoneLine(method_59922())));
        }
    }

    public void guideArrive() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideArriveLine(method_59922())));
        }
        clearGuide();
    }

    public void guideFail() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideFailLine(method_59922())));
        }
        clearGuide();
    }

    public void guideWaitQuip() {
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.guideWaitLine(method_59922())));
        }
    }

    public class_2338 getScoutTarget() {
        return scoutTarget;
    }

    public void clearScout() {
        this.scoutTarget = null;
    }

    /**
     * Scouting cancels any move and guide order and the current attack target.
     */
    public void startScout(class_2338 pos) {
        this.scoutTarget = pos.method_10062();
        clearCommandedMove();
        clearGuide();
        method_5980(null);
        if (method_24345()) method_24346(false);
        if (method_35057() instanceof class_1657 player) {
            speak(player, companionLine(CompanionDialogue.scoutStartLine(method_59922())));
        }
    }

    public void scoutArrived() {
        if (method_35057() instanceof class_1657 player
                && method_37908() instanceof class_3218 sw) {
            class_2338 pos = method_24515();
            String rareOre = null;
            boolean genericOre = false;
            int air = 0;
            int total = 0;
            final int r = 6;
            // Scans a 13x13x13 cube around the companion and counts only loaded positions. This
            // keeps total at zero if nothing is loaded, so the air ratio never divides by an empty
            // area.
            for (class_2338 p : class_2338.method_10097(pos.method_10069(-r, -r, -r), pos.method_10069(r, r, r))) {
                if (!sw.method_8477(p)) continue;
                class_2680 st = sw.method_8320(p);
                total++;
                if (st.method_26215()) air++;
                if (rareOre == null) {
                    String k = rareDiscoveryKey(st);
                    if (k != null) rareOre = k;
                }
                if (!genericOre && st.method_26164(ConventionalBlockTags.ORES)) genericOre = true;
            }
            boolean structure = nearbyStructureKey(sw) != null;
            boolean caveBiome = "cave".equals(CompanionDialogue.biomeCategory(sw, pos));
            // Sky light of 3 or less counts as enclosed.
            boolean enclosed = sw.method_8314(class_1944.field_9284, pos) <= 3;
            // Low light plus a fair share of air counts as a cave even outside cave biomes
            boolean cave = caveBiome || (enclosed && total > 0 && air > total / 5);
            int hostiles = sw.method_8390(class_1308.class,
                    this.method_5829().method_1014(8.0), m -> m instanceof class_1569 && m.method_5805()).size();

            // Report the most interesting finding first
            class_2561 report;
            // Only one finding is reported, in this order: rare ore, structure, cave, any ore,
            // hostile mobs within 8 blocks, then clear. The first rare ore found in scan order
            // wins.
            if (rareOre != null) {
                report = CompanionDialogue.scoutReportLine("ore", rareOre, method_59922());
            } else if (structure) {
                report = CompanionDialogue.scoutReportLine("structure", null, method_59922());
            } else if (cave) {
                report = CompanionDialogue.scoutReportLine("cave", null, method_59922());
            } else if (genericOre) {
                report = CompanionDialogue.scoutReportLine("ore_generic", null, method_59922());
            } else if (hostiles > 0) {
                report = CompanionDialogue.scoutReportLine("mobs", null, method_59922());
            } else {
                report = CompanionDialogue.scoutReportLine("clear", null, method_59922());
            }
            speak(player, companionLine(report));
        }
        // The scout target is cleared even when there is no owner or server world, so a failed
        // report never leaves scouting stuck.
        clearScout();
    }

    public void desireQuip(Desire d, String detail) {
        if (method_37908().field_9236) return;
        // Desire quips and nudges share the same 200-tick gap. A fulfilled quip skips the check
        // but resets the timer, so it holds back the next desire line.
        if (field_6012 - lastDesireQuipTick < 200) return;
        if (method_35057() instanceof class_1657 player) {
            lastDesireQuipTick = field_6012;
            speak(player, companionLine(
                    CompanionDialogue.desireLine(d, detail, method_59922())));
        }
    }

    public void desireFulfilledQuip(Desire d, String detail) {
        if (method_37908().field_9236) return;
        if (method_35057() instanceof class_1657 player) {
            lastDesireQuipTick = field_6012;
            speak(player, companionLine(
                    CompanionDialogue.desireFulfilledLine(d, detail, method_59922())));

            if (method_37908() instanceof class_3218 sw) {
                sw.method_14199(class_2398.field_11201,
                        method_23317(), method_23323(1.0), method_23321(), 12, 0.4, 0.5, 0.4, 0.0);
            }
        }
    }

    public void desireNudgeQuip() {
        if (method_37908().field_9236) return;
        if (field_6012 - lastDesireQuipTick < 200) return;
        if (method_35057() instanceof class_1657 player) {
            lastDesireQuipTick = field_6012;
            speak(player, companionLine(CompanionDialogue.desireNudgeLine(method_59922())));
        }
    }

    public void onBoardOwnerBoat() {
        if (method_37908().field_9236) return;
        if (field_6012 - lastSailingQuipTick < 200) return;
        if (method_35057() instanceof class_1657 player) {
            lastSailingQuipTick = field_6012;
            speak(player, companionLine(CompanionDialogue.sailingLine(method_59922())));
        }
    }

    private void tickStation() {
        if (!(method_35057() instanceof class_1657 owner)) return;
        boolean changed = false;

        for (PortableStation.Service s : PortableStation.Service.values()) {
            // A service only moves from LOCKED to OFFERED here. Unlocking zeroes the cooldown so
            // the new offer is announced in this same call instead of waiting out the old one.
            if (station.get(s) == PortableStation.State.LOCKED && stationTriggerMet(s)) {
                station.set(s, PortableStation.State.OFFERED);
                stationOfferCooldown = 0;
                changed = true;
            }
        }

        // The cooldown drops by 100 per call, so this method is expected to run about every 100
        // ticks. A reset to 1200 therefore repeats the offer after roughly 12 calls.
        if (stationOfferCooldown > 0) stationOfferCooldown -= 100;
        if (stationOfferCooldown <= 0) {
            boolean announced = false;
            for (PortableStation.Service s : PortableStation.Service.values()) {
                if (station.get(s) == PortableStation.State.OFFERED) {
                    speak(owner, companionLine(stationOfferLine(s)));
                    announced = true;
                }
            }
            // Every OFFERED service is re-announced together once the cooldown runs out. The reset
            // happens only if something was said, so an idle station never holds a pending
            // cooldown.
            if (announced) stationOfferCooldown = 1200;
        }
        // Clients are synced only when a state changed in this call. Repeating an announcement
        // alone sends nothing.
        if (changed) syncStationToClient();
    }

    private boolean stationTriggerMet(PortableStation.Service s) {
        return switch (s) {
            case FURNACE -> getLevel() >= PortableStation.Service.FURNACE.offerLevel();
            case ANVIL -> getLevel() >= PortableStation.Service.ANVIL.offerLevel();
            // Enchanting can open early. Level 40 is enough when all four diamond armor slots are
            // filled, even below the normal offer level.
            case ENCHANT -> getLevel() >= PortableStation.Service.ENCHANT.offerLevel()
                    || (getLevel() >= 40 && isFullDiamondArmor());
            case BREWING -> getLevel() >= PortableStation.Service.BREWING.offerLevel();
            case RECYCLE -> getLevel() >= PortableStation.Service.RECYCLE.offerLevel();
            case RNG -> rngUnlocked();
        };
    }

    private boolean rngUnlocked() {
        // This service opens at level 200, or after any reset no matter the level.
        return getLevel() >= 200 || getResetCount() >= 1;
    }

    private boolean isFullDiamondArmor() {
        return method_6118(class_1304.field_6169).method_31574(class_1802.field_8805)
                && method_6118(class_1304.field_6174).method_31574(class_1802.field_8058)
                && method_6118(class_1304.field_6172).method_31574(class_1802.field_8348)
                && method_6118(class_1304.field_6166).method_31574(class_1802.field_8285);
    }

    private class_2561 stationOfferLine(PortableStation.Service s) {
        class_2561 svc = class_2561.method_43471(s.translationKey());
        // A service with no material cost uses the capstone wording. Every other service lists its
        // costs, for example "3x Iron Ingot, 1x Book".
        if (s.costs().isEmpty()) {
            return class_2561.method_43469("companionai.station.offer_capstone", svc);
        }
        class_5250 mats = class_2561.method_43473();
        List<PortableStation.Cost> costs = s.costs();
        for (int i = 0; i < costs.size(); i++) {
            PortableStation.Cost c = costs.get(i);
            if (i > 0) mats.method_27693(", ");
            mats.method_10852(class_2561.method_43470(c.count() + "x "))
                    .method_10852(new class_1799(c.item()).method_7964());
        }
        return class_2561.method_43469("companionai.station.offer", svc, mats);
    }

    // Encodes each service as "id:stateOrdinal", comma separated
    private void syncStationToClient() {
        StringBuilder sb = new StringBuilder();
        for (PortableStation.Service s : PortableStation.Service.values()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(s.getId()).append(':').append(station.get(s).ordinal());
        }
        field_6011.method_12778(SYNCED_STATION, sb.toString());
    }

}
