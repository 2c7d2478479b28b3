package com.sytabex.companionai.entity;
import com.sytabex.companionai.item.ResurrectionStoneItem;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionLineage;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.CompanionAdvancements;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.runes.RuneFamily;
import com.sytabex.companionai.runes.RuneItem;
import com.sytabex.companionai.runes.RuneTier;
import com.sytabex.companionai.spawn.WildCompanionRegistry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5250;
import net.minecraft.class_8111;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class CompanionEntity extends class_1321 {
    private static final class_2940<Float> CURIO_ATTACK_BONUS = class_2945.method_12791(CompanionEntity.class, class_2943.field_13320);

    private static final class_2940<String> SYNCED_MEMORY = class_2945.method_12791(CompanionEntity.class, class_2943.field_13326);


    private final class_1277 inventory = new class_1277(27);
    private final class_1277 runes = new class_1277(5);

    private final class_1277 backpackSlot = new class_1277(1);
    private final class_1277 backpackContents = new class_1277(27);

    private final class_1277 flowerpot = new class_1277(1);

    private float runeReflect = 0F;

    private float runeBlindChance = 0F;

    private float runeLifesteal = 0F;

    private int runeCollectRadius = 0;


    private final CompanionMemory memory = new CompanionMemory();

    private String currentMood = "steady";

    private final class_1277 brewStand = new class_1277(4);

    private int windChargeFallGrace = 0;


    @Override
    protected void method_6099(class_3218 level, class_1282 damageSource, boolean recentlyHit) {
        super.method_6099(level, damageSource, recentlyHit);

        // The practice target is cleared before any drops so the death does not leave a stale
        // target behind.
        clearPracticeTarget();

        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);

            if (!stack.method_7960()) {
                dropDeathLoot(stack);
            }
        }

        // Each container is cleared after its contents drop so the same stacks cannot drop a
        // second time.
        inventory.method_5448();

        for (int slot = 0; slot < runes.method_5439(); slot++) {
            class_1799 stack = runes.method_5438(slot);

            if (!stack.method_7960()) {
                dropDeathLoot(stack);
            }
        }

        runes.method_5448();
        class_1799 bp = backpackSlot.method_5438(0);
        if (!bp.method_7960()) {
            // The backpack contents are packed into the backpack item before it drops, and the
            // loose contents still drop separately afterwards.
            packBackpackInto(bp);
            dropDeathLoot(bp);
        }
        backpackSlot.method_5448();
        for (int i = 0; i < backpackContents.method_5439(); i++) {
            class_1799 s = backpackContents.method_5438(i);
            if (!s.method_7960()) {
                dropDeathLoot(s);
            }
        }
        backpackContents.method_5448();
        class_1799 pot = flowerpot.method_5438(0);
        if (!pot.method_7960()) {
            dropDeathLoot(pot);
        }
        flowerpot.method_5448();
        for (int i = 0; i < brewStand.method_5439(); i++) {
            class_1799 s = brewStand.method_5438(i);
            if (!s.method_7960()) {
                dropDeathLoot(s);
            }
        }
        brewStand.method_5448();

        for (class_1304 eqSlot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
                class_1304.field_6166, class_1304.field_6173, class_1304.field_6171}) {
            class_1799 stack = method_6118(eqSlot);

            if (!stack.method_7960()) {
                dropDeathLoot(stack);
                // The slot is emptied so the item does not drop again through normal equipment
                // loot.
                method_5673(eqSlot, class_1799.field_8037);
            }
        }

        // Only tamed companions leave a memento, and the advancement needs a server player owner.
        if (method_6181()) {
            dropMemento();
            if (method_35057() instanceof class_3222 mementoOwner) {
                CompanionAdvancements.grant(mementoOwner, "memento");
            }
        }

        // Remember the fallen companion on its owner so it can be resurrected later.
        if (method_6181() && method_35057() instanceof class_3222 deadOwner) {
            class_2487 data = new class_2487();
            // The full entity state is saved so the companion can be restored from it later.
            method_5652(data);
            if (method_16914()) {
                data.method_10582("ResurrectName", method_5797().getString());
            }
            // The stored list is copied before adding, because the attached default is immutable.
            List<class_2487> fallen = new ArrayList<>(deadOwner.getAttachedOrElse(ResurrectionStoneItem.FALLEN_COMPANIONS, List.of()));
            fallen.add(data);
            deadOwner.setAttached(ResurrectionStoneItem.FALLEN_COMPANIONS, fallen);
        }
    }

    private static String dominantTemperamentKey(CompanionMemory m) {
        int[] tv = {
                m.getTrait(CompanionMemory.Trait.COURAGE),
                m.getTrait(CompanionMemory.Trait.CAUTION),
                m.getTrait(CompanionMemory.Trait.LOYALTY),
                m.getTrait(CompanionMemory.Trait.CURIOSITY)};
        String[] high = {"companionai.identity.brave", "companionai.identity.cautious",
                "companionai.identity.loyal", "companionai.identity.curious"};
        String[] low = {"companionai.identity.fearful", "companionai.identity.reckless",
                "companionai.identity.independent", "companionai.identity.aloof"};
        int bestHi = -1, bestLo = -1;
        for (int i = 0; i < 4; i++) {
            // Only traits of 65 or more count as high and 35 or less as low; a high trait always
            // wins over a low one, and ties keep the earlier trait in the order courage, caution,
            // loyalty, curiosity.
            if (tv[i] >= 65 && (bestHi < 0 || tv[i] > tv[bestHi])) bestHi = i;
            if (tv[i] <= 35 && (bestLo < 0 || tv[i] < tv[bestLo])) bestLo = i;
        }
        if (bestHi >= 0) return high[bestHi];
        if (bestLo >= 0) return low[bestLo];
        // Null means every trait lies between 36 and 64, and the memento then gets no temperament
        // line.
        return null;
    }

    private void dropMemento() {
        CompanionMemory m = memory;
        int level = getLevel();
        CompanionClass cls = getCompanionClass();
        CompanionMemory.LifeEvent hi = pickEpitaphEvent();

        class_5250 epitaph = class_2561.method_43473();
        if (hi != null) {
            epitaph.method_10852(CompanionDialogue.chronicleComponent(hi.kind(), hi.detail()));
        } else {
            epitaph.method_10852(class_2561.method_43471("companionai.memento.epitaph.generic"));
        }
        epitaph.method_27692(class_124.field_1080);

        class_1799 memento = new class_1799(class_1802.field_17515);
        memento.method_57379(class_9334.field_49631, class_2561.method_43469(
                "companionai.memento.name", method_5477()).method_27692(class_124.field_1076));
        List<class_2561> mementoLore = new ArrayList<>();
        mementoLore.add(class_2561.method_43469("companionai.memento.lore.stats", level,
                class_2561.method_43471(cls.translationKey())).method_27692(class_124.field_1080));
        String tempKey = dominantTemperamentKey(m);
        if (tempKey != null) {
            mementoLore.add(class_2561.method_43469("companionai.memento.lore.temperament",
                    class_2561.method_43471(tempKey)).method_27692(class_124.field_1064));
        }
        mementoLore.add(epitaph);
        memento.method_57379(class_9334.field_49632, new class_9290(mementoLore));
        dropDeathLoot(memento);

        // An unnamed companion is recorded with an empty name, which the inheritance line then
        // replaces with the generic companion name.
        String fallenName = method_16914() ? method_5477().getString() : "";
        CompanionLineage.add(new CompanionLineage.Fallen(fallenName, cls.getId(), level,
                currentGameDay(), hi != null ? hi.kind().name() : "",
                hi != null ? hi.detail() : "",
                m.getTrait(CompanionMemory.Trait.COURAGE),
                m.getTrait(CompanionMemory.Trait.CAUTION),
                m.getTrait(CompanionMemory.Trait.LOYALTY),
                m.getTrait(CompanionMemory.Trait.CURIOSITY)));
    }

    private CompanionMemory.LifeEvent pickEpitaphEvent() {
        List<CompanionMemory.LifeEvent> log = memory.getEventLog();
        CompanionMemory.EventKind[] prio = {CompanionMemory.EventKind.FIRST_BOSS,
                CompanionMemory.EventKind.FIRST_END, CompanionMemory.EventKind.FIRST_NETHER,
                CompanionMemory.EventKind.KEEPSAKE, CompanionMemory.EventKind.BOND};
        // Kinds are tried in priority order, and within a kind the latest entry in the log wins;
        // with none of these kinds the last logged event is used, or null on an empty log.
        for (CompanionMemory.EventKind k : prio) {
            CompanionMemory.LifeEvent found = null;
            for (CompanionMemory.LifeEvent e : log) if (e.kind() == k) found = e;
            if (found != null) return found;
        }
        return log.isEmpty() ? null : log.get(log.size() - 1);
    }

    private void syncMemoryToClient() {
        // Fields are joined with ';' in a fixed order, so the reader must split in the same order;
        // an owner style or mood containing ';' would shift the later fields.
        field_6011.method_12778(SYNCED_MEMORY, String.join(";",
                Long.toString(memory.getTicksTogether()),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.COURAGE)),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.CAUTION)),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.LOYALTY)),
                Integer.toString(memory.getTrait(CompanionMemory.Trait.CURIOSITY)),
                Integer.toString(memory.getMarkedCount()),
                memory.getOwnerStyle(),
                currentMood));
    }

    private void tryInheritTrait() {
        if (method_37908().field_9236) return;
        if (field_5974.method_43048(4) != 0) return;

        List<CompanionLineage.Fallen> fallen = CompanionLineage.readAll();
        if (fallen.isEmpty()) return;

        CompanionLineage.Fallen f = fallen.get(field_5974.method_43048(fallen.size()));
        CompanionMemory.Trait[] traits = {CompanionMemory.Trait.COURAGE,
                CompanionMemory.Trait.CAUTION, CompanionMemory.Trait.LOYALTY,
                CompanionMemory.Trait.CURIOSITY};
        int[] vals = {f.courage(), f.caution(), f.loyalty(), f.curiosity()};
        // Take over the fallen companion's trait that strays furthest from the midpoint of 50.
        int best = 0, bestDist = -1;
        for (int i = 0; i < 4; i++) {
            int dist = Math.abs(vals[i] - 50);
            if (dist > bestDist) { bestDist = dist; best = i; }
        }
        // If every inherited trait sits exactly at 50 there is nothing distinctive to take over.
        if (bestDist <= 0) return;
        // The delta is applied rather than a set, so the trait ends at the fallen value, e.g.
        // current 40, fallen 80 gives +40.
        memory.adjustTrait(traits[best], vals[best] - memory.getTrait(traits[best]));
        syncMemoryToClient();

        if (method_35057() instanceof class_1657 owner) {
            class_2561 fallenName = f.name().isEmpty()
                    ? class_2561.method_43471("entity.companionai.companion")
                    : class_2561.method_43470(f.name());
            speak(owner, companionLine(CompanionDialogue.inheritLine(fallenName, method_59922())));
        }
    }

    private void dropDeathLoot(class_1799 stack) {
        class_1542 ie = method_5775(stack);
        if (ie != null) {
            // The 60 tick pickup delay stops the drop being grabbed straight back by a nearby
            // picker.
            ie.method_6982(60);
        }
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Only removals that discard the entity for good unregister it from the wild companion
        // registry, and only when a server is available.
        if (reason.method_31486() && method_37908().method_8503() != null) {
            WildCompanionRegistry.get(method_37908().method_8503()).remove(method_5667());
        }
        super.method_5650(reason);
    }


    @Override
    public void method_6005(double strength, double x, double z) {
        if (SkillRuntimeHandler.isKnockbackImmune(this)) {
            return;
        }
        super.method_6005(strength, x, z);
    }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        // During the wind charge grace period fall damage is skipped entirely.
        if (windChargeFallGrace > 0) {
            return false;
        }
        if (SkillRuntimeHandler.nullifyFallDamage(this)) {
            return false;
        }
        return super.method_5747(fallDistance, damageMultiplier, source);
    }

    private void recomputeRunes() {
        // Everything is rebuilt from the rune slots on each call, so the derived fields never
        // accumulate across calls.
        Map<RuneFamily, Integer> counts = new EnumMap<>(RuneFamily.class);
        Map<RuneFamily, Double> indiv = new EnumMap<>(RuneFamily.class);
        EnumSet<RuneFamily> legendaryFams = EnumSet.noneOf(RuneFamily.class);

        for (int i = 0; i < runes.method_5439(); i++) {
            if (runes.method_5438(i).method_7909() instanceof RuneItem r) {
                counts.merge(r.family(), 1, Integer::sum);
                indiv.merge(r.family(), r.family().individual(r.tier()), Double::sum);
                if (r.tier() == RuneTier.LEGENDARY) legendaryFams.add(r.family());
            }
        }
        if (!legendaryFams.isEmpty() && method_35057() instanceof class_3222 lsp) {
            CompanionAdvancements.grant(lsp, "legendary_rune");
        }

        float reflect = 0F, blind = 0F, lifesteal = 0F, atkBonus = 0F;
        int collect = 0;
        for (RuneFamily f : RuneFamily.values()) {
            int c = counts.getOrDefault(f, 0);
            // A legendary rune activates its family's set bonus on its own.
            boolean setActive = legendaryFams.contains(f) || c >= f.threshold();
            double total = indiv.getOrDefault(f, 0.0) + (setActive ? f.setBonus() : 0.0);
            if (f.isAttribute()) {
                class_1324 inst = method_5996(f.attribute());
                if (inst != null) {
                    // The old modifier is removed first because adding one with an id already
                    // present on the attribute would fail or double up.
                    inst.method_6200(runeModifierId(f));
                    // With no runes of the family, the modifier stays removed.
                    if (c > 0 && total != 0.0) {
                        inst.method_26837(new class_1322(runeModifierId(f), total, f.op()));
                    }
                }
                // The attack bonus is summed even when the attribute instance is missing, and it
                // is synced to clients through CURIO_ATTACK_BONUS.
                if (f.attribute() == class_5134.field_23721) atkBonus += (float) total;
            } else if (c > 0) {
                switch (f.special()) {
                    case REFLECT -> reflect += (float) total;
                    // The collect radius is truncated toward zero, e.g. a total of 2.7 gives 2.
                    case COLLECT -> collect += (int) total;
                    case BLIND -> blind += (float) total;
                    case VAMPIRE -> lifesteal += (float) total;
                    default -> {}
                }
            }
        }
        runeReflect = reflect;
        runeBlindChance = blind;
        runeLifesteal = lifesteal;
        runeCollectRadius = collect;
        field_6011.method_12778(CURIO_ATTACK_BONUS, atkBonus);

        // Removing a health rune can lower max health below current health, so health is clamped
        // back down.
        if (method_6032() > method_6063()) method_6033(method_6063());
    }

    public float getRuneAttackBonus() {
        return field_6011.method_12789(CURIO_ATTACK_BONUS);
    }

    private static class_2960 runeModifierId(RuneFamily family) {
        return class_2960.method_60655("companionai", "rune_" + family.id());
    }

    private void applyRuneDefensiveProcs(class_1282 source, float amount) {
        if (runeReflect <= 0F && runeBlindChance <= 0F) return;
        // Damage of this type is skipped, so reflected damage between two reflecting entities
        // cannot bounce back and forth.
        if (source.method_49708(class_8111.field_42330)) return;
        // Only a living attacker other than this companion is punished.
        if (!(source.method_5529() instanceof class_1309 attacker) || attacker == this) return;
        if (runeReflect > 0F) {
            // Reflection is proportional to the hit, e.g. a 10 damage hit with 0.25 reflect
            // returns 2.5.
            float reflect = amount * runeReflect;
            if (reflect > 0F) {
                attacker.method_5643(method_48923().method_48818(this), reflect);
            }
        }
        if (runeBlindChance > 0F && method_59922().method_43057() < runeBlindChance) {
            // Blindness lasts 80 ticks at amplifier 0.
            attacker.method_6092(new class_1293(class_1294.field_5919, 80, 0));
        }
    }

    private void tryRuneLifesteal() {
        if (runeLifesteal <= 0F) return;
        // Healing scales with the companion's own attack damage attribute, not with the damage
        // actually dealt, e.g. attack 8 with 0.1 lifesteal heals 0.8.
        float heal = (float) (method_45325(class_5134.field_23721) * runeLifesteal);
        if (heal > 0F) method_6025(heal);
    }



}
