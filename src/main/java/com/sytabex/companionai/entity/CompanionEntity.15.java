package com.sytabex.companionai.entity;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.visual.Prestige;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalItemTags;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1743;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1810;
import net.minecraft.class_1829;
import net.minecraft.class_1831;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_5134;

public class CompanionEntity extends class_1321 {

    // Translation key of the epithet shown with the name; empty when none.
    private static final class_2940<String> EPITHET = class_2945.method_12791(CompanionEntity.class,
            class_2943.field_13326);
    // The companion's backpack.
    private final class_1277 inventory = new class_1277(27);
    private int runeCollectRadius = 0;

    /**
     * What the companion has learned about its world — see
     * {@link CompanionMemory}: traits, milestones, revives and a log of
     * notable life events.
     */
    private final CompanionMemory memory = new CompanionMemory();

    // Game day the RNG was last used: at most one use per game day.
    private long rngLastUseDay = -1L;
    // Ticks until this companion may chatter idly again.
    private int chatterCooldown = 0;
    // >0 while the companion should hold a work tool.
    private int workToolHoldTicks = 0;
    // Re-asks about a missing work tool aren't spammed.
    private int needToolQuipCooldown = 0;
    // Ticks until another craft may be announced.
    private int craftToolAnnounceCooldown = 0;
    private static final int CRAFT_ANNOUNCE_TICKS = 200;
    // Whether an earned epithet is shown with the name.
    private boolean epithetEnabled = true;
    // Tool crafting: 0 off, 1 wood and stone, 2 also iron, diamond and swords.
    private int craftToolsMode = 1;
    // Armor crafting: 0 off, 1 leather, gold and iron, 2 also diamond and netherite.
    private int craftArmorMode = 0;
    private static final class_2960 WEAPON_DAMAGE_MODIFIER_ID = class_2960.method_60655("companionai", "weapon_damage");

    /**
     * Game tick a given OWNER last heard a companion's idle chatter. Keyed by
     * the owner's uuid and SHARED across every companion (a static map):
     * {@link #chatterCooldown} is per-companion, so without this several bound
     * companions could each send a line at the same moment.
     */
    private static final Map<UUID, Long> LAST_OWNER_CHATTER =
            new ConcurrentHashMap<>();

    // Armor slots in craft order, with the matching piece of each material;
    // CRAFT_ARMOR_COST is the material count each slot's piece takes.
    private static final class_1304[] CRAFT_ARMOR_SLOTS = {class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166};
    private static final class_1792[] CRAFT_IRON_ARMOR = {class_1802.field_8743, class_1802.field_8523,
            class_1802.field_8396, class_1802.field_8660};
    private static final class_1792[] CRAFT_LEATHER_ARMOR = {class_1802.field_8267, class_1802.field_8577,
            class_1802.field_8570, class_1802.field_8370};
    private static final int[] CRAFT_ARMOR_COST = {5, 8, 7, 4};
    // Ticks until the next automatic craft attempt.
    private int autoCraftCooldown = 0;
    private static final class_1792[] CRAFT_GOLD_ARMOR = {class_1802.field_8862, class_1802.field_8678,
            class_1802.field_8416, class_1802.field_8753};
    private static final class_1792[] CRAFT_DIAMOND_ARMOR = {class_1802.field_8805, class_1802.field_8058,
            class_1802.field_8348, class_1802.field_8285};
    private static final class_1792[] CRAFT_NETHERITE_ARMOR = {class_1802.field_22027, class_1802.field_22028,
            class_1802.field_22029, class_1802.field_22030};

    /** The last {@code max} life events, one per line: day, kind and detail separated by U+001F. */
    private String chronicleData(int max) {
        List<CompanionMemory.LifeEvent> log = memory.getEventLog();
        StringBuilder sb = new StringBuilder();
        // Clamped at zero so a max larger than the log doesn't start at a negative index; with 12
        // events and max 5, from is 7 and events 7 to 11 are kept.
        int from = Math.max(0, log.size() - max);
        for (int i = from; i < log.size(); i++) {
            CompanionMemory.LifeEvent e = log.get(i);
            // The newline goes between entries only, so there is no trailing separator for the
            // reader to strip.
            if (sb.length() > 0) sb.append('\n');
            // U+001F separates fields so that a detail with spaces, colons or commas still splits
            // cleanly; a null detail is written as an empty field.
            sb.append(e.day()).append('\u001f').append(e.kind().name()).append('\u001f')
                    .append(e.detail() == null ? "" : e.detail());
        }
        return sb.toString();
    }

    /** Translation keys of every epithet earned so far, most prominent first. */
    private List<String> earnedEpithets() {
        CompanionMemory m = memory;
        // Order of the checks is the ranking: index 0 is what refreshEpithet shows automatically,
        // so moving a line changes the default epithet.
        List<String> earned = new ArrayList<>();
        int revives = m.getReviveCount();
        int resets = getResetCount();
        // Five resets also satisfies the reborn check below, so a long-lived companion earns both
        // and eternal wins as the default.
        if (resets >= 5) earned.add("companionai.epithet.eternal");
        if (revives >= 3) earned.add("companionai.epithet.immortal");
        if (resets >= 1) earned.add("companionai.epithet.reborn");
        if (m.hasMilestone("end")) earned.add("companionai.epithet.void_gazer");
        if (m.hasMilestone("boss")) earned.add("companionai.epithet.boss_slayer");
        if (revives >= 1) earned.add("companionai.epithet.death_cheater");
        if (m.hasMilestone("nether")) earned.add("companionai.epithet.flamewalker");
        if (m.getMarkedCount() >= 5) earned.add("companionai.epithet.relentless");
        if (m.getHoursTogether() >= 50.0) earned.add("companionai.epithet.inseparable");
        // Trait epithets come last, so any milestone or revive epithet outranks a high trait.
        int co = m.getTrait(CompanionMemory.Trait.COURAGE);
        int ca = m.getTrait(CompanionMemory.Trait.CAUTION);
        int lo = m.getTrait(CompanionMemory.Trait.LOYALTY);
        int cu = m.getTrait(CompanionMemory.Trait.CURIOSITY);
        if (co >= 75) earned.add("companionai.epithet.brave");
        if (lo >= 75) earned.add("companionai.epithet.faithful");
        if (cu >= 75) earned.add("companionai.epithet.explorer");
        if (ca >= 75) earned.add("companionai.epithet.prudent");
        return earned;
    }

    /** Syncs the tracked epithet: the chosen one if still earned, else the first earned, else none. */
    private void refreshEpithet() {
        // Stays empty while epithets are disabled, which clears the tracked value.
        String want = "";
        if (epithetEnabled) {
            List<String> earned = earnedEpithets();
            // A chosen epithet that is no longer earned falls back to the first earned one without
            // clearing chosenEpithet, so it shows again if earned back.
            if (!chosenEpithet.isEmpty() && earned.contains(chosenEpithet)) want = chosenEpithet;
            else if (!earned.isEmpty()) want = earned.get(0);
        }
        // Only writes on a change, so calling this often doesn't mark the tracked data dirty every
        // time.
        if (!want.equals(field_6011.method_12789(EPITHET))) field_6011.method_12778(EPITHET, want);
    }

    /** Steps to the next earned epithet, or back to automatic choice; returns the epithet now shown. */
    public String cycleEpithet(boolean resetToAuto) {
        List<String> earned = earnedEpithets();
        if (!resetToAuto && !earned.isEmpty()) {
            // When the shown epithet is not in the list (or is empty), indexOf gives -1 and the
            // step lands on index 0, the first earned.
            int idx = earned.indexOf(getEpithet());
            // Wraps round: after the last earned epithet it returns to the first.
            chosenEpithet = earned.get((idx + 1) % earned.size());
        } else {
            // With nothing earned, or on request, the choice goes back to automatic.
            chosenEpithet = "";
        }
        // Cycling always turns the epithet display back on, even if it had been switched off.
        epithetEnabled = true;
        refreshEpithet();
        return getEpithet();
    }

    // Reborn companions get their prestige badge in front of the name.
    @Override
    public class_2561 method_5476() {
        class_2561 base = super.method_5476();
        int reborns = getResetCount();
        // The badge and its colour depend on the reset count, so the shown name changes with each
        // reset.
        if (reborns >= 1) {
            base = class_2561.method_43473()
                    .method_10852(class_2561.method_43470(Prestige.badge(reborns) + " ")
                            .method_27692(Prestige.nameColor(reborns)))
                    .method_10852(base);
        }
        return base;
    }

    public boolean canUseRngToday() {
        // Strictly greater, so a use on day N blocks the rest of day N; the initial -1 allows a
        // use on day 0.
        return currentGameDay() > rngLastUseDay;
    }

    public void markRngUsed() {
        rngLastUseDay = currentGameDay();
    }

    // An owner hears idle chatter from at most one companion per 900 ticks.
    private boolean ownerChatterThrottled(class_1657 owner) {
        Long last = LAST_OWNER_CHATTER.get(owner.method_5667());
        // The comparison uses the shared map, so a second companion of the same owner stays quiet
        // for 900 ticks after the first spoke.
        return last != null && method_37908().method_8510() - last < 900L;
    }

    private void markOwnerChatter(class_1657 owner) {
        LAST_OWNER_CHATTER.put(owner.method_5667(), method_37908().method_8510());
    }

    /** Says a chatter line unless the owner was spoken to recently; curiosity shortens the next wait. */
    private boolean speakChatter(class_1657 owner, class_2561 line) {
        if (line == null || ownerChatterThrottled(owner)) return false;
        speak(owner, companionLine(line));
        // Curiosity shortens the wait by up to a fifth: at norm 0 it is 1800 ticks, at norm 1.0 it
        // is 1440, at 0.5 it is 1620.
        chatterCooldown = (int) (1800.0 * (1.0 - 0.2 * memory.norm(CompanionMemory.Trait.CURIOSITY)));
        // Marking only after the line is sent keeps a refused line from resetting the owner's
        // throttle.
        markOwnerChatter(owner);
        return true;
    }

    public void ambientQuip(class_2561 line) {
        // Idle chatter waits for 4800 ticks together, so a new companion doesn't talk straight
        // away.
        if (line == null || chatterCooldown > 0 || memory.getTicksTogether() < 4800L) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        // Squared distance is compared with 48 squared to avoid a square root; owners farther than
        // 48 blocks hear nothing.
        if (method_5858(owner) > 48.0 * 48.0) return;
        if (ownerChatterThrottled(owner)) return;
        speak(owner, companionLine(line));
        chatterCooldown = 1800;
        markOwnerChatter(owner);
    }

    /**
     * Stamina lines skip the per-companion cooldown and only respect the owner throttle and
     * distance.
     */
    public void staminaQuip(class_2561 line) {
        if (line == null) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        if (method_5858(owner) > 48.0 * 48.0 || ownerChatterThrottled(owner)) return;
        speak(owner, companionLine(line));
        markOwnerChatter(owner);
    }

    private void combatQuip(class_2561 line) {
        // Combat quips skip the owner throttle, so they can follow idle chatter immediately.
        if (combatQuipCooldown > 0) return;   // hold one line a while, don't spam chat in a fight
        if (!(method_35057() instanceof class_1657 owner)) return;
        if (method_5858(owner) > 48.0 * 48.0) return;
        speak(owner, companionLine(line));
        combatQuipCooldown = 200;
    }

    // Remaining ticks between combat quips (one line every 10s at most).
    private int combatQuipCooldown = 0;
    // Empty = auto epithet (first earned), else the chosen epithet's key.
    private String chosenEpithet = "";

    public int getCurioCollectRadius() {
        return runeCollectRadius;
    }

    /**
     * Replace the attack-damage modifier with the bonus the given weapon
     * grants ({@link #weaponAttackDamageBonus}); none when that is zero.
     */
    private void updateWeaponDamageModifier(class_1799 weapon) {
        class_1324 attr = this.method_5996(class_5134.field_23721);   // GENERIC_ATTACK_DAMAGE
        if (attr == null) return;
        // The old modifier is always removed first, so switching weapons never stacks two bonuses
        // under the same id.
        attr.method_6200(WEAPON_DAMAGE_MODIFIER_ID);
        double bonus = weaponAttackDamageBonus(weapon);
        // A zero bonus leaves no modifier at all rather than a zero-valued one.
        if (bonus != 0.0)
            attr.method_26837(new class_1322(WEAPON_DAMAGE_MODIFIER_ID, bonus,
                    class_1322.class_1323.field_6328));
    }

    /**
     * Whether a stack is a melee weapon: a sword or an item tagged as a
     * sword or melee weapon, but never an axe.
     */
    private static boolean isCombatWeapon(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Axes are rejected before the sword checks, so an axe that also carries a weapon tag
        // never counts as a melee weapon.
        if (stack.method_7909() instanceof class_1743 || stack.method_31573(class_3489.field_42612))
            return false;
        return stack.method_7909() instanceof class_1829
                || stack.method_31573(class_3489.field_42611)
                || stack.method_31573(ConventionalItemTags.MELEE_WEAPON_TOOLS);
    }

    /**
     * Equip a working tool: a pickaxe ({@code pickaxe}) or axe ({@code !pickaxe}).
     * Keeps the one in hand if it fits, else pulls the fastest one from the
     * backpack, putting the held item back unless it is empty or a stick.
     */
    public void equipWorkTool(boolean pickaxe) {
        // Set before the early returns, so even an already-held tool or a failed search restarts
        // the hold timer.
        workToolHoldTicks = 60;   // keep holding the tool for ~3s
        class_1799 current = this.method_6047();
        if (isWorkTool(current, pickaxe)) return;            // already holding the right tool
        int bestSlot = -1; float bestSpeed = -1f;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (!isWorkTool(s, pickaxe)) continue;
            // Safe to cast because isWorkTool only accepts pickaxe and axe items; higher material
            // speed wins and ties keep the earliest slot.
            float sp = ((class_1831) s.method_7909()).method_8022().method_8027();
            if (sp > bestSpeed) { bestSpeed = sp; bestSlot = i; }
        }
        if (bestSlot < 0) return;                             // no such tool
        class_1799 tool = inventory.method_5438(bestSlot);
        // An empty hand or a stick is dropped instead of stored, so the backpack doesn't fill with
        // them.
        boolean keepCurrent = !current.method_7960() && !current.method_31574(class_1802.field_8091);
        // The held item takes the tool's slot, so the swap needs no free space.
        inventory.method_5447(bestSlot, keepCurrent ? current : class_1799.field_8037);
        this.method_5673(class_1304.field_6173, tool);
        // A zero drop chance keeps a tool pulled from the backpack from being lost on death.
        this.method_5946(class_1304.field_6173, 0.0F);
    }

    /** Whether {@code s} is a pickaxe (for mining) or axe (for chopping). */
    private static boolean isWorkTool(class_1799 s, boolean pickaxe) {
        return pickaxe ? s.method_7909() instanceof class_1810
                : s.method_7909() instanceof class_1743;
    }

    /**
     * Bring a fishing rod out for the fish goal: return immediately if one is
     * ALREADY in hand, else pull a {@code class_1787} from the backpack
     * into the main hand. Returns true when a rod is in hand, false when none is carried.
     */
    public boolean equipFishingRod() {
        workToolHoldTicks = 60;
        class_1799 current = this.method_6047();
        if (current.method_7909() instanceof class_1787) return true;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (s.method_7909() instanceof class_1787) {
                // Same rule as equipWorkTool: empty hands and sticks are not put back.
                boolean keepCurrent = !current.method_7960() && !current.method_31574(class_1802.field_8091);
                inventory.method_5447(i, keepCurrent ? current : class_1799.field_8037);
                this.method_5673(class_1304.field_6173, s);
                this.method_5946(class_1304.field_6173, 0.0F);
                return true;
            }
        }
        return false;
    }

    /**
     * True when the needed work tool is actually in reach — in hand, or in the
     * backpack ({@link #equipWorkTool} will pull it). Non-mutating, so the
     * availability predicates can ask it without swapping gear.
     */
    public boolean hasWorkTool(boolean pickaxe) {
        if (isWorkTool(this.method_6047(), pickaxe)) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (isWorkTool(inventory.method_5438(i), pickaxe)) return true;
        return false;
    }

    // --- tools the companion crafts from the backpack, or asks the owner for ---

    public void requestWorkTool(boolean pickaxe) {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471(pickaxe
                ? "companionai.work.need_pickaxe" : "companionai.work.need_axe")));
        needToolQuipCooldown = 600;
    }

    /** The work tool is missing — craft the best one the backpack materials allow; false if none. */
    public boolean tryCraftWorkTool(boolean pickaxe) {
        if (craftToolsMode <= 0) return false;
        class_1792 made = null;
        // Materials are tried best first: diamond, then iron (both only in mode 2), then
        // cobblestone-class, then planks.
        if (craftToolsMode >= 2 && countItem(class_1802.field_8477) >= 3 && ensureSticks(2)) {
            removeItem(class_1802.field_8477, 3);
            removeItem(class_1802.field_8600, 2);
            made = pickaxe ? class_1802.field_8377 : class_1802.field_8556;
        } else if (craftToolsMode >= 2 && countItem(class_1802.field_8620) >= 3 && ensureSticks(2)) {
            removeItem(class_1802.field_8620, 3);
            removeItem(class_1802.field_8600, 2);
            made = pickaxe ? class_1802.field_8403 : class_1802.field_8475;
        } else if (countItem(class_1802.field_20412) >= 3 && ensureSticks(2)) {
            removeItem(class_1802.field_20412, 3);
            removeItem(class_1802.field_8600, 2);
            made = pickaxe ? class_1802.field_8387 : class_1802.field_8062;
        } else {
            // two more planks when the sticks still have to be made
            int planksForSticks = countItem(class_1802.field_8600) >= 2 ? 0 : 2;
            if (ensurePlanks(3 + planksForSticks)) {
                // Planks are taken before ensureSticks runs, which is why the check above reserved
                // the extra two.
                removeFromTag(class_3489.field_15537, 3);
                ensureSticks(2);
                removeItem(class_1802.field_8600, 2);
                made = pickaxe ? class_1802.field_8647 : class_1802.field_8406;
            }
        }
        // Nothing was consumed when made is null, because every branch checks its materials first.
        if (made == null) return false;
        class_1799 tool = new class_1799(made);
        // The new tool goes into the backpack, not the hand; equipWorkTool pulls it afterwards.
        inventory.method_5491(tool);
        announceCrafted(tool);
        return true;
    }

    public boolean hasFishingRod() {
        if (this.method_6047().method_7909() instanceof class_1787) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (inventory.method_5438(i).method_7909() instanceof class_1787) return true;
        return false;
    }

    /** A fishing rod is missing — craft one from backpack materials (2 string + 3 sticks). */
    public boolean tryCraftFishingRod() {
        if (craftToolsMode <= 0) return false;
        if (countItem(class_1802.field_8276) < 2 || !ensureSticks(3)) return false;
        removeItem(class_1802.field_8600, 3);
        removeItem(class_1802.field_8276, 2);
        class_1799 rod = new class_1799(class_1802.field_8378);
        inventory.method_5491(rod);
        announceCrafted(rod);
        return true;
    }

    public void requestFishingRod() {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471("companionai.work.need_rod")));
        needToolQuipCooldown = 600;
    }

    public boolean hasShears() {
        if (this.method_6047().method_31574(class_1802.field_8868)) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (inventory.method_5438(i).method_31574(class_1802.field_8868)) return true;
        return false;
    }

    /** Shears missing — craft from backpack materials (2 iron ingots -> shears). */
    public boolean tryCraftShears() {
        if (craftToolsMode <= 0) return false;
        if (countItem(class_1802.field_8620) < 2) return false;
        removeItem(class_1802.field_8620, 2);
        class_1799 shears = new class_1799(class_1802.field_8868);
        inventory.method_5491(shears);
        announceCrafted(shears);
        return true;
    }

    public void requestShears() {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471("companionai.work.need_shears")));
        needToolQuipCooldown = 600;
    }

    public boolean hasBucket() {
        if (this.method_6047().method_31574(class_1802.field_8550)) return true;
        for (int i = 0; i < inventory.method_5439(); i++)
            if (inventory.method_5438(i).method_31574(class_1802.field_8550)) return true;
        return false;
    }

    /** Bucket missing — craft from backpack materials (3 iron -> bucket). */
    public boolean tryCraftBucket() {
        if (craftToolsMode <= 0) return false;
        if (countItem(class_1802.field_8620) < 3) return false;
        removeItem(class_1802.field_8620, 3);
        class_1799 bucket = new class_1799(class_1802.field_8550);
        inventory.method_5491(bucket);
        announceCrafted(bucket);
        return true;
    }

    public void requestBucket() {
        if (needToolQuipCooldown > 0) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471("companionai.work.need_bucket")));
        needToolQuipCooldown = 600;
    }

    /** Tail of a craft: grow, and announce it (cooldown-throttled so a batch of materials doesn't spam). */
    private void announceCrafted(class_1799 made) {
        addXp(2);
        // XP is granted for every craft, but the chat line is limited to one per 200 ticks.
        if (craftToolAnnounceCooldown <= 0 && method_35057() instanceof class_1657 owner) {
            speak(owner, companionLine(class_2561.method_43469("companionai.work.crafted", made.method_7964())));
            craftToolAnnounceCooldown = CRAFT_ANNOUNCE_TICKS;
        }
    }

    /**
     * The tamed companion's own upgrade crafting: a better sword (tool mode 2)
     * or one better armor piece (armor mode 1+) from backpack materials, one
     * item at a time with a short pause after each craft.
     */
    private void tickAutoCraftUpgrades() {
        if (!method_6181()) return;
        // While cooling down the tick only counts down, so at most one item is crafted every 6
        // ticks.
        if (autoCraftCooldown > 0) { autoCraftCooldown--; return; }
        // Short-circuit: a sword craft this tick skips armor until the next attempt.
        boolean made = (craftToolsMode >= 2 && craftSwordUpgradeIfNeeded())
                || (craftArmorMode >= 1 && craftArmorPieceIfNeeded());
        if (made) autoCraftCooldown = 5;
    }

    /** Crafts a diamond, else an iron sword when nothing carried is as good already. */
    private boolean craftSwordUpgradeIfNeeded() {
        float bestTier = bestSwordTier();
        // Thresholds compare material speed: below 8 a diamond sword is an upgrade, below 6 an
        // iron one.
        if (bestTier < 8.0F && countItem(class_1802.field_8477) >= 2 && ensureSticks(1)) {
            removeItem(class_1802.field_8477, 2);
            removeItem(class_1802.field_8600, 1);
            class_1799 sword = new class_1799(class_1802.field_8802);
            inventory.method_5491(sword);
            announceCrafted(sword);
            return true;
        }
        // Reached only when no diamond sword was made, so diamonds are used before iron.
        if (bestTier < 6.0F && countItem(class_1802.field_8620) >= 2 && ensureSticks(1)) {
            removeItem(class_1802.field_8620, 2);
            removeItem(class_1802.field_8600, 1);
            class_1799 sword = new class_1799(class_1802.field_8371);
            inventory.method_5491(sword);
            announceCrafted(sword);
            return true;
        }
        return false;
    }

    /** Best sword tier in hand or backpack (its material's speed value), 0 when there is no sword. */
    private float bestSwordTier() {
        float best = swordTierOf(this.method_6047());
        for (int i = 0; i < inventory.method_5439(); i++)
            best = Math.max(best, swordTierOf(inventory.method_5438(i)));
        return best;
    }
    private static float swordTierOf(class_1799 s) {
        // Anything that is not a sword counts as tier 0, including empty stacks.
        return s.method_7909() instanceof class_1829 sw ? sw.method_8022().method_8027() : 0f;
    }

    /**
     * One armor piece upgrade: in armor mode 2 a worn diamond piece is first
     * smithed to netherite, else the best material present (diamond only in
     * mode 2, then iron, gold, leather) is crafted when it beats what the
     * companion already wears or carries for that slot. Returns true if it
     * crafted one piece.
     */
    private boolean craftArmorPieceIfNeeded() {
        for (int i = 0; i < CRAFT_ARMOR_SLOTS.length; i++) {
            class_1304 slot = CRAFT_ARMOR_SLOTS[i];
            if (craftArmorMode >= 2) {
                class_1799 worn = this.method_6118(slot);
                // Smithing needs one of each material and keeps the worn piece's data through the
                // item change.
                if (worn.method_31574(CRAFT_DIAMOND_ARMOR[i]) && countItem(class_1802.field_22020) >= 1
                        && countItem(class_1802.field_41946) >= 1) {
                    removeItem(class_1802.field_22020, 1);
                    removeItem(class_1802.field_41946, 1);
                    class_1799 upgraded = worn.method_60503(CRAFT_NETHERITE_ARMOR[i]);
                    this.method_5673(slot, upgraded);
                    // The upgraded piece must not drop on death either.
                    this.method_5946(slot, 0.0F);
                    announceCrafted(upgraded);
                    return true;
                }
            }
            // Best defense the companion already wears or carries for this slot.
            double have = armorDefense(this.method_6118(slot), slot);
            for (int j = 0; j < inventory.method_5439(); j++) {
                class_1799 st = inventory.method_5438(j);
                if (!st.method_7960() && method_32326(st) == slot)
                    have = Math.max(have, armorDefense(st, slot));
            }
            // Best material first.
            if (craftArmorMode >= 2 && craftPieceIfBetter(slot, have, CRAFT_DIAMOND_ARMOR[i],
                    class_1802.field_8477, CRAFT_ARMOR_COST[i])) return true;
            if (craftPieceIfBetter(slot, have, CRAFT_IRON_ARMOR[i],
                    class_1802.field_8620, CRAFT_ARMOR_COST[i])) return true;
            if (craftPieceIfBetter(slot, have, CRAFT_GOLD_ARMOR[i],
                    class_1802.field_8695, CRAFT_ARMOR_COST[i])) return true;
            if (craftPieceIfBetter(slot, have, CRAFT_LEATHER_ARMOR[i],
                    class_1802.field_8745, CRAFT_ARMOR_COST[i])) return true;
        }
        return false;
    }
}
