package com.sytabex.companionai.entity;

import com.sytabex.companionai.entity.ai.CompanionTradeGoal;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.station.PortableStation;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1819;
import net.minecraft.class_1831;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_6880;

public class CompanionEntity extends class_1321 {

    private final class_1277 inventory = new class_1277(27);
    // Conteúdo da mochila equipada (27 slots). Sem mochila equipada a IA usa só `inventory`.
    private final class_1277 backpackContents = new class_1277(27);
    private final PortableStation station = new PortableStation();


    // Duração que a ferramenta fica na mão após um golpe de trabalho (~3s).
    private int workToolHoldTicks = 0;
    // Cooldown do aviso de durabilidade baixa.
    private int lowDurabilityQuipCooldown = 0;
    private int torchQuipCooldown = 0;
    // Colocação de tochas em lugares escuros (placeTorchEnabled / PATROL).
    private int torchPlaceCooldown = 0;
    // Destino de uma ordem de movimento; não nulo conta como "em movimento".
    private class_2338 commandedMovePos = null;

    // Aviso de pouca comida no estoque.
    private int lowFoodQuipCooldown = 0;
    /**
     * This is true after a warning for low stock and stays so until food is above 3 again.
     */
    private boolean lastFoodLow = false;

    private boolean selfEnchantEnabled = false;
    private int selfEnchantCooldown = 0;

    // Portões que o companheiro abriu ao caminhar (posição -> tempo do mundo em que abriu),
    // para fechá-los depois que ele se afastar.
    private final Map<class_2338, Long> openedGates = new HashMap<>();

/**
 * Together with PATROL mode, this turns on torch placement in tickPlaceTorch.
 */
private boolean placeTorchEnabled = false;


    private double armorScore(class_1799 armor, class_1304 slot) {
        if (armor.method_7960()) return 0.0;
        double[] sum = {0};
        armor.method_57354(slot, (attr, mod) -> {
            if ((attr.equals(class_5134.field_23724)
                    || attr.equals(class_5134.field_23725))
                    && mod.comp_2450() == class_1322.class_1323.field_6328) {
                // The score adds up flat additive modifiers of both armor and the second attribute
                // checked here. armorDefense counts only the first one.
                sum[0] += mod.comp_2449();
            }
        });
        // O bônus de encantamento conta só para o score de comparação; armorDefense não o inclui.
        int enchTotal = 0;
        for (Object2IntMap.Entry<class_6880<class_1887>> e
                : armor.method_58657().method_57539()) {
            enchTotal += e.getIntValue();
        }
        // Each enchantment level adds 0.5. Example: 6 armor + Protection III gives 6 + 1.5 = 7.5.
        return sum[0] + enchTotal * 0.5;
    }


    private void tickSelfEnchant() {
        if (!selfEnchantEnabled || !this.method_6181()) return;
        // The cooldown counts down once per call. With selfEnchantCooldown = 30 and one call per
        // tick, that is 30 ticks between enchantments.
        if (selfEnchantCooldown > 0) { selfEnchantCooldown--; return; }
        if (station.get(PortableStation.Service.ENCHANT) != PortableStation.State.UNLOCKED) return;
        if (countItem(class_1802.field_8759) < 8 || countItem(class_1802.field_8687) < 6) return;
        // Encantar só no servidor.
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        for (class_1304 slot : CRAFT_ARMOR_SLOTS) {
            class_1799 piece = this.method_6118(slot);
            // Pieces that can't be enchanted are skipped, such as ones already enchanted or ones
            // that don't accept enchantments.
            if (piece.method_7960() || !piece.method_7923()) continue;

            // Materials are only removed once a piece can actually be enchanted. At most one piece
            // is done per call, because of the break below.
            removeItem(class_1802.field_8759, 8);
            removeItem(class_1802.field_8687, 6);

            int maxPower    = Math.min(30, 5 + this.getLevel() / 4);
            int minPower    = 5;
            // The power falls in [5, maxPower). maxPower is 5 + level/4, capped at 30. At level
            // 40: maxPower = 15, so power is 5..14. At level 0, Math.max keeps the bound at 1, so
            // the power is always 5.
            int power       = minPower + this.method_59922().method_43048(Math.max(1, maxPower - minPower));
            class_1799 enchanted = class_1890.method_60133(
                    this.method_59922(), piece, power, sl.method_30349(), Optional.empty());

            this.method_5673(slot, enchanted);
            // A drop chance of 0 keeps the enchanted piece from dropping on death.
            this.method_5946(slot, 0.0F);
            if (this.method_35057() instanceof class_1657 owner) {
                speak(owner, companionLine(class_2561.method_43469(
                        "companionai.work.enchanted", enchanted.method_7964())));
            }
            selfEnchantCooldown = 30; // cooldown entre encantamentos
            break;
        }
    }


    // Slots de armadura, na mesma ordem de ARMOR_SLOTS.
    private static final class_1304[] CRAFT_ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166
    };
    // Crafta a peça se ela der mais defesa que `have` e houver material suficiente.
    private boolean craftPieceIfBetter(class_1304 slot, double have,
                                       class_1792 piece, class_1792 material, int count) {
        class_1799 candidate = new class_1799(piece);
        // This compares armorDefense, which has no enchantment bonus, while auto-equip uses
        // armorScore, so `have` should be a defense value.
        if (armorDefense(candidate, slot) <= have) return false;
        if (countItem(material) < count) return false;
        removeItem(material, count);
        inventory.method_5491(candidate);
        announceCrafted(candidate);
        return true;
    }

    // Sticks/tábuas são ingredientes internos: crafta a partir de tábuas/troncos do estoque quando faltam.
    private boolean ensureSticks(int n) {
        // Each pass turns 2 planks into 4 sticks, so asking for 5 sticks with 0 in stock runs
        // twice and ends with 8 sticks. It returns false as soon as planks can't be had, and the
        // planks used in earlier passes stay spent.
        while (countItem(class_1802.field_8600) < n) {
            if (!ensurePlanks(2)) return false;
            // Planks are taken by tag, so any wood type counts. The sticks are added after removal
            // and may land in the backpack.
            removeFromTag(class_3489.field_15537, 2);
            addToInventoryOrBackpack(new class_1799(class_1802.field_8600, 4));
        }
        return true;
    }
    private boolean ensurePlanks(int n) {
        // Each pass turns 1 log into 4 planks. It stops with false when no log is left, without
        // undoing the logs already converted.
        while (countTag(class_3489.field_15537) < n) {
            if (countTag(class_3489.field_15539) < 1) return false;
            removeFromTag(class_3489.field_15539, 1);
            addToInventoryOrBackpack(new class_1799(class_1802.field_8118, 4));
        }
        return true;
    }

    /** Estoque "do companheiro": containers de onde ele puxa itens. Com a mochila equipada,
     *  o conteúdo dela conta junto com o inventário. */
    private List<class_1277> itemSources() {
        if (hasBackpackEquipped()) {
            // The backpack is migrated before it is listed, so every count, removal and auto-equip
            // sees the same contents.
            ensureBackpackMigrated();
            return List.of(inventory, backpackContents);
        }
        return List.of(inventory);
    }

    /** Containers de estoque do companheiro (inventário + mochila, se equipada). */
    public List<class_1277> getStorageContainers() { return itemSources(); }

    private int countItem(class_1792 item) {
        int n = 0;
        for (class_1277 c : itemSources())
            for (int i = 0; i < c.method_5439(); i++) {
                class_1799 s = c.method_5438(i);
                if (s.method_31574(item)) n += s.method_7947();
            }
        return n;
    }
    private int countTag(class_6862<class_1792> tag) {
        int n = 0;
        for (class_1277 c : itemSources())
            for (int i = 0; i < c.method_5439(); i++) {
                class_1799 s = c.method_5438(i);
                if (s.method_31573(tag)) n += s.method_7947();
            }
        return n;
    }
    /** Quantidade total de um item no estoque (inventário + backpack). */
    public int countStored(class_1792 item) { return countItem(item); }

    /** Quantidade total de itens com uma tag no estoque (inventário + backpack). */
    public int countStoredTag(class_6862<class_1792> tag) { return countTag(tag); }
    private void removeItem(class_1792 item, int count) {
        for (class_1277 c : itemSources()) {
            // Inventory is drained before the backpack because itemSources lists it first; the
            // `count > 0` test stops the scan as soon as enough was taken.
            for (int i = 0; i < c.method_5439() && count > 0; i++) {
                class_1799 s = c.method_5438(i);
                // Stacks are shrunk in place. If stock is short, the loop just ends with count
                // still above 0; callers check the amount first with countItem/countTag.
                if (s.method_31574(item)) { int take = Math.min(count, s.method_7947()); s.method_7934(take); count -= take; }
            }
        }
    }
    private void removeFromTag(class_6862<class_1792> tag, int count) {
        for (class_1277 c : itemSources()) {
            for (int i = 0; i < c.method_5439() && count > 0; i++) {
                class_1799 s = c.method_5438(i);
                if (s.method_31573(tag)) { int take = Math.min(count, s.method_7947()); s.method_7934(take); count -= take; }
            }
        }
    }

    // Iluminação: com a opção ligada (ou em modo PATROL), coloca UMA tocha por intervalo onde o
    // companheiro está quando a luz é baixa, craftando a partir de carvão (+stick) se acabar o estoque.
    private void tickPlaceTorch() {
        if (!this.placeTorchEnabled && this.getMode() != CompanionMode.PATROL) return;
        if (torchPlaceCooldown > 0) { torchPlaceCooldown--; return; }
        if (!(this.method_37908() instanceof class_3218 sl)) return;
        class_2338 at = this.method_24515();
        // Light level 7 or below counts as dark. At 8 and above, the torch is skipped.
        if (sl.method_22339(at) > 7) return; // já claro o bastante
        // When no torch is in stock, it crafts 4 first. If crafting fails, it places nothing this
        // time.
        if (countItem(class_1802.field_8810) < 1 && !craftTorchToInventory()) return;
        class_2338 spot = findTorchSpot(sl, at);
        if (spot == null) return;
        sl.method_8501(spot, class_2246.field_10336.method_9564());
        this.removeItem(class_1802.field_8810, 1);
        // The torch is only taken after the block is placed, so a failed spot search uses up
        // nothing.
        torchPlaceCooldown = 2;
    }

    /** Craft inline da tocha — 4 tochas no inventário por (1 carvão OU 1 carvão vegetal) + 1 stick. XP +2. */
    private boolean craftTorchToInventory() {
        boolean hasCoal  = countItem(class_1802.field_8713) >= 1;
        boolean hasChar  = countItem(class_1802.field_8665) >= 1;
        if (!hasCoal && !hasChar) return false;
        if (!ensureSticks(1)) return false;
        // Coal is used before charcoal. ensureSticks runs first so that no fuel is spent when
        // sticks can't be made.
        if (hasCoal) { removeItem(class_1802.field_8713, 1); }
        else         { removeItem(class_1802.field_8665, 1); }
        removeItem(class_1802.field_8600, 1);
        // The result goes straight into the inventory, not the backpack, because
        // tryEquipOffhandTorch only searches the inventory.
        inventory.method_5491(new class_1799(class_1802.field_8810, 4));
        addXp(2);
        announceTorch(true);
        return true;
    }

    private class_2338 findTorchSpot(class_3218 sl,
                                     class_2338 at) {
        class_2680 torch =
                class_2246.field_10336.method_9564();
        class_2338[] spots = {at, at.method_10095(), at.method_10072(),
                at.method_10078(), at.method_10067()};
        for (class_2338 p : spots) {
            class_2680 cur = sl.method_8320(p);
            // A spot is either air or a replaceable block, and it must be able to hold a torch.
            // The feet position is tried first, then north, south, east, west.
            if ((cur.method_26215() || cur.method_45474()) && torch.method_26184(sl, p))
                return p.method_10062();
        }
        return null;
    }

    /**
     * Portões inteligentes: abre os portões ao redor dos pés enquanto o companheiro se move e
     * guarda onde abriu (pos → tempo do mundo). Fecha cada um depois de 60 ticks (~3s), quando o
     * companheiro já está a mais de 2 blocos dele.
     */
    private void tickSmartGates() {
        // 1) Fecha portões abertos quando expirou o timer e o companheiro já se afastou
        if (!this.openedGates.isEmpty()) {
            long now = this.method_37908().method_8510();
            Iterator<Map.Entry<class_2338, Long>> it =
                    this.openedGates.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<class_2338, Long> e = it.next();
                // 60 ticks is about 3s. A gate less than that old stays open even if the companion
                // has already walked away.
                if (now - e.getValue() < 60) continue; // ainda não expirou o timer
                // The squared distance of 4.0 equals 2 blocks. A gate stays open while the
                // companion is within that range.
                if (e.getKey().method_10262(this.method_24515()) <= 4.0) continue; // companheiro perto → mantém aberto
                class_2680 st = this.method_37908().method_8320(e.getKey());
                if (st.method_26204() instanceof class_2349
                        && st.method_11654(class_2349.field_11026)) {
                    this.method_37908().method_8652(e.getKey(),
                            st.method_11657(class_2349.field_11026, false), 10);
                    this.method_37908().method_8396(null, e.getKey(),
                            class_3417.field_14861, class_3419.field_15245, 1.0F, 1.0F);
                }
                // The entry is dropped even when the block is no longer an open gate, for example
                // if it was closed or broken by someone else. That way the map doesn't keep stale
                // positions.
                it.remove();
            }
        }

        // 2) Abre portões fechados junto aos pés enquanto anda ou tem uma ordem de movimento.
        if (this.method_5942().method_6357() && this.commandedMovePos == null) return; // parado + sem ordem

        // Pés e os quatro vizinhos horizontais
        class_2338 feet = this.method_24515();
        class_2338[] candidates = {
            feet,
            feet.method_10095(),
            feet.method_10072(),
            feet.method_10078(),
            feet.method_10067()
        };
        for (class_2338 p : candidates) {
            class_2680 st = this.method_37908().method_8320(p);
            if (!(st.method_26204() instanceof class_2349)) continue;
            if (st.method_11654(class_2349.field_11026)) continue; // já está aberto
            // Abre o portão
            this.method_37908().method_8652(p,
                    st.method_11657(class_2349.field_11026, true), 10);
            this.method_37908().method_8396(null, p,
                    class_3417.field_14766, class_3419.field_15245, 1.0F, 1.0F);
            // Mapeia pra fechar quando passou pela estrutura
            this.openedGates.put(p.method_10062(), this.method_37908().method_8510());
            // Refaz o path imediatamente
            this.method_5942().method_6356();
            break;
        }
    }

    /** Registra o uso da ferramenta num golpe de trabalho — mantém ela na mão ~3s, aplica
     * 1 ponto de durabilidade e avisa o dono se quebrou. */
    public void damageWorkTool() {
        // This is set even when the main-hand item can't be damaged, so the hold timer always
        // resets on a work swing.
        workToolHoldTicks = 60;
        class_1799 main = this.method_6047();
        if (!main.method_7963()) return;
        // The name is read before damaging, because a stack that breaks is left empty.
        class_2561 nm = main.method_7964();
        main.method_7970(1, this, class_1304.field_6173);
        if (main.method_7960()) announceToolBroke(nm);
    }


    // === Equipa a melhor arma do inventário. A antiga volta pro slot de onde a nova saiu. ===
    private void tryAutoSwapWeapon() {
        class_1799 current = this.method_6047(); // mão direita
        double currentBonus = isCombatWeapon(current) ? weaponScore(current) : Double.NEGATIVE_INFINITY;
        int bestSlot = -1;
        // It starts from the current weapon's score, so only a strictly better item causes a swap.
        // Without a combat weapon in hand, any weapon wins.
        double bestBonus = currentBonus;
        // Só mão direita.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (isCombatWeapon(s)) {
                double bonus = weaponScore(s);
                if (bonus > bestBonus) { bestBonus = bonus; bestSlot = i; }
            }
        }
        if (bestSlot >= 0) {
            class_1799 better = inventory.method_5438(bestSlot);
            // The default weapon and an empty hand are not put back into the slot, so the default
            // weapon never ends up in the inventory.
            boolean keepOld = !current.method_7960() && !current.method_31574(class_1802.field_8091);
            inventory.method_5447(bestSlot, keepOld ? current : class_1799.field_8037);
            this.method_5673(class_1304.field_6173, better);
            this.method_5946(class_1304.field_6173, 0.0f);
            // Reaplica o Sweeping Edge para a arma nova.
            SkillRuntimeHandler.applySweepingEdgeToMainHand(this);
            return;
        }
        if (current.method_7960()) { // sem arma: equipa a arma padrão
            this.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8091));
            this.method_5946(class_1304.field_6173, 0.0f);
            // Reaplica o Sweeping Edge na arma padrão.
            SkillRuntimeHandler.applySweepingEdgeToMainHand(this);
        }
    }

    // === Auto-equip de armadura: troca só peças com score MAIOR que a equipada, vindas do
    // estoque (inventário + mochila); a equipada antiga volta pro lugar da nova. ===
    private void tryAutoEquipArmor() {
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 current = this.method_6118(slot);
            double bestDef = armorScore(current, slot);
            class_1277 bestC = null;
            int bestIdx = -1;
            for (class_1277 c : itemSources())
                for (int i = 0; i < c.method_5439(); i++) {
                    class_1799 stack = c.method_5438(i);
                    if (stack.method_7960() || this.method_32326(stack) != slot) continue;
                    double def = armorScore(stack, slot);
                    if (def > bestDef) { bestDef = def; bestC = c; bestIdx = i; }
                }
            if (bestC != null) {
                class_1799 better = bestC.method_5438(bestIdx);
                // Troca no mesmo container onde a melhor peça estava (a equipada vai pra lá).
                bestC.method_5447(bestIdx, this.method_32326(current) == slot ? current : class_1799.field_8037);
                this.method_5673(slot, better);
                this.method_5946(slot, 0.0f); // não jogar no chão
            }
        }
    }

    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166
    };

    private static boolean isArmorSlot(class_1304 slot) {
        return slot == class_1304.field_6169 || slot == class_1304.field_6174
                || slot == class_1304.field_6172 || slot == class_1304.field_6166;
    }


    /** Velocidade base de quebra do tier do item, ou -1 se não for um item com tier. */
    private static float toolSpeed(class_1799 s) {
        return s.method_7909() instanceof class_1831 t ? t.method_8022().method_8027() : -1.0f;
    }

    /** Melhor velocidade entre (ferramenta já na mão + inventário, ignorando excludeSlot). */
    private static float bestToolSpeed(CompanionEntity who, boolean pickaxe, int excludeSlot) {
        float best = isWorkTool(who.method_6047(), pickaxe) ? toolSpeed(who.method_6047()) : -1.0f;
        for (int i = 0; i < who.inventory.method_5439(); i++) {
            // excludeSlot leaves the item being judged out, so it isn't compared against itself.
            // Pass -1 to search the whole inventory.
            if (i == excludeSlot) continue;
            class_1799 s = who.inventory.method_5438(i);
            if (isWorkTool(s, pickaxe)) best = Math.max(best, toolSpeed(s));
        }
        return best;
    }

    /** Melhor score de arma entre (já na mão + inventário, ignorando excludeSlot). */
    private double bestWeaponBonus(int excludeSlot) {
        class_1799 main = this.method_6047();
        double best = isCombatWeapon(main) ? weaponScore(main) : Double.NEGATIVE_INFINITY;
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (i == excludeSlot) continue;
            class_1799 s = inventory.method_5438(i);
            if (isCombatWeapon(s)) best = Math.max(best, weaponScore(s));
        }
        return best;
    }

    /** "Spare gear": equipamento de combate/trabalho que o companheiro NÃO precisa — não é melhor
     *  que o que ele já tem. Usa os mesmos helpers do auto-equip (*Score/isWorkTool). Itens
     *  iguais contam como reserva (<=). */
    private boolean isSpareGear(class_1799 s, int slotIndex) {
        if (s.method_7960() || s.method_31574(class_1802.field_8091)) return false;
        // Using `<=` means a weapon equal to the best other one counts as spare. For tools, `>=`
        // gives the same tie rule.
        if (isCombatWeapon(s)) return weaponScore(s) <= bestWeaponBonus(slotIndex);
        class_1304 slot = this.method_32326(s);
        if (isArmorSlot(slot)) return armorScore(s, slot) <= armorScore(this.method_6118(slot), slot);
        if (isWorkTool(s, true))  return bestToolSpeed(this, true,  slotIndex) >= toolSpeed(s);
        if (isWorkTool(s, false)) return bestToolSpeed(this, false, slotIndex) >= toolSpeed(s);
        return false;
    }

    /** Equipamento que a IA usaria e que é estritamente MELHOR que o que ela já tem. */
    public boolean wantsGearUpgrade(class_1799 s) {
        if (s.method_7960() || s.method_31574(class_1802.field_8091)) return false;
        boolean gear = isCombatWeapon(s) || isArmorSlot(this.method_32326(s))
                || isWorkTool(s, true) || isWorkTool(s, false);
        // isSpareGear is called with -1 so nothing is excluded, and the item counts as better only
        // when it beats everything already owned.
        return gear && !isSpareGear(s, -1);
    }

    /** Este item é melhor que o gear que o aliado já tem naquele slot? */
    private boolean allyBenefitsFromGear(CompanionEntity ally, class_1799 s) {
        if (isCombatWeapon(s)) {
            class_1799 m = ally.method_6118(class_1304.field_6173);
            // The ally with no combat weapon in the main hand scores negative infinity, so any
            // weapon is a gain for them.
            double theirs = isCombatWeapon(m) ? weaponScore(m) : Double.NEGATIVE_INFINITY;
            return weaponScore(s) > theirs;
        }
        // The slot comes from this companion. The equipment slot depends only on the item.
        class_1304 slot = this.method_32326(s);
        if (isArmorSlot(slot)) return armorScore(s, slot) > armorScore(ally.method_6118(slot), slot);
        if (isWorkTool(s, true))  return bestToolSpeed(ally, true,  -1) < toolSpeed(s);
        if (isWorkTool(s, false)) return bestToolSpeed(ally, false, -1) < toolSpeed(s);
        return false;
    }

    /** Há algum equipamento sobressalente no inventário do companheiro? */
    public boolean hasSpareGearCandidate() {
        for (int i = 0; i < inventory.method_5439(); i++)
            if (isSpareGear(inventory.method_5438(i), i)) return true;
        return false;
    }

    /** Primeiro slot do inventário com gear sobressalente que melhora o aliado informado (ou -1). */
    public int findSpareGearForAlly(CompanionEntity ally) {
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 s = inventory.method_5438(i);
            if (isSpareGear(s, i) && allyBenefitsFromGear(ally, s)) return i;
        }
        return -1;
    }


    // Mão esquerda vazia: com a skill Shield Block equipa um escudo do inventário; senão uma tocha.
    // Se o inventário não tem NENHUMA tocha, mas dá pra craftar (carvão/stick), cria e equipa.
    private void tryEquipOffhandTorch() {
        if (!this.method_6079().method_7960()) return; // mão esquerda já ocupada
        // Skill "Shield Block": escudo na mão esquerda.
        if (hasSkill(Skill.WARRIOR_SHIELD_BLOCK)) {
            for (int i = 0; i < inventory.method_5439(); i++)
                if (inventory.method_5438(i).method_7909() instanceof class_1819) {
                    // method_5434 splits off a single shield or torch, and the rest stays in the
                    // slot.
                    this.method_5673(class_1304.field_6171, inventory.method_5434(i, 1));
                    this.method_5946(class_1304.field_6171, 0.0f); // não jogar no chão
                    return;
                }
            // Sem escudo: cai pro fluxo normal de tocha.
        }
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31574(class_1802.field_8810)) {
                this.method_5673(class_1304.field_6171, inventory.method_5434(i, 1));
                this.method_5946(class_1304.field_6171, 0.0f); // não jogar no chão
                announceTorch(false);
                return;
            }
        }
        // This only runs when the inventory had no torch at all. The crafted torches are in the
        // inventory, so the search below finds one.
        if (craftTorchToInventory()) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                if (inventory.method_5438(i).method_31574(class_1802.field_8810)) {
                    this.method_5673(class_1304.field_6171, inventory.method_5434(i, 1));
                    this.method_5946(class_1304.field_6171, 0.0f); // não jogar no chão
                    return;
                }
            }
        }
    }

    // Avisa o dono que craftou ou equipou uma tocha, respeitando o cooldown.
    private void announceTorch(boolean crafted) {
        if (torchQuipCooldown > 0) return;
        if (!(this.method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43471(
                crafted ? "companionai.work.torch_craft" : "companionai.work.torch_equip")));
        // 20 * 60 = 1200 ticks, about one minute at 20 ticks per second.
        torchQuipCooldown = 20 * 60;
    }

    // Aviso quando o item equipado mais gasto (qualquer slot) está com até 15% de durabilidade.
    private void tickDurabilityWarning() {
        // This goes down by 20 per call, so the 1200 cooldown lasts 60 calls. That is one minute
        // if this runs once per second.
        if (lowDurabilityQuipCooldown > 0) { lowDurabilityQuipCooldown -= 20; return; }
        if (!(this.method_35057() instanceof class_1657 owner)) return;

        class_1799 worst = class_1799.field_8037;
        double worstRatio = 1.0;  // 0% (zerado) → 100% (intacto)
        for (class_1304 slot : class_1304.values()) {
            class_1799 s = this.method_6118(slot);
            if (s.method_7960() || !s.method_7963()) continue;
            // The default weapon is ignored, so its wear never causes a warning.
            if (s.method_31574(class_1802.field_8091)) continue;
            // ratio: 1.0 = intacto, 0.0 = quebra agora
            double ratio = 1.0 - ((double) s.method_7919() / (double) s.method_7936());
            if (ratio < worstRatio) { worstRatio = ratio; worst = s; }
        }
        if (!worst.method_7960() && worstRatio <= 0.15) {
            speak(owner, companionLine(class_2561.method_43469(
                    "companionai.work.tool_low", worst.method_7964())));
            lowDurabilityQuipCooldown = 20 * 60;
        }
    }

    // Aviso de pouca comida: só com a skill Eat From Inventory e no máximo 3 comidas no estoque.
    // Avisa uma vez por queda (volta a avisar só depois de se reabastecer). Cooldown longo pra não spammar.
    private void tickLowFoodWarning() {
        // The cooldown goes down even when the function returns early below, so it keeps running
        // without an owner or the skill.
        if (lowFoodQuipCooldown > 0) lowFoodQuipCooldown -= 20;
        if (!(this.method_35057() instanceof class_1657 owner)) return;
        if (!hasSkill(Skill.EAT_FROM_INVENTORY)) return; // sem Eat From Inventory: não está guardando comida
        int food = CompanionTradeGoal.foodCount(this);
        // Stock above 3 re-arms the warning. The next drop to 3 or less warns again once the
        // cooldown is over.
        if (food > 3) { lastFoodLow = false; return; }       // reabasteceu → rearma
        if (lastFoodLow || lowFoodQuipCooldown > 0) return;  // já avisado (food<=3) ou em cooldown
        // Só avisa com o dono a até 48 blocos.
        if (this.method_5858(owner) > 48 * 48) return;
        speak(owner, this.companionLine(CompanionDialogue.lowFoodLine(this.method_59922())));
        lowFoodQuipCooldown = 20 * 60;
        lastFoodLow = true;
    }

    public void announceToolBroke(class_2561 itemName) {
        if (!(this.method_35057() instanceof class_1657 owner)) return;
        speak(owner, companionLine(class_2561.method_43469("companionai.work.tool_broke", itemName)));
    }

    /** Soma os modificadores de armadura (adição simples) de uma peça num slot — a defesa que o
     *  companheiro ganha vestindo-a. 0 se vazia. */
    public static double armorDefense(class_1799 armor, class_1304 slot) {
        if (armor.method_7960()) return 0.0;
        double[] sum = {0};
        armor.method_57354(slot, (attr, mod) -> {
            if (attr.equals(class_5134.field_23724)
                    && mod.comp_2450() == class_1322.class_1323.field_6328) {
                sum[0] += mod.comp_2449();
            }
        });
        return sum[0];
    }

}
