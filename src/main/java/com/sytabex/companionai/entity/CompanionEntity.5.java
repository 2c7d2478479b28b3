package com.sytabex.companionai.entity;
import com.sytabex.companionai.alchemy.PotionCatalog;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.menu.FilteredAldeaoChestMenu;
import com.sytabex.companionai.menu.FilteredOreChestMenu;
import com.sytabex.companionai.mining.OreCatalog;
import com.sytabex.companionai.progression.CompanionAdvancements;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.CompanionTier;
import com.sytabex.companionai.progression.InnateEnchant;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.AldeaoChestView;
import com.sytabex.companionai.progression.runtime.OreChestView;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.station.PortableStation;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_1277;
import net.minecraft.class_1308;
import net.minecraft.class_1321;
import net.minecraft.class_1569;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_4135;
import net.minecraft.class_5134;
import net.minecraft.class_747;
import net.minecraft.class_7923;

public class CompanionEntity extends class_1321 {
    private static final class_2940<Integer> LEVEL =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> XP =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> RESET_COUNT =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> ARCHERY_PROFICIENCY =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<String> SYNCED_DENIED_ORES =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private static final class_2940<Integer> PEAK_LEVEL =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> BREWING_ENABLED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> BREW_UPGRADE_ENABLED =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13323);
    private static final class_2940<String> SYNCED_ALLOWED_POTIONS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);
    private int pseudoDeathUsesToday = 0;

    private final class_1277 inventory = new class_1277(27);
    /** Central móvel de crafting — ver PortableStation. */
    private final PortableStation station = new PortableStation();
    private final Set<Skill> unlockedSkills = EnumSet.noneOf(Skill.class);
    private final Set<InnateEnchant> unlockedInnates = EnumSet.noneOf(InnateEnchant.class);
    private boolean chopEnabled = true;
    /** Toggle de mineração geral — simetria com a árvore. Default ON. */
    private boolean mineEnabled = true;
    /** Cavar até minério. Default OFF. */
    private boolean digToOreEnabled = false;
    /** Tipos de minério PROIBIDOS pelo jogador (deny-list). Vazio = tudo
     * permitido. Sync ao cliente via SYNCED_DENIED_ORES. */
    private final Set<String> deniedOreTypes = new HashSet<>();
    /** Poções que o Aldeão pode BREWAR sozinho (whitelist por chave).
     * Vazio = nenhuma. Sync via SYNCED_ALLOWED_POTIONS. */
    private final Set<String> allowedPotions = new HashSet<>();
    /** Visuais de aura/presença. On por default. */
    private boolean auraVisualsEnabled = true;
    /** Toggle de combate de follow (caça hostis ao lado do dono). Default ON. */
    private boolean killHostileInFollow = true;
    /** Toggle de caça a animais em follow. Default OFF. */
    private boolean killAnimalInFollow = false;
    /** Auto-craft de ferramentas/armas, 3 modos:
     * 0=off · 1=GLOBAL (default) · 2=DIRIGIDO. */
    private int craftToolsMode = 1;
    /** Auto-craft de armadura: mesmo vocabulário do craftToolsMode
     * (0=off · 1=GLOBAL · 2=DIRIGIDO). Default OFF. */
    private int craftArmorMode = 0;
    /** Toggle "Ferraria" — auto-encantar o próprio equipamento. Off por default. */
    private boolean selfEnchantEnabled = false;
    /** Toggle de auto-colocar tochas. Off por default. */
    private boolean placeTorchEnabled = false;
    /** Toggle "Fornalheiro" — auto-fundir minério. Default OFF. */
    private boolean smeltOreEnabled = false;
    /** Toggle "Coletador" — auto-coleta de item dropado. Default ON. */
    private boolean autoCollectEnabled = true;
    /** Armazenar em baús posicionados (default OFF, toggle). */
    private boolean storeInChestsEnabled = false;
    /** Cuidado com Animais (default OFF, toggle). */
    private boolean animalCareEnabled = false;
    /** Tipos de item já rendidos XP de pickup (IDs). */
    private final Set<String> pickupXpTypes = new HashSet<>();
    /** Apicultor (default OFF, toggle). */
    private boolean beekeeperEnabled = false;
    /** Compostadeiro (default ON, toggle). */
    private boolean composterEnabled = true;
    /** Seed do embaralho da loja. */
    private long shopRotationSeed = 0L;
    /** Compras do dia por ID de item. */
    private Map<String, Integer> shopDailyPurchases = new HashMap<>();
    /** Dia em que a loja foi resetada. */
    private long shopLastRefreshDay = -1L;
    /** Refreshes manuais usados no dia. */
    private int shopManualRefreshesUsed = 0;
    /** Esmeraldas geradas hoje. */
    private int dailyEmeraldGenerated = 0;
    /** Último dia em que exportou esmeralda. */
    private long lastExportDay = -1L;
    /** Reviver o dono já consumido no ciclo atual? Reseta no renascer. */
    private boolean reviveUsedThisCycle = false;
    /** Maior nível já alcançado. */
    private int peakLevel = 1;

    public String debugChop() {
        StringBuilder sb = new StringBuilder("[Corte] ");
        sb.append("skill=").append(hasSkill(Skill.CHOP_AND_REPLANT));
        sb.append(" toggle=").append(chopEnabled);
        sb.append(" sentado=").append(method_24345());
        sb.append(" modo=").append(getMode());
        boolean hostiles = !this.method_37908().method_8390(class_1308.class,
                this.method_5829().method_1014(16.0),
                (e) -> e instanceof class_1569 && e.method_5805()).isEmpty();
        sb.append(" hostis16=").append(hostiles);
        // Varredura manual de todos os troncos num raio de 16 blocos
        int logs = 0;
        int qualifies = 0;
        class_2338 nearest = null;
        double best = Double.MAX_VALUE;
        class_2338 c = this.method_24515();
        // The box spans 33×9×33 blocks around the entity, ±16 horizontally and ±4 vertically.
        for (class_2338 p : class_2338.method_10097(
                c.method_10069(-16, -4, -16), c.method_10069(16, 4, 16))) {
            // Unloaded positions are skipped before their state is read.
            if (!this.method_37908().method_8477(p)) continue;
            class_2680 st = this.method_37908().method_8320(p);
            if (!SkillRuntimeHandler.isCoveredTreeLog(st)) continue;
            logs++;
            class_2248 lb = st.method_26204();
            // Skips logs that sit on the same log block, so only the base of each trunk is counted
            // as a candidate.
            if (this.method_37908().method_8320(p.method_10074()).method_27852(lb)) continue; // pular se embaixo for o mesmo tronco
            // The base must rest on a block in the tag checked here, otherwise it does not
            // qualify.
            if (!this.method_37908().method_8320(p.method_10074())
                    .method_26164(class_3481.field_29822)) continue;
            if (!SkillRuntimeHandler.isMatureTree(this.method_37908(), p, lb)) continue;
            qualifies++;
            // This is the squared distance. The square root is taken only for display, as whole
            // blocks.
            double d = p.method_10262(c);
            // The position is copied because the iterator returns a mutable position that is
            // reused.
            if (d < best) { best = d; nearest = p.method_10062(); }
        }
        sb.append(" logs16=").append(logs).append(" qualificam=").append(qualifies);
        sb.append(" maisProx=").append(nearest == null ? "nenhuma"
                : nearest.method_23854() + " ~" + (int) Math.sqrt(best) + "b");
        sb.append(" alvo=").append(this.method_5968() != null);
        sb.append(" navegando=").append(!this.method_5942().method_6357());
        sb.append(" rodando=[");
        boolean first = true;
        // Only goals that are currently running are listed.
        for (class_4135 w : this.field_6201.method_35115()) {
            if (!w.method_19056()) continue;
            if (!first) sb.append(",");
            sb.append(w.method_19058().getClass().getSimpleName());
            first = false;
        }
        sb.append("]");
        return sb.toString();
    }

    /** Toggle de mineração geral (simetria com chop). */
    public boolean isMineEnabled() { return mineEnabled; }
    public void setMineEnabled(boolean enabled) { this.mineEnabled = enabled; }

    public boolean isDigToOreEnabled() { return digToOreEnabled; }
    public void setDigToOreEnabled(boolean enabled) { this.digToOreEnabled = enabled; }

    /** Minério liberado? (deny-list — tipos desconhecidos são liberados). */
    public boolean isOreAllowed(class_2680 state) {
        // An empty deny-list short-circuits without needing a type lookup.
        if (deniedOreTypes.isEmpty()) return true;
        String key = OreCatalog.typeKeyOf(state);
        // A state with no known type key is always allowed.
        return key == null || !deniedOreTypes.contains(key);
    }

    public boolean isOreTypeDenied(String typeKey) { return deniedOreTypes.contains(typeKey); }
    public void setOreTypeDenied(String typeKey, boolean denied) {
        // add/remove report whether the set changed. The synced string is rewritten only then,
        // joined by commas in the set's iteration order.
        boolean changed = denied ? deniedOreTypes.add(typeKey) : deniedOreTypes.remove(typeKey);
        if (changed) this.field_6011.method_12778(SYNCED_DENIED_ORES, String.join(",", deniedOreTypes));
    }
    /** "Bloquear tudo". */
    public void denyAllOreTypes() {
        for (OreCatalog.OreType t : OreCatalog.types()) deniedOreTypes.add(t.key());
        // The sync is written unconditionally, even if every type was already denied.
        this.field_6011.method_12778(SYNCED_DENIED_ORES, String.join(",", deniedOreTypes));
    }
    /** "Permitir tudo". */
    public void allowAllOreTypes() {
        // Returns early when nothing is denied, so no needless sync write happens.
        if (deniedOreTypes.isEmpty()) return;
        deniedOreTypes.clear();
        this.field_6011.method_12778(SYNCED_DENIED_ORES, "");
    }
    public String getSyncedDeniedOres() { return this.field_6011.method_12789(SYNCED_DENIED_ORES); }

    /** Poção liberada para o Aldeão brewar sozinho? (whitelist por chave). */
    public boolean isPotionAllowed(String key) { return allowedPotions.contains(key); }
    public void setPotionAllowed(String key, boolean allowed) {
        // Works like the ore deny-list but inverted: potions are a whitelist, and an empty set
        // means none are allowed.
        boolean changed = allowed ? allowedPotions.add(key) : allowedPotions.remove(key);
        if (changed) this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, String.join(",", allowedPotions));
    }
    /** "Todas" — marca cada variante brewável. */
    public void allowAllPotions() {
        for (PotionCatalog.BrewablePotion p : PotionCatalog.all()) allowedPotions.add(p.key());
        this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, String.join(",", allowedPotions));
    }
    /** "Nenhuma". */
    public void denyAllPotions() {
        // Returns early when nothing is allowed.
        if (allowedPotions.isEmpty()) return;
        allowedPotions.clear();
        this.field_6011.method_12778(SYNCED_ALLOWED_POTIONS, "");
    }
    public String getSyncedAllowedPotions() { return this.field_6011.method_12789(SYNCED_ALLOWED_POTIONS); }

    /** Aldeão brewer — toggle manual. */
    public boolean isBrewingEnabled() { return this.field_6011.method_12789(BREWING_ENABLED); }
    public void setBrewingEnabled(boolean on) { this.field_6011.method_12778(BREWING_ENABLED, on); }
    /** Aldeão brewer — upgrade. */
    public boolean isBrewUpgradeEnabled() { return this.field_6011.method_12789(BREW_UPGRADE_ENABLED); }
    public void setBrewUpgradeEnabled(boolean on) { this.field_6011.method_12778(BREW_UPGRADE_ENABLED, on); }

    /** Debug: destrava a estação de poções, libera todas as poções e supre insumos. */
    public void debugSetupBrewing() {
        // Unlocking and syncing happen before potions are allowed, then starter ingredients are
        // added to the inventory.
        this.station.set(PortableStation.Service.BREWING, PortableStation.State.UNLOCKED);
        syncStationToClient();
        allowAllPotions();
        inventory.method_5491(new class_1799(class_1802.field_8469, 16));
        inventory.method_5491(new class_1799(class_1802.field_8790, 16));
        inventory.method_5491(new class_1799(class_1802.field_8479, 8));
        inventory.method_5491(new class_1799(class_1802.field_8597, 8));
        inventory.method_5491(new class_1799(class_1802.field_8183, 8));
    }

    public boolean isAuraVisualsEnabled() { return auraVisualsEnabled; }
    public void setAuraVisualsEnabled(boolean enabled) { this.auraVisualsEnabled = enabled; }

    /** Se true (default), o guardião caça hostis durante o follow. */
    public boolean isKillHostileInFollow() { return killHostileInFollow; }
    public void setKillHostileInFollow(boolean v) { this.killHostileInFollow = v; }
    /** Se true (default OFF), a caça estende para animais no follow. */
    public boolean isKillAnimalInFollow() { return killAnimalInFollow; }
    public void setKillAnimalInFollow(boolean v) { this.killAnimalInFollow = v; }
    /** Modo do auto-craft de ferramentas/armas:
     * 0=off · 1=global · 2=dirigido. */
    public int getCraftToolsMode() { return craftToolsMode; }
    /** Clamp defensivo em 0–2. */
    public void setCraftToolsMode(int m) { this.craftToolsMode = Math.max(0, Math.min(2, m)); }
    /** Cicla 0→1→2→0. */
    public void cycleCraftToolsMode() { this.craftToolsMode = (craftToolsMode + 1) % 3; }
    /** Modo do auto-craft de armadura (mesmo vocabulário). */
    public int getCraftArmorMode() { return craftArmorMode; }
    public void setCraftArmorMode(int m) { this.craftArmorMode = Math.max(0, Math.min(2, m)); }
    public void cycleCraftArmorMode() { this.craftArmorMode = (craftArmorMode + 1) % 3; }
    /** Se true, o Aldeão auto-encanta o próprio equipamento. Off por default. */
    public boolean isSelfEnchantEnabled() { return selfEnchantEnabled; }
    public void setSelfEnchantEnabled(boolean v) { this.selfEnchantEnabled = v; }
    /** Auto-colocar tochas. Off por default. */
    public boolean isPlaceTorchEnabled() { return placeTorchEnabled; }
    public void setPlaceTorchEnabled(boolean v) { this.placeTorchEnabled = v; }
    /** Fornalheiro — auto-fundir minério. Off por default. */
    public boolean isSmeltOreEnabled() { return smeltOreEnabled; }
    public void setSmeltOreEnabled(boolean v) { this.smeltOreEnabled = v; }

    /** Coletador — auto-coleta de itens no chão. Default ON. */
    public boolean isAutoCollectEnabled() { return autoCollectEnabled; }
    public void setAutoCollectEnabled(boolean v) { this.autoCollectEnabled = v; }
    /** Toggle de armazenamento em baús. */
    public boolean isStoreInChestsEnabled() { return storeInChestsEnabled; }
    public void setStoreInChestsEnabled(boolean v) { this.storeInChestsEnabled = v; }
    /** Toggle do cuidado com animais. */
    public boolean isAnimalCareEnabled() { return animalCareEnabled; }
    public void setAnimalCareEnabled(boolean v) { this.animalCareEnabled = v; }

    /** Pickup XP uma vez por tipo de item (ID do registro); true se é a primeira vez. */
    public boolean markPickupTypeRewarded(class_1792 item) {
        String id = class_7923.field_41178
                .method_10221(item).toString();
        // Returns true only on the first add of a registry ID; later pickups of the same item
        // return false.
        return pickupXpTypes.add(id);
    }

    /** Apicultor (toggle, default OFF). */
    public boolean isBeekeeperEnabled() { return beekeeperEnabled; }
    public void setBeekeeperEnabled(boolean enabled) { this.beekeeperEnabled = enabled; }
    /** Compostadeiro (toggle, default ON). */
    public boolean isComposterEnabled() { return composterEnabled; }
    public void setComposterEnabled(boolean enabled) { this.composterEnabled = enabled; }

    /** Getters/setters da loja. */
    public long getShopRotationSeed() { return shopRotationSeed; }
    public void setShopRotationSeed(long v) { this.shopRotationSeed = v; }
    public Map<String, Integer> getShopDailyPurchases() { return shopDailyPurchases; }
    /**
     * The given map is stored as is, so later changes through either reference are shared.
     */
    public void setShopDailyPurchases(Map<String, Integer> v) { this.shopDailyPurchases = v; }
    public long getShopLastRefreshDay() { return shopLastRefreshDay; }
    public void setShopLastRefreshDay(long v) { this.shopLastRefreshDay = v; }
    public int getShopManualRefreshesUsed() { return shopManualRefreshesUsed; }
    public void setShopManualRefreshesUsed(int v) { this.shopManualRefreshesUsed = v; }
    public void incrementShopPurchase(String itemIdString) {
        // Counts start at 1 for a new ID and go up by one per call.
        this.shopDailyPurchases.merge(itemIdString, 1, Integer::sum);
    }
    /** Getters/setters da exportação. */
    public int getDailyEmeraldGenerated() { return dailyEmeraldGenerated; }
    public void setDailyEmeraldGenerated(int v) { this.dailyEmeraldGenerated = v; }
    public long getLastExportDay() { return lastExportDay; }
    public void setLastExportDay(long v) { this.lastExportDay = v; }

    /**
     * Abre o "Baú do Aldeão" pro player, com a capacidade efetiva;
     * acima de 27 slots usa seis linhas.
     */
    public void openAldeaoChest(class_3222 player) {
        int effectiveSize = SkillRuntimeHandler.aldeaoChestEffectiveSize(this);
        // More than 27 slots switches to the six-row layout; otherwise three rows are shown.
        boolean useSixRows = effectiveSize > 27;
        AldeaoChestView view = new AldeaoChestView(this, effectiveSize);
        player.method_17355(new class_747(
                (id, playerInv, p) -> useSixRows
                        ? FilteredAldeaoChestMenu.sixRows(id, playerInv, view)
                        : FilteredAldeaoChestMenu.threeRows(id, playerInv, view),
                class_2561.method_43471("companionai.menu.aldeao_chest")));
    }

    public void openOreChest(class_3222 player) {
        boolean expanded = hasSkill(Skill.MINER_ORE_CHEST_EXPANDED);
        // The ore chest is a fixed 54 or 27 slots, depending on the expanded skill.
        int effectiveSize = expanded ? 54 : 27;
        OreChestView view = new OreChestView(this, effectiveSize);
        player.method_17355(new class_747(
                (id, playerInv, p) -> expanded
                        ? FilteredOreChestMenu
                        .sixRows(id, playerInv, view)
                        : FilteredOreChestMenu
                        .threeRows(id, playerInv, view),
                class_2561.method_43471("companionai.menu.ore_chest")));
    }

    /**
     * Reviver o dono disponível? Exige a skill, uma vez por ciclo,
     * e o companheiro vivo e de pé.
     */
    public boolean hasReviveAvailable() {
        // Needs the skill, no revive used in this cycle, and the companion alive and not downed.
        return unlockedSkills.contains(Skill.REVIVE_OWNER)
                && !reviveUsedThisCycle && !isDowned() && this.method_5805();
    }
    public void consumeRevive() { reviveUsedThisCycle = true; }

    public boolean hasSkill(Skill skill) {
        return unlockedSkills.contains(skill);
    }

    /** Zera skills/innates destravados. */
    public void clearUnlockedProgression() {
        unlockedSkills.clear();
        unlockedInnates.clear();
        syncProgressionToClient();
    }

    public void setLevel(int level) {
        // Level stays in 1–200. Peak level only ever rises, so it survives renascer dropping the
        // level back to 1.
        int clamped = Math.max(1, Math.min(level, 200));
        this.field_6011.method_12778(LEVEL, clamped);
        if (clamped > peakLevel) {
            peakLevel = clamped;
            this.field_6011.method_12778(PEAK_LEVEL, clamped);
        }
        // Bumps are recalculated and skills synced on every call, even when the level is
        // unchanged.
        recalculateBumps();
        syncSkillsToLevel();
    }

    /**
     * Sincroniza o set de skills ao nível atual: destrava o que o nível
     * já permite e aplica os modifiers das skills novas.
     */
    private void syncSkillsToLevel() {
        int lv = getLevel();
        boolean changed = false;
        // Universais dependem APENAS do nível — independente da classe.
        for (Skill s : Skill.universals()) {
            // The add() call is the gate, so a skill already held never gets its modifier applied
            // twice. Lowering the level never removes skills here.
            if (s.getUnlockLevel() <= lv && unlockedSkills.add(s)) {
                applySkillModifier(s);
                changed = true;
            }
        }
        // Skills/innates de classe — desbloqueia por nível.
        CompanionClass cls = getCompanionClass();
        // The apprentice gets only universal skills and no innates.
        if (cls != CompanionClass.APPRENTICE) {
            for (Skill s : Skill.forClass(cls)) {
                if (s.getUnlockLevel() <= lv && unlockedSkills.add(s)) {
                    applySkillModifier(s);
                    changed = true;
                }
            }
            for (InnateEnchant innate : InnateEnchant.forClass(cls)) {
                if (innate.getUnlockLevel() <= lv && unlockedInnates.add(innate)) {
                    changed = true;
                }
            }
        }
        // The client is synced only when something new was unlocked.
        if (changed) syncProgressionToClient();
    }

    public void setXp(int xp) {
        int level = getLevel();
        int clamped;
        // At the cap there is no next level, so XP is always stored as 0.
        if (level >= 200) {
            clamped = 0;
        } else {
            // XP is kept strictly below the next-level threshold, so the stored value never equals
            // a full level. Example: if the level needs 100, the range is 0–99.
            clamped = Math.max(0, Math.min(xp, ProgressionConfig.xpForNextLevel(level) - 1));
        }
        this.field_6011.method_12778(XP, clamped);
    }

    public void setResetCount(int resetCount) {
        // The reset count is kept in 0–10, matching the renascer limit.
        this.field_6011.method_12778(RESET_COUNT, Math.max(0, Math.min(resetCount, 10)));
    }

    /** Maestria de arco, clampada em 0–100. */
    public void setArcheryProficiency(int prof) {
        this.field_6011.method_12778(ARCHERY_PROFICIENCY, Math.max(0, Math.min(prof, 100)));
    }
    /** Adiciona maestria (negativo desconta). */
    public void trainArchery(int amount) {
        // A zero amount is skipped, so no write happens.
        if (amount != 0) setArcheryProficiency(getArcheryProficiency() + amount);
    }

    /** Renascer disponível? Exige nível 200 e reset_count < 10. */
    public boolean canRenascer() {
        // Both the level cap and fewer than 10 resets are required.
        return getLevel() >= 200 && getResetCount() < 10;
    }

    /**
     * Renascer: volta ao nível 1 como Aprendiz, mantém as skills universais
     * e pode subir de tier conforme o número de resets.
     */
    public void renascer() {
        if (!canRenascer()) return;
        // The count is raised first, so the chronicle entry and the tier below use the new count.
        setResetCount(getResetCount() + 1);
        chronicle(CompanionMemory.EventKind.RESET,
                String.valueOf(getResetCount()));
        if (this.method_35057() instanceof class_3222 rsp) {
            CompanionAdvancements.grant(rsp, "first_reborn");
        }
        // Reencarnação pode subir a tier (uma a cada dois resets)
        CompanionTier rebornTier = CompanionTier.byIndex(getResetCount() / 2);
        if (rebornTier.isHigherThan(getTier())) {
            setTier(rebornTier);
        }
        // Level 1 is set while the old class is still active. The non-universal skills granted by
        // that sync are then stripped by the next lines.
        setLevel(1);
        setXp(0);
        // Only universal skills survive. Innates are left untouched here.
        unlockedSkills.removeIf(s -> !s.isUniversal());
        respecUpgrades();
        // Remove os modifiers de skill por ID fixo
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23716,
                SkillRuntimeHandler.WARRIOR_HP_BOOST_MODIFIER_ID);
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23719,
                SkillRuntimeHandler.ROGUE_SPEED_BASE_MODIFIER_ID);
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23719,
                SkillRuntimeHandler.ROGUE_SPEED_BOOST_MODIFIER_ID);
        SkillRuntimeHandler.removeSkillModifier(this,
                class_5134.field_23721,
                SkillRuntimeHandler.WARRIOR_BERSERKER_MODIFIER_ID);
        setBerserkerActive(false);
        // The class is reset after the skill cleanup.
        setCompanionClass(CompanionClass.APPRENTICE);
        reviveUsedThisCycle = false;
        pseudoDeathUsesToday = 0;
        // Cura total no renascer
        this.method_6033(this.method_6063());
        this.setStaminaZone(0);
        this.setStamina(this.staminaMax());
        syncProgressionToClient();
        syncStationToClient();
        refreshEpithet();
        refreshChronicle();
    }

    public void addXp(int amount) {
        // Multiplicador da config (0 desliga XP)
        double mult = CompanionConfig.get().xpMultiplier;
        // The multiplier is applied and rounded before the early return, so a multiplier of 0 or a
        // tiny result turns a gain into nothing. Example: 3 XP at 0.1 rounds to 0 and is dropped.
        if (mult != 1.0) amount = (int) Math.round(amount * mult);
        if (amount <= 0) return;
        if (getLevel() >= 200) return;

        int level = getLevel();
        // XP em dobro abaixo do nível 30
        if (level < 30) {
            amount *= 2;
        }

        int xp = getXp() + amount;
        // Each pass subtracts the cost of the current level before incrementing, so one large gain
        // can climb several levels and run onLevelUp for each. The loop stops at 200. Whatever XP
        // is left over at that point is then clamped to 0 by setXp.
        while (level < 200 && xp >= ProgressionConfig.xpForNextLevel(level)) {
            xp -= ProgressionConfig.xpForNextLevel(level);
            level++;
            onLevelUp(level);
        }

        // The level must be set before the XP, because setXp clamps against the threshold of the
        // current level. Done the other way round, leftover XP would be capped by the old level's
        // threshold.
        setLevel(level);
        setXp(xp);
    }
}
