package com.sytabex.companionai.entity;

import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.progression.runtime.AldeaoChestInventory;
import com.sytabex.companionai.progression.runtime.AutonomousState;
import com.sytabex.companionai.progression.runtime.OreChestInventory;
import com.sytabex.companionai.station.PortableStation;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1262;
import net.minecraft.class_1277;
import net.minecraft.class_1296;
import net.minecraft.class_1321;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2371;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2519;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

public class CompanionEntity extends class_1321 {

    // ── Sincronizadas ─────────────────────────────────────────────────────────

    private static final class_2940<Integer> LEVEL =
        class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> XP =
        class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> RESET_COUNT =
        class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> ARCHERY_PROFICIENCY =
        class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);

    // Per-companion brewing toggles.
    private static final class_2940<Boolean> BREWING_ENABLED =
        class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> BREW_UPGRADE_ENABLED =
        class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);

    // Pseudo-downed state.
    private int     downedTimer = 0;
    /** Pseudo-death limiter: uses today. */
    private int     pseudoDeathUsesToday = 0;
    /** Pseudo-death limiter: day of the last use. */
    private long    pseudoDeathLastDay = -1L;

    private final class_1277 inventory        = new class_1277(27);
    private final class_1277 runes            = new class_1277(5);
    private final class_1277 backpackSlot     = new class_1277(1);
    private final class_1277 backpackContents = new class_1277(27);
    private final class_1277 flowerpot        = new class_1277(1);
    private final CompanionMemory memory = new CompanionMemory();

    // Portable crafting station.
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
    private final Set<String> allowedPotions = new HashSet<>();
    private int brewProgress = 0;
    private final class_1277 brewStand = new class_1277(4);
    private final class_1277 recycleBench = new class_1277(6);
    private int recycleProgress = 0;
    private boolean recycleAuto = false;
    private final Set<String> recycleAllowed = new HashSet<>();
    private int followRange = 1;
    private int equipVisibility = 63;
    private int manualBrewProgress = 0;
    private boolean auraVisualsEnabled = true;
    private boolean killHostileInFollow = true;
    private boolean killAnimalInFollow = false;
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
    private int lastStandCooldown = 0;
    private final Map<Skill, int[]> skillUpgrades = new EnumMap<>(Skill.class);
    private int peakLevel = 1;
    private final Map<Skill, Integer> skillCooldowns = new EnumMap<>(Skill.class);
    @Nullable
    private UUID snowGolemUuid;
    private int snowGolemRespawnCooldown = 0;
    @Nullable
    private UUID voidMarkTarget;
    private int voidMarkExpiry = 0;
    private final Set<UUID> spectralUuids = new HashSet<>();
    private int spectralRespawnCooldown = 0;
    private int shadowStrikeCooldown = 0;
    private int emergencyHealCooldown = 0;
    private int survivalInstinctCooldown = 0;
    private float stamina = -1.0F;
    private int staminaZone = 0;
    private long nextPetAffectionTime = 0L;
    /** Epithet picked for this companion. */
    private String chosenEpithet = "";

    /**
     * Spawns particles at about body height on the server only; clients skip this entirely. The
     * rich version adds a second particle burst and a sound.
     */
    private void bondGlanceParticles(boolean rich) {
        if (!(method_37908() instanceof class_3218 sl)) return;
        sl.method_14199(class_2398.field_11201,
            method_23317(), method_23323(1.0), method_23321(),
            rich ? 6 : 2, 0.4, 0.5, 0.4, 0);
        if (rich) {
            sl.method_14199(class_2398.field_11211,
                method_23317(), method_23323(1.0), method_23321(),
                5, 0.4, 0.5, 0.4, 0);
            sl.method_8396(null, method_24515(), class_3417.field_26980, class_3419.field_15254, 0.5F, 1.2F);
        }
    }

    // ── Floricultura ──────────────────────────────────────────────────────────

    // While the flowerpot holds something, grows the class's favourite flower up to 16 stored.
    private void tickFloriculture() {
        // An empty flowerpot stops growth entirely. Whatever it holds only enables growth and is
        // never the flower that gets produced.
        if (flowerpot.method_5438(0).method_7960()) return;
        class_1792 flower = CompanionFavorites.favoriteFlower(getCompanionClass());
        // The cap is 16 of the favourite flower already stored, so one tick can raise the count
        // from 15 to 16 at most.
        if (countStored(flower) >= 16) return;
        class_1799 leftover = addToInventoryOrBackpack(new class_1799(flower));
        // Particles show only when the whole flower fit; if it was left over, there is no visual
        // feedback, and the returned leftover is not used here.
        if (leftover.method_7960() && method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11211,
                method_23317(), method_23323(1.0), method_23321(), 3, 0.3, 0.4, 0.3, 0);
        }
    }

    // ── Misc overrides ────────────────────────────────────────────────────────

    public CompanionEntity getBreedOffspring(class_3218 level, class_1296 parent) { return null; }

    @Override
    public boolean method_6481(class_1799 stack) {
        // Always returns false, so no item counts as breeding food for this entity.
        return false;
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    @Override
    public void method_5652(class_2487 tag) {
        // Cosmetic hold and bow practice end before anything is written, so a saved companion
        // never reloads stuck in either temporary state.
        endCosmeticHold();
        endBowPractice();
        // The superclass writes its base data first; every key below is added on top of that tag,
        // so none of these names may reuse a key the superclass writes.
        super.method_5652(tag);
        tag.method_10566("Inventory", inventory.method_7660(method_56673()));
        // The target position is packed into one long and is only written when set; an absent key
        // means no practice target.
        if (practiceTargetPos != null) tag.method_10544("PracticeTarget", practiceTargetPos.method_10063());
        tag.method_10566("Runes", runes.method_7660(method_56673()));
        tag.method_10566("Backpack", backpackSlot.method_7660(method_56673()));
        tag.method_10566("BackpackContents", backpackContents.method_7660(method_56673()));
        tag.method_10566("Flowerpot", flowerpot.method_7660(method_56673()));
        memory.save(tag);
        station.save(tag);
        tag.method_10569("FurnaceBurn", furnaceBurnTicks);
        tag.method_10569("RecycleBurn", recycleBurnTicks);
        tag.method_10569("FurnaceProgress", furnaceCookProgress);
        // Potion ids are joined with commas into one string, so an id that contains a comma would
        // split into two on read. An empty set is saved as an empty string.
        tag.method_10582("AllowedPotions", String.join(",", allowedPotions));
        tag.method_10556("BrewingEnabled", field_6011.method_12789(BREWING_ENABLED));
        tag.method_10556("BrewUpgradeEnabled", field_6011.method_12789(BREW_UPGRADE_ENABLED));
        tag.method_10569("BrewProgress", brewProgress);
        // The brewing stand and recycle bench are copied into fixed-size lists of the same length
        // as the container, so each stack keeps its slot index in the saved tag. Empty slots stay
        // empty stacks and keep the positions lined up.
        net.minecraft.class_2487 brewTag = new net.minecraft.class_2487();
        net.minecraft.class_2371<net.minecraft.class_1799> brewItems =
            net.minecraft.class_2371.method_10213(brewStand.method_5439(), net.minecraft.class_1799.field_8037);
        for (int i = 0; i < brewStand.method_5439(); i++) brewItems.set(i, brewStand.method_5438(i));
        // The boolean argument is passed as true so the items list is written even when every slot
        // is empty.
        net.minecraft.class_1262.method_5427(brewTag, brewItems, true, method_56673());
        tag.method_10566("BrewStandV2", brewTag);
        net.minecraft.class_2371<net.minecraft.class_1799> benchItems =
            net.minecraft.class_2371.method_10213(recycleBench.method_5439(), net.minecraft.class_1799.field_8037);
        for (int i = 0; i < recycleBench.method_5439(); i++) benchItems.set(i, recycleBench.method_5438(i));
        net.minecraft.class_2487 benchTag = new net.minecraft.class_2487();
        net.minecraft.class_1262.method_5427(benchTag, benchItems, true, method_56673());
        tag.method_10566("RecycleBenchV2", benchTag);
        tag.method_10569("RecycleProgress", recycleProgress);
        tag.method_10582("SkillUpgrades", SkillUpgrades.serialize(skillUpgrades));
        tag.method_10569("PeakLevel", peakLevel);
        tag.method_10569("EquipVisibility", equipVisibility);
        tag.method_10569("FollowRange", followRange);
        tag.method_10556("RecycleAuto", recycleAuto);
        // Uses the same comma-joined format as the allowed potions, with the same limit on ids
        // that contain commas.
        tag.method_10582("RecycleAllowed", String.join(",", recycleAllowed));
        tag.method_10569("ManualBrewProgress", manualBrewProgress);
        tag.method_10544("RngLastUseDay", rngLastUseDay);
        tag.method_10569("SkinVariant", getSkinVariant());
        tag.method_10544("NextPetAffection", nextPetAffectionTime);
        // Pseudo-downed state.
        tag.method_10569("PseudoDeathUses", pseudoDeathUsesToday);
        tag.method_10544("PseudoDeathDay", pseudoDeathLastDay);
        tag.method_10556("Downed", isDowned());
        // The timer is only written while downed, so a load that finds no timer should treat it as
        // not running.
        if (isDowned()) tag.method_10569("DownedTimer", downedTimer);
        // Storage chests.
        tag.method_10566("OreChest", oreChestInventory.createTag(method_56673()));
        tag.method_10566("AldeaoChest", aldeaoChestInventory.createTag(method_56673()));
        tag.method_10556("VillagerFishEnabled", villagerFishEnabled);
        tag.method_10556("ChopEnabled", chopEnabled);
        tag.method_10556("MineEnabled", mineEnabled);
        tag.method_10556("DigToOreEnabled", digToOreEnabled);
        // Uses the same comma-joined format as the allowed potions, with the same limit on ids
        // that contain commas.
        tag.method_10582("DeniedOres", String.join(",", deniedOreTypes));
        tag.method_10556("AuraVisualsEnabled", auraVisualsEnabled);
        tag.method_10556("KillHostileInFollow", killHostileInFollow);
        tag.method_10556("KillAnimalInFollow", killAnimalInFollow);
        tag.method_10569("CraftToolsMode", craftToolsMode);
        tag.method_10569("CraftArmorMode", craftArmorMode);
        tag.method_10556("SelfEnchantEnabled", selfEnchantEnabled);
        tag.method_10556("PlaceTorchEnabled", placeTorchEnabled);
        tag.method_10556("SmeltOreEnabled", smeltOreEnabled);
        tag.method_10556("AutoCollectEnabled", autoCollectEnabled);
        tag.method_10556("EpithetEnabled", epithetEnabled);
        tag.method_10582("ChosenEpithet", chosenEpithet);
        tag.method_10556("StoreInChestsEnabled", storeInChestsEnabled);
        tag.method_10556("AnimalCareEnabled", animalCareEnabled);
        // Unlike the comma-joined sets above, the pickup XP types are saved as a list of string
        // tags, one per entry.
        net.minecraft.class_2499 xpTypesTag = new net.minecraft.class_2499();
        for (String t : pickupXpTypes) xpTypesTag.add(net.minecraft.class_2519.method_23256(t));
        tag.method_10566("PickupXpTypes", xpTypesTag);
        tag.method_10556("BeekeeperEnabled", beekeeperEnabled);
        tag.method_10556("ComposterEnabled", composterEnabled);
        tag.method_10544("ShopRotationSeed", shopRotationSeed);
        tag.method_10544("ShopLastRefreshDay", shopLastRefreshDay);
        tag.method_10569("ShopManualRefreshesUsed", shopManualRefreshesUsed);
        net.minecraft.class_2487 purchTag = new net.minecraft.class_2487();
        // Each item key becomes its own int entry in a child tag, so purchase counts stay separate
        // per key.
        for (var e : shopDailyPurchases.entrySet()) purchTag.method_10569(e.getKey(), e.getValue());
        tag.method_10566("ShopDailyPurchases", purchTag);
        tag.method_10569("DailyEmeraldGenerated", dailyEmeraldGenerated);
        tag.method_10544("LastExportDay", lastExportDay);
        // Enum values are stored by name(), so renaming an AutonomousState or direction constant
        // stops older saves from matching it.
        tag.method_10582("AutonomousState", autonomousState.name());
        tag.method_10569("AutonomousOriginX", autonomousOriginX);
        tag.method_10569("AutonomousOriginY", autonomousOriginY);
        tag.method_10569("AutonomousOriginZ", autonomousOriginZ);
        tag.method_10582("AutonomousDirection", autonomousDirection.name());
        tag.method_10569("AutonomousDescendCount", autonomousDescendCount);
        // The mode is stored by its enum name, so the same rule about renaming constants applies.
        tag.method_10582("Mode", getMode().name());
        // The guard position is stored as three separate ints and only when set; a load that finds
        // no GuardX should leave the guard unset.
        if (guardPos != null) {
            tag.method_10569("GuardX", guardPos.method_10263());
            tag.method_10569("GuardY", guardPos.method_10264());
            tag.method_10569("GuardZ", guardPos.method_10260());
        }

        // These values live in the synced tracker rather than in fields, so they are read back
        // from the tracker at save time.
        tag.method_10569("Level",      field_6011.method_12789(LEVEL));
        tag.method_10569("XP",         field_6011.method_12789(XP));
        tag.method_10569("ResetCount", field_6011.method_12789(RESET_COUNT));
        tag.method_10569("ArcheryProficiency", field_6011.method_12789(ARCHERY_PROFICIENCY));
        // The class and tier are stored by their string ids rather than by enum name.
        tag.method_10582("CompanionClass", getCompanionClass().getId());
        tag.method_10582("Tier", getTier().getId());

        net.minecraft.class_2499 skillsTag = new net.minecraft.class_2499();
        // Skills and innate enchants are stored by getId(), so those ids must stay stable across
        // releases.
        for (Skill sk : unlockedSkills)
            skillsTag.add(net.minecraft.class_2519.method_23256(sk.getId()));
        tag.method_10566("UnlockedSkills", skillsTag);

        net.minecraft.class_2499 innatesTag = new net.minecraft.class_2499();
        for (InnateEnchant ie : unlockedInnates)
            innatesTag.add(net.minecraft.class_2519.method_23256(ie.getId()));
        tag.method_10566("UnlockedInnates", innatesTag);

        tag.method_10556("ReviveUsedThisCycle", reviveUsedThisCycle);

        tag.method_10569("CastWitherCooldown",   castWitherCooldown);
        tag.method_10569("CastLevitationCooldown", castLevitationCooldown);
        tag.method_10569("LethalGuardCooldown",  lethalGuardCooldown);
        tag.method_10569("LastStandCooldown",    lastStandCooldown);
        tag.method_10569("ShadowStrikeCooldown",    shadowStrikeCooldown);
        tag.method_10569("EmergencyHealCooldown",   emergencyHealCooldown);
        tag.method_10569("SurvivalInstinctCooldown", survivalInstinctCooldown);
        // Stamina starts at -1 in its field, and that value is written unchanged here.
        tag.method_10548("Stamina", stamina);
        tag.method_10569("StaminaZone", staminaZone);

        // Only cooldowns still running are written.
        net.minecraft.class_2499 cdList = new net.minecraft.class_2499();
        for (var e : skillCooldowns.entrySet()) {
            int cd = e.getValue();
            if (cd > 0) {
                net.minecraft.class_2487 entry = new net.minecraft.class_2487();
                entry.method_10582("skill", e.getKey().getId());
                entry.method_10569("ticks", cd);
                cdList.add(entry);
            }
        }
        tag.method_10566("SkillCooldowns", cdList);

        net.minecraft.class_2499 spectralList = new net.minecraft.class_2499();
        // Each spectral UUID is written through the UUID codec into its own list entry.
        for (java.util.UUID u : spectralUuids) spectralList.add(net.minecraft.class_2512.method_25929(u));
        tag.method_10566("SpectralUuids", spectralList);
        tag.method_10569("SpectralRespawnCooldown", spectralRespawnCooldown);

        // The golem UUID is only written when one exists, while its respawn cooldown is always
        // written.
        if (snowGolemUuid != null) tag.method_25927("SnowGolemUuid", snowGolemUuid);
        tag.method_10569("SnowGolemRespawnCooldown", snowGolemRespawnCooldown);

        // The expiry is only meaningful together with a target, so both are written together or
        // not at all.
        if (voidMarkTarget != null) {
            tag.method_25927("VoidMarkTarget", voidMarkTarget);
            tag.method_10569("VoidMarkExpiry", voidMarkExpiry);
        }
    }

}
