package com.sytabex.companionai.entity;
import com.sytabex.companionai.alchemy.PotionCatalog;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.station.BrewMenu;
import com.sytabex.companionai.station.CompanionAnvilMenu;
import com.sytabex.companionai.station.CompanionEnchantMenu;
import com.sytabex.companionai.station.PortableStation;
import com.sytabex.companionai.station.RecycleMenu;
import com.sytabex.companionai.station.Recycling;
import com.sytabex.companionai.station.RngSlotMenu;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1321;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1845;
import net.minecraft.class_1847;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2609;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3914;
import net.minecraft.class_3956;
import net.minecraft.class_747;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.class_9696;

public class CompanionEntity extends class_1321 {

    private static final class_2940<String> EPITHET =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    /** Recent chronicle entries, synced to the client. */
    private static final class_2940<String> SYNCED_CHRONICLE =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private final class_1277 inventory = new class_1277(27);
    /** The companion's private journal. */
    private final CompanionMemory memory = new CompanionMemory();
    /** Unlock states of the portable station's services. */
    private final PortableStation station = new PortableStation();
    /** Ticks of smelting fuel left. */
    private int furnaceBurnTicks = 0;
    private int recycleBurnTicks = 0;
    private int furnaceCookProgress = 0;
    /** Countdown until the next "smelting" chat line, so auto-smelting isn't spammy. */
    private int smeltAnnounceCooldown = 0;
    private boolean epithetEnabled = true;
    private final Set<String> allowedPotions = new HashSet<>();
    private int brewProgress = 0;
    private final class_1277 brewStand = new class_1277(4);
    private final class_1277 recycleBench = new class_1277(6);
    private int recycleProgress = 0;
    private int recycleTotal = 0;
    private boolean recycleAuto = false;
    private final Set<String> recycleAllowed = new HashSet<>();
    private int manualBrewProgress = 0;
    private boolean auraVisualsEnabled = true;
    private boolean smeltOreEnabled = false;
    private static final Set<class_1792> SMELTABLE_ORE = Set.of(
            class_1802.field_33400, class_1802.field_33401,
            class_1802.field_33402, class_1802.field_22019);

    /** Tries to spend the offered service's cost. On success the service becomes unlocked. */
    public boolean attemptStationUnlock(PortableStation.Service s) {
        // Only an OFFERED service can be bought; a LOCKED or already UNLOCKED one returns false
        // and spends nothing.
        if (station.get(s) != PortableStation.State.OFFERED) return false;
        for (PortableStation.Cost c : s.costs()) {
            if (countInInventory(c.item()) < c.count()) {
                if (method_35057() instanceof class_1657 o)
                    speak(o, companionLine(class_2561.method_43471("companionai.station.missing")));
                return false;
            }
        }
        for (PortableStation.Cost c : s.costs()) removeFromInventory(c.item(), c.count());
        station.set(s, PortableStation.State.UNLOCKED);
        syncStationToClient();
        if (method_35057() instanceof class_1657 o)
            speak(o, companionLine(class_2561.method_43469(
                    "companionai.station.unlocked",
                    class_2561.method_43471(s.translationKey()))));
        return true;
    }

    /** Total count of an item in the inventory. */
    private int countInInventory(class_1792 item) {
        int n = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_31574(item)) n += st.method_7947();
        }
        return n;
    }

    /** Removes up to {@code count} of an item from the inventory. */
    private void removeFromInventory(class_1792 item, int count) {
        int left = count;
        for (int i = 0; i < inventory.method_5439() && left > 0; i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_31574(item)) {
                // Takes from each matching stack in slot order until the count is met; if the
                // inventory holds fewer, it takes what there is and stops at the last slot.
                int take = Math.min(left, st.method_7947());
                st.method_7934(take);
                left -= take;
            }
        }
    }

    /**
     * Opens an UNLOCKED service: a furnace status report, the anvil, enchanting, brewing,
     * recycling or the RNG slot; any other service only says it is coming soon.
     */
    public void openStationService(PortableStation.Service s, class_3222 player) {
        if (station.get(s) != PortableStation.State.UNLOCKED) return;
        if (!(method_37908() instanceof class_3218 sl)) return;
        switch (s) {
            case FURNACE -> {
                // Live status: what the furnace is actually burning right now.
                class_2561 status;
                // Remaining burn shown in seconds at 20 ticks each; for example 1600 ticks reads
                // as 80.
                if (furnaceBurnTicks > 0)
                    status = class_2561.method_43469("companionai.station.furnace_status.cooking",
                            furnaceBurnTicks / 20);
                else if (findSmeltableFoodSlot(sl) >= 0)
                    status = class_2561.method_43471("companionai.station.furnace_status.no_fuel");
                else
                    status = class_2561.method_43471("companionai.station.furnace_status.no_food");
                speak(player, companionLine(class_2561.method_43469(
                        "companionai.station.furnace_report", status)));
            }
            case ANVIL -> {
                var access = class_3914.method_17392(sl, method_24515());
                player.method_17355(new class_747(
                        (id, inv, p) -> new CompanionAnvilMenu(id, inv, access),
                        class_2561.method_43471("companionai.service.anvil")));
            }
            case ENCHANT -> {
                // Enchant power comes from the companion's level when the menu opens, and does not
                // change while it is open.
                int power = CompanionEnchantMenu.powerFromLevel(getLevel());
                var access = class_3914.method_17392(sl, method_24515());
                player.method_17355(new class_747(
                        (id, inv, p) -> new CompanionEnchantMenu(id, inv, access, power),
                        class_2561.method_43471("companionai.service.enchant")));
            }
            case BREWING -> { if (player instanceof class_3222 sp) BrewMenu.open(sp, this); }
            case RECYCLE -> { if (player instanceof class_3222 sp) RecycleMenu.open(sp, this); }
            case RNG -> {
                // Opening needs both this service UNLOCKED and the separate RNG check; the message
                // carries 200 as its argument.
                if (!rngUnlocked()) {
                    speak(player, companionLine(class_2561.method_43469(
                            "companionai.station.rng_level",
                            200)));
                    return;
                }
                RngSlotMenu.open(player, this);
            }
            default -> speak(player, companionLine(class_2561.method_43469(
                    "companionai.station.soon", class_2561.method_43471(s.translationKey()))));
        }
    }

    /**
     * The potion to brew: the first allowed catalog entry whose ingredient is on hand,
     * or null.
     */
    private PotionCatalog.BrewablePotion currentBrewTarget() {
        for (PotionCatalog.BrewablePotion p : PotionCatalog.all())
            if (allowedPotions.contains(p.key())
                    && countItem(p.ingredient()) > 0) return p;
        return null;
    }

    /**
     * Auto-brewing from items already carried. Each finished brew uses a glass bottle,
     * nether wart and the target's ingredient (plus an upgrade dust when enabled) and
     * puts the potion in the inventory, or drops it when there is no room.
     */
    private void tickBrewing() {
        if (station.get(PortableStation.Service.BREWING) != PortableStation.State.UNLOCKED) return;
        if (!(method_37908() instanceof class_3218 sl)) return;
        if (!isBrewingEnabled()) {                // behaviour flag off: pause
            brewProgress = 0;
            return;
        }
        if (allowedPotions.isEmpty()) {           // nothing approved to brew
            brewProgress = 0;
            return;
        }
        // needs a glass bottle, nether wart and an allowed target ingredient
        if (countItem(class_1802.field_8469) <= 0        // glass bottle
                || countItem(class_1802.field_8790) <= 0) {   // nether wart
            brewProgress = 0;
            return;
        }
        // priority: first allowed potion with its ingredient on hand
        PotionCatalog.BrewablePotion target = currentBrewTarget();
        if (target == null) {
            brewProgress = 0;
            return;
        }
        // Progress climbs 10 per call, so a brew completes on the 40th call (40 × 10 = 400) and
        // particles show on every 4th call, when progress is a multiple of 40.
        brewProgress += 10;
        if (auraVisualsEnabled && brewProgress % 40 == 0)
            sl.method_14199(class_2398.field_11249,
                    method_23317(), method_23323(0.9), method_23321(),
                    2, 0.25, 0.2, 0.25, 0.0);
        if (brewProgress < 400) return;
        brewProgress = 0;
        class_1845 pb = sl.method_59547();
        class_1799 water = class_1844.method_57400(class_1802.field_8574, class_1847.field_8991);
        // Runs the real recipe chain, water bottle plus nether wart then plus the ingredient, so a
        // catalog entry whose ingredient no longer yields its potion is never brewed.
        class_1799 awkward = pb.method_8078(new class_1799(class_1802.field_8790), water);
        class_1799 result = pb.method_8078(new class_1799(target.ingredient()), awkward);
        class_1844 pc = result.method_57824(class_9334.field_49651);
        // On a mismatch, progress has already been reset and no items are taken, so the same
        // target retries after another full 400.
        if (pc == null || pc.comp_2378().isEmpty()
                || pc.comp_2378().get().comp_349() != target.potion().comp_349())
            return;                               // the recipe must yield the catalog's potion
        // behaviour flag: redstone/glowstone dust upgrade (duration or level)
        class_1792 upgradeDust = null;
        if (isBrewUpgradeEnabled()) {
            for (class_1792 dust : new class_1792[]{class_1802.field_8601, class_1802.field_8725}) {
                if (countItem(dust) > 0) {
                    class_1799 upgraded = pb.method_8078(new class_1799(dust), result);
                    class_1844 upPc = upgraded.method_57824(class_9334.field_49651);
                    // A dust counts as an upgrade only when it changes the potion; the first that
                    // does wins, and at most one dust is used.
                    if (upPc != null && upPc.comp_2378().isPresent()
                            && upPc.comp_2378().get().comp_349() != pc.comp_2378().get().comp_349()) {
                        result = upgraded;
                        upgradeDust = dust;
                        break;
                    }
                }
            }
        }
        // Items are taken only after the result is known, so a failed recipe check uses up
        // nothing.
        removeItem(class_1802.field_8469, 1);
        removeItem(class_1802.field_8790, 1);
        removeItem(target.ingredient(), 1);
        if (upgradeDust != null) removeItem(upgradeDust, 1);
        giveOrDropFurnaceItem(result);            // into the inventory, or dropped if full
        sl.method_8396(null, method_24515(), class_3417.field_14978,
                class_3419.field_15254, 0.6f, 1.0f);
    }

    /** The manual brew stand's inventory. */
    public class_1277 getBrewStand() { return brewStand; }
    public int getManualBrewProgress() { return manualBrewProgress; }

    /**
     * Recycle bench: the piece in slot 0, coal in slot 1, queue in slots 3–5. Runs on
     * coal, or on stamina in auto mode.
     */
    private void tickRecycleBench() {
        if (!(method_37908() instanceof class_3218 sl)) return;
        if (station.get(PortableStation.Service.RECYCLE) != PortableStation.State.UNLOCKED) return;
        // Slot 2 is never read here; slot 0 is the piece being worked, and the queue is slots 3 to
        // 5.
        final int PIECE = 0, COAL = 1, QUEUE_FIRST = 3, QUEUE_SIZE = 3;
        // Refills an empty work slot from the first filled queue slot, keeping queue order.
        if (recycleBench.method_5438(PIECE).method_7960()) {
            for (int i = 0; i < QUEUE_SIZE; i++) {
                class_1799 queued = recycleBench.method_5438(QUEUE_FIRST + i);
                if (!queued.method_7960()) {
                    recycleBench.method_5447(PIECE, queued);
                    recycleBench.method_5447(QUEUE_FIRST + i, class_1799.field_8037);
                    break;
                }
            }
        }
        class_1799 piece = recycleBench.method_5438(PIECE);
        if (!Recycling.canRecycle(sl, piece)) { recycleProgress = 0; recycleTotal = 0; return; }
        // Read again on every call, so a piece that changes in slot 0 keeps its current progress
        // while the total follows the new piece.
        recycleTotal = Recycling.durationTicks(sl, piece);
        if (recycleAuto) {
            float stMax = staminaMax();
            // In auto mode, work halts without resetting progress below 10% stamina; for example
            // with max 1000 it needs at least 100.
            if (stMax <= 0f || (getStaminaSynced() / stMax) < 0.10f) return;
        } else {
            if (recycleBurnTicks <= 0) {
                class_1799 coal = recycleBench.method_5438(COAL);
                if (coal.method_7960()) return;
                coal.method_7934(1);
                // One coal gives 1600 calls of work; the burn counter only drops while a piece is
                // being recycled.
                recycleBurnTicks = 1600;
            }
            recycleBurnTicks--;
        }
        if (++recycleProgress < recycleTotal) return;
        // Auto mode pays 200 stamina once per finished piece, floored at zero.
        if (recycleAuto) setStamina(Math.max(0f, getStaminaSynced() - 200f));
        recycleProgress = 0;
        // The slot is cleared before the output is given, and the yield is worked out from the
        // piece captured above, not from the slot.
        recycleBench.method_5447(PIECE, class_1799.field_8037);
        StringBuilder got = new StringBuilder();
        for (class_1799 out : Recycling.yield(sl, piece)) {
            if (got.length() > 0) got.append(", ");
            got.append(out.method_7947()).append(" ").append(out.method_7964().getString());
            // Whatever finds no room in any item source is dropped into the world.
            if (!storeInInventoryOrBackpack(out)) method_5775(out);
        }
        if (method_35057() instanceof class_1657 owner && got.length() > 0)
            speak(owner, companionLine(class_2561.method_43469(
                    "companionai.recycle.got", got.toString())));
        sl.method_8396(null, method_24515(), class_3417.field_15075,
                class_3419.field_15254, 0.6f, 1.2f);
    }

    /**
     * Auto recycling: moves one allowed item from the item sources into a free queue
     * slot, as long as stamina is at least 10% of its maximum.
     */
    private void tickRecycleAuto() {
        if (!recycleAuto || recycleAllowed.isEmpty()) return;
        if (station.get(PortableStation.Service.RECYCLE) != PortableStation.State.UNLOCKED) return;
        // throttled to once every 40 ticks
        if ((field_6012 % 40) != 7) return;
        float stMax = staminaMax();
        if (stMax <= 0f || (getStaminaSynced() / stMax) < 0.10f) return;
        // a free queue slot is required; never touch the slot the bench is working on
        int freeQueue = -1;
        // Only queue slots 3 to 5 are filled here; slot 0 is left for the bench to draw from the
        // queue.
        for (int i = 3; i < 6; i++)
            if (recycleBench.method_5438(i).method_7960()) { freeQueue = i; break; }
        if (freeQueue < 0) return;
        for (class_1277 c : itemSources()) {
            for (int i = 0; i < c.method_5439(); i++) {
                class_1799 stack = c.method_5438(i);
                if (isAutoRecyclable(stack)) {
                    // Splits one item from the source stack, so a large stack feeds the queue one
                    // item at a time.
                    recycleBench.method_5447(freeQueue, stack.method_7971(1));
                    return;
                }
            }
        }
    }

    /** In recycling scope and allowed, but never armor that beats what is worn in its slot. */
    private boolean isAutoRecyclable(class_1799 stack) {
        if (stack.method_7960() || !Recycling.inScope(stack)) return false;
        // Stacks that carry this component are never auto-recycled, whatever the allow list says.
        if (stack.method_57826(class_9334.field_49631)) return false;
        String key = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        if (!recycleAllowed.contains(key)) return false;
        class_1304 slot = method_32326(stack);
        // Only armor slots are compared; a piece that scores equal to or lower than the one worn
        // can be recycled.
        if (slot != null && slot.method_5925() == class_1304.class_1305.field_6178) {
            // armor better than the piece currently worn in that slot is kept
            if (armorScore(stack, slot) > armorScore(method_6118(slot), slot)) return false;
        }
        return true;
    }

    /** Stores a stack into the item sources in order; false when something is left over. */
    private boolean storeInInventoryOrBackpack(class_1799 stack) {
        for (class_1277 c : itemSources()) {
            class_1799 left = c.method_5491(stack);
            if (left.method_7960()) return true;
            // What one source cannot hold is passed on to the next; the order of item sources
            // decides where things land.
            stack = left;
        }
        return false;
    }

    /**
     * Manual brew stand: bottles in slots 0–2, the ingredient in slot 3. The companion
     * runs the timer and applies the vanilla brewing recipes.
     */
    private void tickManualBrew() {
        if (station.get(PortableStation.Service.BREWING) != PortableStation.State.UNLOCKED) {
            manualBrewProgress = 0; return;
        }
        if (!(method_37908() instanceof class_3218 sl)) return;
        class_1799 ingredient = brewStand.method_5438(3);
        if (ingredient.method_7960()) { manualBrewProgress = 0; return; }
        class_1845 pb = sl.method_59547();
        boolean anyBrewable = false;
        for (int i = 0; i < 3; i++) {
            class_1799 bottle = brewStand.method_5438(i);
            // Brewing needs at least one bottle that the ingredient can act on; otherwise the
            // timer resets to zero.
            if (!bottle.method_7960() && pb.method_8072(bottle, ingredient)) { anyBrewable = true; break; }
        }
        if (!anyBrewable) { manualBrewProgress = 0; return; }
        manualBrewProgress += 10;
        if (auraVisualsEnabled && manualBrewProgress % 40 == 0)
            sl.method_14199(class_2398.field_11249,
                    method_23317(), method_23323(0.9), method_23321(),
                    2, 0.25, 0.2, 0.25, 0.0);
        if (manualBrewProgress < 400) return;
        manualBrewProgress = 0;
        boolean brewed = false;
        // A single ingredient is used per cycle however many bottles change, and only if at least
        // one did.
        for (int i = 0; i < 3; i++) {                       // one ingredient brews all 3
            class_1799 bottle = brewStand.method_5438(i);
            if (!bottle.method_7960() && pb.method_8072(bottle, ingredient)) {
                brewStand.method_5447(i, pb.method_8078(ingredient, bottle));
                brewed = true;
            }
        }
        if (brewed) {
            ingredient.method_7934(1);
            // Sets the slot again so that an ingredient stack used up becomes the shared empty
            // stack.
            brewStand.method_5447(3, ingredient.method_7960() ? class_1799.field_8037 : ingredient);
            sl.method_8396(null, method_24515(),
                    class_3417.field_14978, class_3419.field_15254, 0.6f, 1.0f);
        }
    }

    /**
     * Auto-smelting of food (and ore, when enabled) from the inventory, burning fuel
     * found in the inventory. Results go back into the inventory or are dropped.
     */
    private void tickFurnace() {
        if (station.get(PortableStation.Service.FURNACE) != PortableStation.State.UNLOCKED) return;
        if (!(method_37908() instanceof class_3218 sl)) return;
        int inputSlot = findSmeltableFoodSlot(sl);
        // Fuel is burned only while there is something to cook, so idle time costs none.
        if (inputSlot < 0) { furnaceCookProgress = 0; return; }  // nothing to cook: no fuel burn
        if (furnaceBurnTicks <= 0 && !consumeFurnaceFuel()) { furnaceCookProgress = 0; return; } // no fuel
        // Burn and cook both go up by 10 per call, so 200 cook progress is 20 calls per item. Burn
        // time is taken from the fuel table, so it can drop below zero before the next fuel item
        // is used.
        furnaceBurnTicks -= 10;
        furnaceCookProgress += 10;
        // smoke rises while the furnace works
        sl.method_14199(class_2398.field_11251,
                method_23317(), method_23318() + 2.1, method_23321(),
                1, 0.08, 0.05, 0.08, 0.01);
        if (furnaceCookProgress >= 200) {
            furnaceCookProgress = 0;
            // The slot index was found on this call; cooking checks again that it still holds a
            // smeltable stack.
            cookOneFurnaceItem(sl, inputSlot);
        }
    }

    private class_1799 smeltResult(class_3218 sl, class_1799 input) {
        return sl.method_8433().method_8132(class_3956.field_17546, new class_9696(input), sl)
                .map(h -> h.comp_1933().method_8110(sl.method_30349()))
                .orElse(class_1799.field_8037);
    }

    private int findSmeltableFoodSlot(class_3218 sl) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_7960()) continue;
            class_1799 result = smeltResult(sl, st);
            // food always cooks; ore only when ore smelting is enabled
            if (!result.method_7960()) {
                boolean food = result.method_57826(class_9334.field_50075);
                // Ore is limited to the fixed SMELTABLE_ORE set and only when ore smelting is on;
                // any result that has the food component always counts.
                boolean ore = smeltOreEnabled && SMELTABLE_ORE.contains(st.method_7909());
                if (food || ore) return i;
            }
        }
        return -1;
    }

    private boolean consumeFurnaceFuel() {
        Map<class_1792, Integer> fuelMap = class_2609.method_11196();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            if (st.method_7960()) continue;
            // Only fuels whose burn time is positive are used; one item per call, taking the first
            // fitting slot.
            Integer burn = fuelMap.get(st.method_7909());
            if (burn != null && burn > 0) {
                furnaceBurnTicks += burn;
                // fuel with a recipe remainder gives it back
                if (st.method_7909().method_7857())
                    giveOrDropFurnaceItem(new class_1799(st.method_7909().method_7858()));
                st.method_7934(1);
                return true;
            }
        }
        return false;
    }

    private void cookOneFurnaceItem(class_3218 sl, int inputSlot) {
        class_1799 input = inventory.method_5438(inputSlot);
        if (input.method_7960()) return;
        class_1799 result = smeltResult(sl, input);
        if (result.method_7960()) return;
        // Any result without the food component is treated as ore, and only those get a chat line.
        boolean ore = !result.method_57826(class_9334.field_50075);
        // name the input before it's consumed
        class_2561 inName = input.method_7964();
        input.method_7934(1);
        // Copies the result so the stack given away is separate from the recipe output.
        giveOrDropFurnaceItem(result.method_7972());
        if (ore && smeltAnnounceCooldown <= 0 && method_35057() instanceof class_1657 owner) {
            speak(owner, companionLine(class_2561.method_43469(
                    "companionai.work.smelting", inName)));
            // Next ore announcement waits until this cooldown runs out.
            smeltAnnounceCooldown = 1200; // pause between ore announcements
        }
    }

    private void giveOrDropFurnaceItem(class_1799 stack) {
        if (stack.method_7960()) return;
        class_1799 leftover = addToInventoryOrBackpack(stack);
        if (!leftover.method_7960()) method_5775(leftover);
    }

    /** Furnace fuel ticks left. */
    public int getFurnaceFuelTicks() { return furnaceBurnTicks; }

    /** What the furnace would make from the next smeltable slot; EMPTY when idle or locked. */
    public class_1799 getFurnaceCookingResult() {
        if (!(method_37908() instanceof class_3218 sl)) return class_1799.field_8037;
        if (station.get(PortableStation.Service.FURNACE) != PortableStation.State.UNLOCKED)
            return class_1799.field_8037;
        int slot = findSmeltableFoodSlot(sl);
        return slot < 0 ? class_1799.field_8037
                : smeltResult(sl, inventory.method_5438(slot));
    }

    /** Fuel available (burn ticks left or a fuel item in the inventory). */
    public boolean hasFurnaceFuel() {
        if (furnaceBurnTicks > 0) return true;
        Map<class_1792, Integer> fuelMap = class_2609.method_11196();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 st = inventory.method_5438(i);
            // Unlike consumeFurnaceFuel, this counts any listed fuel, including one with zero burn
            // time, so it can report fuel that never burns.
            if (!st.method_7960() && fuelMap.containsKey(st.method_7909())) return true;
        }
        return false;
    }
    // ----------------------------------------------------------- chronicle + epithet

    /** Current day number from the world's time of day. */
    private long currentGameDay() {
        // A day is 24000 ticks of time of day; for example time 50000 gives day 2.
        return method_37908().method_8532() / 24000L;
    }

    /** Writes an entry to the companion's own journal (server side only). */
    public void chronicle(CompanionMemory.EventKind kind, String detail) {
        // Client copies return at once, so the journal is written only on the server.
        if (method_37908().field_9236) return; // only meaningful on the logical server
        memory.logEvent(kind, detail, currentGameDay());
    }

    public boolean isEpithetEnabled() { return epithetEnabled; }
    public void setEpithetEnabled(boolean on) {
        epithetEnabled = on;
        if (on) refreshEpithet();
        else field_6011.method_12778(EPITHET, "");
    }
    public String getEpithet() { return field_6011.method_12789(EPITHET); }
    public String getSyncedChronicle() { return field_6011.method_12789(SYNCED_CHRONICLE); }

    private void refreshChronicle() {
        String s = chronicleData(12);
        // Writes only on a change, so an unchanged chronicle does not trigger another sync.
        if (!s.equals(field_6011.method_12789(SYNCED_CHRONICLE)))
            field_6011.method_12778(SYNCED_CHRONICLE, s);
    }

    /** The whole journal, unlike the 12-entry client sync. */
    public String fullChronicleData() { return chronicleData(Integer.MAX_VALUE); }

}
