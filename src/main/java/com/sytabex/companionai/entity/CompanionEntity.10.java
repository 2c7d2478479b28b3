package com.sytabex.companionai.entity;

import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.progression.runtime.AldeaoChestInventory;
import com.sytabex.companionai.progression.runtime.AutonomousState;
import com.sytabex.companionai.progression.runtime.OreChestInventory;
import com.sytabex.companionai.shop.ShopPool;
import com.sytabex.companionai.station.PortableStation;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_1262;
import net.minecraft.class_1277;
import net.minecraft.class_1321;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

/**
 * Tamable companion entity; per-entity state lives in plain fields, and a subset is mirrored to
 * tracked data so the client sees it. The load method below rebuilds both from NBT.
 */
public class CompanionEntity extends class_1321 {

    /**
     * Tracked-data keys are registered in declaration order on this class; reordering or inserting
     * keys changes their ids, so client and server must run the same build.
     */
    private static final class_2940<Integer> LEVEL         = class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> XP            = class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> RESET_COUNT   = class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<String>  COMPANION_CLASS = class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<String>  TIER             = class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    /**
     * Sets are synced as one comma-joined string, so set entries must never contain a comma or
     * they would split into two entries on read.
     */
    private static final class_2940<String> SYNCED_DENIED_ORES = class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> SYNCED_FOLLOW_RANGE = class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> SYNCED_EQUIP_VISIBILITY = class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> PEAK_LEVEL = class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> BREWING_ENABLED = class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> BREW_UPGRADE_ENABLED = class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);

    private static final class_2940<String>  SYNCED_ALLOWED_POTIONS = class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);

    private int downedTimer = 0;
    private int pseudoDeathUsesToday = 0;
    private long pseudoDeathLastDay = -1L;
    private final class_1277 inventory = new class_1277(27);
    private final class_1277 runes = new class_1277(5);
    private boolean runesDirty = true;

    private final class_1277 backpackSlot = new class_1277(1);
    private final class_1277 backpackContents = new class_1277(27);
    private final class_1277 flowerpot = new class_1277(1);

    private final CompanionMemory memory = new CompanionMemory();
    private final PortableStation station = new PortableStation();

    private int furnaceBurnTicks = 0;
    private int recycleBurnTicks = 0;
    private int furnaceCookProgress = 0;
    private long rngLastUseDay = -1L;

    private class_2338 practiceTargetPos = null;
    private boolean epithetEnabled = true;

    private class_2338 guardPos = null;

    private final Set<Skill> unlockedSkills = EnumSet.noneOf(Skill.class);
    private final Set<InnateEnchant> unlockedInnates = EnumSet.noneOf(InnateEnchant.class);

    private final OreChestInventory oreChestInventory = new OreChestInventory();
    private final AldeaoChestInventory aldeaoChestInventory = new AldeaoChestInventory();

    private boolean villagerFishEnabled = true;
    private boolean chopEnabled = true;

    private boolean mineEnabled = true;
    private boolean digToOreEnabled = false;
    private final Set<String> deniedOreTypes = new HashSet<>();

    // Tipos de poção auto-brewable. Inicia vazio.
    private final Set<String> allowedPotions = new HashSet<>();
    private int brewProgress = 0;
    private final class_1277 brewStand = new class_1277(4);

    private final class_1277 recycleBench = new class_1277(6);
    private int recycleProgress = 0;

    private final Set<String> recycleAllowed = new HashSet<>();

    private int followRange = 1;

    /**
     * Six-bit mask, one bit per equipment visibility toggle; 0b111111 means all visible.
     */
    private int equipVisibility = 0b111111;
    private int manualBrewProgress = 0;
    private boolean auraVisualsEnabled = true;
    private boolean killHostileInFollow = true;
    private boolean killAnimalInFollow = false;

    /**
     * Int mode rather than boolean; legacy saves map false to 0 and true to 1 on load.
     */
    private int craftToolsMode = 1;
    private int craftArmorMode = 0;
    private boolean selfEnchantEnabled = false;
    private boolean placeTorchEnabled = false;
    private boolean smeltOreEnabled = false;
    private boolean autoCollectEnabled = true;
    private boolean storeInChestsEnabled = false;
    private boolean animalCareEnabled = false;
    private final Set<String> pickupXpTypes = new HashSet<>();
    private boolean beekeeperEnabled = false;
    private boolean composterEnabled = true;
    private long shopRotationSeed = 0L;
    private Map<String, Integer> shopDailyPurchases = new HashMap<>();
    private long shopLastRefreshDay = -1L;
    private int shopManualRefreshesUsed = 0;
    private int dailyEmeraldGenerated = 0;
    private long lastExportDay = -1L;
    private AutonomousState autonomousState = AutonomousState.IDLE;
    private int autonomousOriginX = 0;
    private int autonomousOriginY = 0;
    private int autonomousOriginZ = 0;
    private class_2350 autonomousDirection = class_2350.field_11043;
    private int autonomousDescendCount = 0;
    private boolean reviveUsedThisCycle = false;

    private int castWitherCooldown = 0;
    private int castLevitationCooldown = 0;
    private int lethalGuardCooldown = 0;


    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Type 9 is a list and 10 a compound, so each inventory is only read when the tag holds a
        // list of compounds; otherwise it keeps its current contents.
        if (nbt.method_10573("Inventory", 9)) {

            inventory.method_7659(nbt.method_10554("Inventory", 10), method_56673());
        }
        practiceTargetPos = nbt.method_10545("PracticeTarget")
            ? class_2338.method_10092(nbt.method_10537("PracticeTarget"))
            : null;

        if (nbt.method_10573("Runes", 9)) {
            runes.method_7659(nbt.method_10554("Runes", 10), method_56673());
        }
        if (nbt.method_10573("Backpack", 9)) {
            backpackSlot.method_7659(nbt.method_10554("Backpack", 10), method_56673());
        }
        if (nbt.method_10573("Flowerpot", 9)) {
            flowerpot.method_7659(nbt.method_10554("Flowerpot", 10), method_56673());
        }
        if (nbt.method_10573("BackpackContents", 9)) {
            backpackContents.method_7659(nbt.method_10554("BackpackContents", 10), method_56673());
        }
        // Marks rune effects for recomputation because the rune inventory may have been replaced
        // above.
        runesDirty = true;
        memory.load(nbt);
        station.load(nbt);
        furnaceBurnTicks = nbt.method_10550("FurnaceBurn");
        recycleBurnTicks = nbt.method_10550("RecycleBurn");
        furnaceCookProgress = nbt.method_10550("FurnaceProgress");
        // Cleared before reading so a save without the key yields an empty set rather than stale
        // entries.
        allowedPotions.clear();
        if (nbt.method_10573("AllowedPotions", 8)) {
            // Empty pieces are skipped, so an empty string or ",," yields no entries instead of an
            // empty id.
            for (String k : nbt.method_10558("AllowedPotions").split(",")) if (!k.isEmpty()) allowedPotions.add(k);
        }
        // The synced copy is rebuilt from the set, so its order follows HashSet iteration, not the
        // saved order.
        this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, String.join(",", allowedPotions));
        brewProgress = nbt.method_10550("BrewProgress");
        // Missing key means enabled; only an explicit false turns brewing off, so saves made
        // before the flag existed keep brewing on.
        this.field_6011.method_12778(BREWING_ENABLED,
                !nbt.method_10545("BrewingEnabled") || nbt.method_10577("BrewingEnabled"));
        this.field_6011.method_12778(BREW_UPGRADE_ENABLED,
                nbt.method_10577("BrewUpgradeEnabled"));
        // The stand is cleared first because the V2 read below only fills slots present in the
        // tag; slots absent in the save must end up empty.
        brewStand.method_5448();
        // V2 stores slots by index in a compound and is preferred; the older list form is read
        // only when V2 is absent.
        if (nbt.method_10573("BrewStandV2", 10)) {
            class_2371<class_1799> brewItems = class_2371.method_10213(brewStand.method_5439(), class_1799.field_8037);
            class_1262.method_5429(nbt.method_10562("BrewStandV2"), brewItems, method_56673());
            // Copied slot by slot since the helper fills a separate list sized to the stand, four
            // slots.
            for (int i = 0; i < brewItems.size(); i++) brewStand.method_5447(i, brewItems.get(i));
        } else if (nbt.method_10573("BrewStand", 9)) {
            brewStand.method_7659(nbt.method_10554("BrewStand", 10), method_56673());
        }
        manualBrewProgress = nbt.method_10550("ManualBrewProgress");
        recycleBench.method_5448();
        if (nbt.method_10573("RecycleBenchV2", 10)) {
            class_2371<class_1799> benchItems = class_2371.method_10213(recycleBench.method_5439(), class_1799.field_8037);
            class_1262.method_5429(nbt.method_10562("RecycleBenchV2"), benchItems, method_56673());
            for (int i = 0; i < benchItems.size(); i++) recycleBench.method_5447(i, benchItems.get(i));
        } else if (nbt.method_10573("RecycleBench", 9)) {
            // Migra save antigo
            recycleBench.method_7659(nbt.method_10554("RecycleBench", 10), method_56673());
        }
        recycleProgress = nbt.method_10550("RecycleProgress");
        // Without a saved peak, a companion that has reset at least once is assumed to have peaked
        // at 200; otherwise its current level is used. Note that getLevel here reads tracked data
        // that is only loaded further down.
        peakLevel = nbt.method_10545("PeakLevel") ? nbt.method_10550("PeakLevel")
                                     : (getResetCount() > 0 ? 200 : getLevel());        this.field_6011.method_12778(PEAK_LEVEL, peakLevel);
        skillUpgrades.clear();
        // Upgrades are replaced wholesale, then resynced so the client view matches.
        skillUpgrades.putAll(SkillUpgrades.deserialize(nbt.method_10558("SkillUpgrades")));
        syncSkillUpgrades();
        // Missing key restores the all-visible default 0b111111 rather than 0, which would hide
        // everything.
        equipVisibility = nbt.method_10545("EquipVisibility") ? nbt.method_10550("EquipVisibility") : 0b111111;
        this.field_6011.method_12778(SYNCED_EQUIP_VISIBILITY, equipVisibility);
        // Clamped to 0..2; a saved 5 becomes 2 and -1 becomes 0. Missing key gives the default 1.
        followRange = nbt.method_10545("FollowRange") ? Math.max(0, Math.min(2, nbt.method_10550("FollowRange"))) : 1;
        this.field_6011.method_12778(SYNCED_FOLLOW_RANGE, followRange);
        setRecycleAutoEnabled(nbt.method_10577("RecycleAuto"));
        recycleAllowed.clear();
        String allowedCsv = nbt.method_10558("RecycleAllowed");
        if (!allowedCsv.isEmpty()) {
            for (String k : allowedCsv.split(",")) if (!k.isEmpty()) recycleAllowed.add(k);
        }
        syncRecycleFilter();
        // Type 4 is a long; -1 marks "never used" so any real day compares as newer.
        rngLastUseDay = nbt.method_10573("RngLastUseDay", 4) ? nbt.method_10537("RngLastUseDay") : -1L;
        if (nbt.method_10573("SkinVariant", 3)) {
            setSkinVariant(nbt.method_10550("SkinVariant"));
        }
        nextPetAffectionTime = nbt.method_10537("NextPetAffection");
        pseudoDeathUsesToday = nbt.method_10550("PseudoDeathUses");
        pseudoDeathLastDay = nbt.method_10573("PseudoDeathDay", 4) ? nbt.method_10537("PseudoDeathDay") : -1L;
        // Only a true flag restores the downed state; the timer then defaults to 1200 ticks (20 *
        // 60) when absent.
        if (nbt.method_10577("Downed")) {
            setDowned(true);
            downedTimer = nbt.method_10573("DownedTimer", 3) ? nbt.method_10550("DownedTimer") : 20 * 60;
        }
        if (nbt.method_10573("OreChest", 9)) {
            oreChestInventory.fromTag(nbt.method_10554("OreChest", 10), method_56673());
        }
        if (nbt.method_10573("AldeaoChest", 9)) {
            aldeaoChestInventory.fromTag(nbt.method_10554("AldeaoChest", 10), method_56673());
        }
        if (nbt.method_10573("VillagerFishEnabled", 1)) villagerFishEnabled = nbt.method_10577("VillagerFishEnabled");
        // DigToOre is only read when MineEnabled exists, so both flags move together from one save
        // format.
        if (nbt.method_10573("MineEnabled", 1)) {
            mineEnabled = nbt.method_10577("MineEnabled");
            digToOreEnabled = nbt.method_10577("DigToOreEnabled");
        }
        deniedOreTypes.clear();
        if (nbt.method_10573("DeniedOres", 8)) {
            for (String k : nbt.method_10558("DeniedOres").split(",")) if (!k.isEmpty()) deniedOreTypes.add(k);
        }
        this.field_6011.method_12778(SYNCED_DENIED_ORES, String.join(",", deniedOreTypes));
        if (nbt.method_10573("AuraVisualsEnabled", 1)) auraVisualsEnabled = nbt.method_10577("AuraVisualsEnabled");
        if (nbt.method_10573("ChopEnabled", 1)) chopEnabled = nbt.method_10577("ChopEnabled");
        if (nbt.method_10573("KillHostileInFollow", 1)) killHostileInFollow = nbt.method_10577("KillHostileInFollow");
        if (nbt.method_10573("KillAnimalInFollow", 1)) killAnimalInFollow = nbt.method_10577("KillAnimalInFollow");
        // Type 3 is an int; the new int modes win over the legacy boolean when both are present.
        if (nbt.method_10573("CraftToolsMode", 3)) {
            // Current int-based modes.
            setCraftToolsMode(nbt.method_10550("CraftToolsMode"));
            setCraftArmorMode(nbt.method_10550("CraftArmorMode"));
        } else if (nbt.method_10573("CraftEnabled", 1)) {
            // Legacy boolean migration: false→0, true→1.
            craftToolsMode = nbt.method_10577("CraftEnabled") ? 1 : 0;
            // Legacy saves had no armor crafting, so it starts off.
            craftArmorMode = 0;
        }
        if (nbt.method_10573("SelfEnchantEnabled", 1)) selfEnchantEnabled = nbt.method_10577("SelfEnchantEnabled");
        if (nbt.method_10573("PlaceTorchEnabled", 1)) placeTorchEnabled = nbt.method_10577("PlaceTorchEnabled");
        if (nbt.method_10573("SmeltOreEnabled", 1)) smeltOreEnabled = nbt.method_10577("SmeltOreEnabled");
        if (nbt.method_10573("AutoCollectEnabled", 1)) autoCollectEnabled = nbt.method_10577("AutoCollectEnabled");
        if (nbt.method_10573("StoreInChestsEnabled", 1)) storeInChestsEnabled = nbt.method_10577("StoreInChestsEnabled");
        if (nbt.method_10573("EpithetEnabled", 1)) epithetEnabled = nbt.method_10577("EpithetEnabled");
        chosenEpithet = nbt.method_10558("ChosenEpithet");
        if (nbt.method_10573("AnimalCareEnabled", 1)) animalCareEnabled = nbt.method_10577("AnimalCareEnabled");
        // Cleared only when the key exists, so saves without it keep the field default.
        if (nbt.method_10573("PickupXpTypes", 9)) {
            pickupXpTypes.clear();
            net.minecraft.class_2499 xpTypes = nbt.method_10554("PickupXpTypes", 8);
            for (int i = 0; i < xpTypes.size(); i++) pickupXpTypes.add(xpTypes.method_10608(i));
        }
        if (nbt.method_10573("BeekeeperEnabled", 1)) beekeeperEnabled = nbt.method_10577("BeekeeperEnabled");
        if (nbt.method_10573("ComposterEnabled", 1)) composterEnabled = nbt.method_10577("ComposterEnabled");
        if (nbt.method_10573("ShopRotationSeed", 4)) shopRotationSeed = nbt.method_10537("ShopRotationSeed");
        if (nbt.method_10573("ShopLastRefreshDay", 4)) shopLastRefreshDay = nbt.method_10537("ShopLastRefreshDay");
        if (nbt.method_10573("ShopManualRefreshesUsed", 3)) shopManualRefreshesUsed = nbt.method_10550("ShopManualRefreshesUsed");

        // A fresh map replaces the old one so purchases from a previous load never leak in.
        shopDailyPurchases = new HashMap<>();
        if (nbt.method_10573("ShopDailyPurchases", 10)) {
            net.minecraft.class_2487 purchasesTag = nbt.method_10562("ShopDailyPurchases");
            for (String key : purchasesTag.method_10541()) {
// Once the shop pool is loaded, counts for items no longer in it are dropped; before it loads
// every key is kept.
if (ShopPool.isLoaded() && !ShopPool.containsItem(key)) continue;
                shopDailyPurchases.put(key, purchasesTag.method_10550(key));
            }
        }

        if (nbt.method_10573("DailyEmeraldGenerated", 3)) dailyEmeraldGenerated = nbt.method_10550("DailyEmeraldGenerated");
        if (nbt.method_10573("LastExportDay", 4)) lastExportDay = nbt.method_10537("LastExportDay");
        // Origin, direction and descend count are only read together with the state, keeping them
        // consistent.
        if (nbt.method_10573("AutonomousState", 8)) {
            autonomousState = AutonomousState.fromName(nbt.method_10558("AutonomousState"));
            autonomousOriginX = nbt.method_10550("AutonomousOriginX");
            autonomousOriginY = nbt.method_10550("AutonomousOriginY");
            autonomousOriginZ = nbt.method_10550("AutonomousOriginZ");
            class_2350 dir = class_2350.method_10168(nbt.method_10558("AutonomousDirection"));
            // Only horizontal directions are accepted; an unknown name or up/down falls back to
            // north.
            autonomousDirection = (dir != null && dir.method_10166().method_10179()) ? dir : class_2350.field_11043;
            autonomousDescendCount = nbt.method_10550("AutonomousDescendCount");
        }

        // Restored quietly so loading a world does not announce a mode change.
        if (nbt.method_10573("Mode", 8)) {
            // Restore the mode without announcing the change
            setMode(CompanionMode.fromName(nbt.method_10558("Mode")), false);
        }
        // The guard position is only restored when all three coordinates are present as ints.
        if (nbt.method_10573("GuardX", 3) && nbt.method_10573("GuardY", 3) && nbt.method_10573("GuardZ", 3)) {
            guardPos = new class_2338(nbt.method_10550("GuardX"), nbt.method_10550("GuardY"), nbt.method_10550("GuardZ"));
        }
        if (nbt.method_10573("Level", 3)) this.field_6011.method_12778(LEVEL, nbt.method_10550("Level"));
        if (nbt.method_10573("XP",    3)) this.field_6011.method_12778(XP,    nbt.method_10550("XP"));
        if (nbt.method_10573("ResetCount", 3)) this.field_6011.method_12778(RESET_COUNT, nbt.method_10550("ResetCount"));
        if (nbt.method_10573("ArcheryProficiency", 3)) setArcheryProficiency(nbt.method_10550("ArcheryProficiency"));
        if (nbt.method_10573("CompanionClass", 8))
            this.field_6011.method_12778(COMPANION_CLASS, nbt.method_10558("CompanionClass"));
        if (nbt.method_10573("Tier", 8))
            this.field_6011.method_12778(TIER, nbt.method_10558("Tier"));
        // Unknown skill and innate ids are logged and skipped, so a save from a build with extra
        // entries still loads.
        unlockedSkills.clear();
        unlockedInnates.clear();
        if (nbt.method_10573("UnlockedSkills", 9)) {
            class_2499 skillsList = nbt.method_10554("UnlockedSkills", 8);
            for (int i = 0; i < skillsList.size(); i++) {
                String id = skillsList.method_10608(i);
                java.util.Optional<Skill> known = Skill.tryFromId(id);
                if (known.isPresent()) unlockedSkills.add(known.get());
                else CompanionAI.LOGGER.warn("Skill id desconhecido no save, ignorando: {}", id);
            }
        }
        if (nbt.method_10573("UnlockedInnates", 9)) {
            class_2499 innatesList = nbt.method_10554("UnlockedInnates", 8);
            for (int i = 0; i < innatesList.size(); i++) {
                String id = innatesList.method_10608(i);
                java.util.Optional<InnateEnchant> known = InnateEnchant.tryFromId(id);
                if (known.isPresent()) unlockedInnates.add(known.get());
                else CompanionAI.LOGGER.warn("InnateEnchant id desconhecido no save, ignorando: {}", id);
            }
        }
        // Sync runs after skills, innates, level and class are all read so the client gets one
        // consistent snapshot.
        syncProgressionToClient();
        syncStationToClient();
        reviveUsedThisCycle      = nbt.method_10577("ReviveUsedThisCycle");
        castWitherCooldown      = nbt.method_10550("CastWitherCooldown");
        castLevitationCooldown  = nbt.method_10550("CastLevitationCooldown");
        lethalGuardCooldown      = nbt.method_10550("LethalGuardCooldown");
        lastStandCooldown        = nbt.method_10550("LastStandCooldown");
        shadowStrikeCooldown     = nbt.method_10550("ShadowStrikeCooldown");
        emergencyHealCooldown  = nbt.method_10550("EmergencyHealCooldown");
        survivalInstinctCooldown = nbt.method_10550("SurvivalInstinctCooldown");
        // -1 marks stamina as not yet initialized when the save has none.
        stamina  = nbt.method_10545("Stamina") ? nbt.method_10583("Stamina") : -1f;
        staminaZone = nbt.method_10550("StaminaZone");
        // Modifiers are reapplied because attribute modifiers for the stamina zone are derived
        // from it, not restored directly.
        applyStaminaModifiers(staminaZone);

        // Cooldowns persistidos por skill
        skillCooldowns.clear();
        // Each entry is a compound with a skill id and tick count; unknown skill ids are dropped
        // silently.
        if (nbt.method_10573("SkillCooldowns", 9)) { // 9 = NbtList
            class_2499 cdList = nbt.method_10554("SkillCooldowns", 10); // 10 = NbtCompound
            for (int i = 0; i < cdList.size(); i++) {
                class_2487 cdEntry = cdList.method_10602(i);
                Skill.tryFromId(cdEntry.method_10558("skill"))
                     .ifPresent(s -> setCooldown(s, cdEntry.method_10550("ticks")));
            }
                }
        // Migração: saves antigos usavam chaves escalares
        if (nbt.method_10545("CastLightningCooldown"))
            setCooldown(Skill.SPELL_LANCER_CAST_LIGHTNING, nbt.method_10550("CastLightningCooldown"));
        // Old scalar keys are read after the list, so they override list entries for the same
        // skill.
        if (nbt.method_10545("CastMaremotoCooldown"))
            setCooldown(Skill.SPELL_LANCER_CAST_TIDAL_WAVE, nbt.method_10550("CastMaremotoCooldown"));
        if (nbt.method_10545("CastCataclysmicCooldown"))
            setCooldown(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT, nbt.method_10550("CastCataclysmicCooldown"));

        spectralUuids.clear();
        if (nbt.method_10573("SpectralUuids", 9)) {
            // Type 11 is an int array, the form UUIDs are stored in.
            class_2499 spectralUuidList = nbt.method_10554("SpectralUuids", 11);
            for (int i = 0; i < spectralUuidList.size(); i++) {
                spectralUuids.add(class_2512.method_25930(spectralUuidList.method_10534(i)));
            }
        }
        spectralRespawnCooldown = nbt.method_10550("SpectralRespawnCooldown");

        if (nbt.method_25928("SnowGolemUuid")) {
            snowGolemUuid = nbt.method_25926("SnowGolemUuid");
        } else {
            snowGolemUuid = null;
        }
        snowGolemRespawnCooldown = nbt.method_10550("SnowGolemRespawnCooldown");

        if (nbt.method_25928("VoidMarkTarget")) {
            voidMarkTarget = nbt.method_25926("VoidMarkTarget");
            voidMarkExpiry = nbt.method_10550("VoidMarkExpiry");
        } else {
            voidMarkTarget = null;
            voidMarkExpiry = 0;
        }
        // A revive is queued whenever spectral summons were saved, so they can be reattached or
        // respawned after load.
        pendingSpectralRevive = !spectralUuids.isEmpty();

        // Bumps and skill modifiers are recomputed last, after every field they depend on has been
        // loaded.
        recalculateBumps();
        for (Skill s : unlockedSkills) applySkillModifier(s);
    }

}
