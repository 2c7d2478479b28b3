/*
 * Gives each upgradable skill a vanilla item to show as its icon in the skill tree. A static block
 * fills an EnumMap keyed by Skill once, when the class loads. Lookups go through of(), which hands
 * back the mapped stack or the shared FALLBACK stack. The stacks are stored once and returned as
 * they are, not copied, so every caller draws the same instances.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.progression.Skill;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/**
 * One vanilla item rendered as a skill's icon in the upgrade tree. Client-only — references item
 * stacks directly.
 */
@Environment(EnvType.CLIENT)
public final class SkillIcons {

    /**
     * Static holder only; it is never instantiated.
     */
    private SkillIcons() {}

    /**
     * Filled only by the static block below and read only through of(). A skill with no put()
     * entry is not an error, because it just resolves to FALLBACK.
     */
    private static final Map<Skill, class_1799> ICONS = new EnumMap<>(Skill.class);
    /** Drawn when a skill has no icon yet — a visible marker, never a crash. */
    public static final class_1799 FALLBACK = new class_1799(class_1802.field_8137);

    static {
        // Warrior
        ICONS.put(Skill.WARRIOR_STOMP, new class_1799(class_1802.field_8660));
        ICONS.put(Skill.WARRIOR_TAUNT, new class_1799(class_1802.field_8255));
        ICONS.put(Skill.WARRIOR_LETHAL_GUARD, new class_1799(class_1802.field_8288));
        // Rogue
        ICONS.put(Skill.ROGUE_DASH, new class_1799(class_1802.field_8153));
        ICONS.put(Skill.ROGUE_BLINK, new class_1799(class_1802.field_8634));
        ICONS.put(Skill.ROGUE_SHADOW_STRIKE, new class_1799(class_1802.field_22022));
        // Spell Lancer
        ICONS.put(Skill.SPELL_LANCER_CAST_LIGHTNING, new class_1799(class_1802.field_27051));
        ICONS.put(Skill.SPELL_LANCER_CAST_TIDAL_WAVE, new class_1799(class_1802.field_8705));
        ICONS.put(Skill.SPELL_LANCER_CATACLYSMIC_TRIDENT, new class_1799(class_1802.field_8547));
        // Mystic
        ICONS.put(Skill.MYSTIC_CAST_WITHER, new class_1799(class_1802.field_8791));
        ICONS.put(Skill.MYSTIC_CAST_LEVITATION, new class_1799(class_1802.field_8815));
        // Uses the same item as OUT_OF_COMBAT_REGEN below, so these two skills look identical in
        // the tree.
        ICONS.put(Skill.MYSTIC_EMERGENCY_HEAL, new class_1799(class_1802.field_8597));
        // Elementalist
        ICONS.put(Skill.ELEMENTAL_FIREBALL, new class_1799(class_1802.field_8814));
        ICONS.put(Skill.ELEMENTAL_ICE_WAVE, new class_1799(class_1802.field_8081));
        ICONS.put(Skill.ELEMENTAL_ICE_ROOT, new class_1799(class_1802.field_8178));
        ICONS.put(Skill.ELEMENTAL_WIND_BLAST, new class_1799(class_1802.field_49098));
        ICONS.put(Skill.ELEMENTAL_CYCLONE, new class_1799(class_1802.field_49821));
        ICONS.put(Skill.ELEMENTAL_SOUL_SAND, new class_1799(class_1802.field_8067));
        ICONS.put(Skill.ELEMENTAL_LAVA, new class_1799(class_1802.field_8187));
        ICONS.put(Skill.ELEMENTAL_METEOR, new class_1799(class_1802.field_8354));
        ICONS.put(Skill.ELEMENTAL_BURY, new class_1799(class_1802.field_8110));
        ICONS.put(Skill.ELEMENTAL_ATTUNEMENT, new class_1799(class_1802.field_27063));
        ICONS.put(Skill.ELEMENTAL_VOID_EXECUTE, new class_1799(class_1802.field_38746));
        // Miner
        ICONS.put(Skill.MINER_VEIN_MINER, new class_1799(class_1802.field_8377));
        ICONS.put(Skill.MINER_ORE_DETECTOR, new class_1799(class_1802.field_27070));
        ICONS.put(Skill.MINER_OWNER_HASTE, new class_1799(class_1802.field_8335));
        // Villager
        ICONS.put(Skill.VILLAGER_NIGHT_PANIC, new class_1799(class_1802.field_8463));
        ICONS.put(Skill.VILLAGER_AUTO_FISH, new class_1799(class_1802.field_8378));
        // Shared
        ICONS.put(Skill.OUT_OF_COMBAT_REGEN, new class_1799(class_1802.field_8597));
    }

    /** The icon for a skill, or {@link #FALLBACK} when none is defined yet. */
    public static class_1799 of(Skill skill) {
        // Map.getOrDefault checks get() and then containsKey, so an unmapped skill gets FALLBACK.
        // So does a null skill, because EnumMap treats null as absent. The returned stack is the
        // stored instance, so mutating it would change the icon everywhere it is drawn.
        return ICONS.getOrDefault(skill, FALLBACK);
    }
}
