/*
 * Creates every accessory through CurioItem's builder and registers it under the "companionai"
 * namespace. Each item is a static final field, and the field initializers run in declaration
 * order the first time the class is loaded. Registration also appends each item to ALL, so that
 * list records the registration order. Most families come in iron, diamond and netherite versions
 * whose values rise with the tier. The companion backpack has only an iron version.
 */
package com.sytabex.companionai.curios;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

/**
 * Registro dos acessorios do Acompanhante.
 */
public final class ModItems {
    /**
     * The class only holds static registrations and is never instantiated.
     */
    private ModItems() {}

    /** Todos os itens registrados, na ordem de registro. */
    public static final List<class_1792> ALL = new ArrayList<>();

    /**
     * ALL is declared above every item field, so it is already initialised when the first reg call
     * runs; if it were declared after the item fields, reg would add to null while the class
     * loads.
     */
    private static class_1792 reg(String id, class_1792 item) {
        // Registers the item in the item registry with the id companionai:<id> and keeps the
        // returned instance, so the field and ALL hold what the registry stores.
        class_1792 registered = class_2378.method_10230(class_7923.field_41178,
                class_2960.method_60655("companionai", id), item);
        // Items are appended in the same order their fields are declared.
        ALL.add(registered);
        return registered;
    }

    // ---------- Thorns Crown (chapéu): % de reflexo ----------
    public static final class_1792 THORNS_CROWN_IRON = reg("thorns_crown_iron",
            CurioItem.builder(CurioSlot.HAT, CurioTier.IRON).thorns(0.10f).build());
    /**
     * The tiers reflect 0.10, 0.20 and 0.30, which the tooltip shows as 10, 20 and 30 percent.
     */
    public static final class_1792 THORNS_CROWN_DIAMOND = reg("thorns_crown_diamond",
            CurioItem.builder(CurioSlot.HAT, CurioTier.DIAMOND).thorns(0.20f).build());
    public static final class_1792 THORNS_CROWN_NETHERITE = reg("thorns_crown_netherite",
            CurioItem.builder(CurioSlot.HAT, CurioTier.NETHERITE).thorns(0.30f).build());

    // ---------- Vitality Amulet (colar): vida máxima ----------
    public static final class_1792 VITALITY_AMULET_IRON = reg("vitality_amulet_iron",
            CurioItem.builder(CurioSlot.NECKLACE, CurioTier.IRON)
                    .attr(class_5134.field_23716, 4.0).build());
    /**
     * All three tiers change the same attribute, adding 4, 8 and 12.
     */
    public static final class_1792 VITALITY_AMULET_DIAMOND = reg("vitality_amulet_diamond",
            CurioItem.builder(CurioSlot.NECKLACE, CurioTier.DIAMOND)
                    .attr(class_5134.field_23716, 8.0).build());
    public static final class_1792 VITALITY_AMULET_NETHERITE = reg("vitality_amulet_netherite",
            CurioItem.builder(CurioSlot.NECKLACE, CurioTier.NETHERITE)
                    .attr(class_5134.field_23716, 12.0).build());

    // ---------- Shadow Cloak (capa): chance de Cegueira ao bater ----------
    public static final class_1792 SHADOW_CLOAK_IRON = reg("shadow_cloak_iron",
            CurioItem.builder(CurioSlot.CAPE, CurioTier.IRON)
                    .blind(0.15f, 0, 60).build());
    /**
     * A chance of 0.25 with amplifier 0 over 80 ticks shows in the tooltip as 25 percent, level 1,
     * 4 seconds.
     */
    public static final class_1792 SHADOW_CLOAK_DIAMOND = reg("shadow_cloak_diamond",
            CurioItem.builder(CurioSlot.CAPE, CurioTier.DIAMOND)
                    .blind(0.25f, 0, 80).build());
    /**
     * Only the netherite tier raises the amplifier: 1 shows as level 2, and 100 ticks show as 5
     * seconds.
     */
    public static final class_1792 SHADOW_CLOAK_NETHERITE = reg("shadow_cloak_netherite",
            CurioItem.builder(CurioSlot.CAPE, CurioTier.NETHERITE)
                    .blind(0.35f, 1, 100).build());

    // ---------- Collector's Bag (mochila): raio de coleta ----------
    public static final class_1792 COLLECTOR_BAG_IRON = reg("collector_bag_iron",
            CurioItem.builder(CurioSlot.BACKPACK, CurioTier.IRON).collect(8).build());
    /**
     * The pickup radius rises by 4 per tier: 8, 12 and 16.
     */
    public static final class_1792 COLLECTOR_BAG_DIAMOND = reg("collector_bag_diamond",
            CurioItem.builder(CurioSlot.BACKPACK, CurioTier.DIAMOND).collect(12).build());
    public static final class_1792 COLLECTOR_BAG_NETHERITE = reg("collector_bag_netherite",
            CurioItem.builder(CurioSlot.BACKPACK, CurioTier.NETHERITE).collect(16).build());

    // ---------- Companion Backpack (mochila): estoque ----------
    public static final class_1792 COMPANION_BACKPACK = reg("companion_backpack",
            CurioItem.builder(CurioSlot.BACKPACK, CurioTier.IRON).backpack(18).build());

    // ---------- Vital Ring (anel): vida máxima ----------
    public static final class_1792 VITAL_RING_IRON = reg("vital_ring_iron",
            CurioItem.builder(CurioSlot.RING, CurioTier.IRON)
                    .attr(class_5134.field_23716, 4.0).build());
    /**
     * This uses the same attribute handle as the vitality amulets, with smaller steps of 4, 6 and
     * 10.
     */
    public static final class_1792 VITAL_RING_DIAMOND = reg("vital_ring_diamond",
            CurioItem.builder(CurioSlot.RING, CurioTier.DIAMOND)
                    .attr(class_5134.field_23716, 6.0).build());
    public static final class_1792 VITAL_RING_NETHERITE = reg("vital_ring_netherite",
            CurioItem.builder(CurioSlot.RING, CurioTier.NETHERITE)
                    .attr(class_5134.field_23716, 10.0).build());

    // ---------- Shield Ring (anel): armadura ----------
    public static final class_1792 SHIELD_RING_IRON = reg("shield_ring_iron",
            CurioItem.builder(CurioSlot.RING, CurioTier.IRON)
                    .attr(class_5134.field_23724, 2.0).build());
    /**
     * Adds 2, 4 and 6 to the attribute in field_23724.
     */
    public static final class_1792 SHIELD_RING_DIAMOND = reg("shield_ring_diamond",
            CurioItem.builder(CurioSlot.RING, CurioTier.DIAMOND)
                    .attr(class_5134.field_23724, 4.0).build());
    public static final class_1792 SHIELD_RING_NETHERITE = reg("shield_ring_netherite",
            CurioItem.builder(CurioSlot.RING, CurioTier.NETHERITE)
                    .attr(class_5134.field_23724, 6.0).build());

    // ---------- Striker Glove (mão): dano ----------
    public static final class_1792 STRIKER_GLOVE_IRON = reg("striker_glove_iron",
            CurioItem.builder(CurioSlot.HAND, CurioTier.IRON)
                    .attr(class_5134.field_23721, 1.5).build());
    /**
     * The tooltip shows the amounts 1.5, 3.0 and 4.0 as "+1.5", "+3.0" and "+4.0".
     */
    public static final class_1792 STRIKER_GLOVE_DIAMOND = reg("striker_glove_diamond",
            CurioItem.builder(CurioSlot.HAND, CurioTier.DIAMOND)
                    .attr(class_5134.field_23721, 3.0).build());
    public static final class_1792 STRIKER_GLOVE_NETHERITE = reg("striker_glove_netherite",
            CurioItem.builder(CurioSlot.HAND, CurioTier.NETHERITE)
                    .attr(class_5134.field_23721, 4.0).build());

    // ---------- Healer's Glove (mão): cura ao bater ----------
    public static final class_1792 HEALER_GLOVE_IRON = reg("healer_glove_iron",
            CurioItem.builder(CurioSlot.HAND, CurioTier.IRON).healOnHit(2f).build());
    /**
     * The heal values 2, 4 and 6 are whole numbers, so rounding in the tooltip does not change
     * them.
     */
    public static final class_1792 HEALER_GLOVE_DIAMOND = reg("healer_glove_diamond",
            CurioItem.builder(CurioSlot.HAND, CurioTier.DIAMOND).healOnHit(4f).build());
    public static final class_1792 HEALER_GLOVE_NETHERITE = reg("healer_glove_netherite",
            CurioItem.builder(CurioSlot.HAND, CurioTier.NETHERITE).healOnHit(6f).build());

    // ---------- Steadfast Boots (sapato): resistencia a knockback ----------
    public static final class_1792 STEADFAST_BOOTS_IRON = reg("steadfast_boots_iron",
            CurioItem.builder(CurioSlot.FEET, CurioTier.IRON)
                    .attr(class_5134.field_23718, 0.6).build());
    /**
     * The amounts 0.6, 0.8 and 1.0 are shown as "+0.6", "+0.8" and "+1.0".
     */
    public static final class_1792 STEADFAST_BOOTS_DIAMOND = reg("steadfast_boots_diamond",
            CurioItem.builder(CurioSlot.FEET, CurioTier.DIAMOND)
                    .attr(class_5134.field_23718, 0.8).build());
    public static final class_1792 STEADFAST_BOOTS_NETHERITE = reg("steadfast_boots_netherite",
            CurioItem.builder(CurioSlot.FEET, CurioTier.NETHERITE)
                    .attr(class_5134.field_23718, 1.0).build());

    // ---------- Tracker Boots (sapato): efeito no proprio acompanhante ----------
    public static final class_1792 TRACKER_BOOTS_IRON = reg("tracker_boots_iron",
            CurioItem.builder(CurioSlot.FEET, CurioTier.IRON)
                    .self(class_1294.field_5904, 0, 100).build());
    /**
     * All three tiers use the same effect and the same 100 ticks and differ only in amplifier: 0,
     * 1 and 2, shown as levels 1, 2 and 3.
     */
    public static final class_1792 TRACKER_BOOTS_DIAMOND = reg("tracker_boots_diamond",
            CurioItem.builder(CurioSlot.FEET, CurioTier.DIAMOND)
                    .self(class_1294.field_5904, 1, 100).build());
    public static final class_1792 TRACKER_BOOTS_NETHERITE = reg("tracker_boots_netherite",
            CurioItem.builder(CurioSlot.FEET, CurioTier.NETHERITE)
                    .self(class_1294.field_5904, 2, 100).build());

    /** Carrega a classe para registrar os itens no bootstrap. */
    public static void register() {}
}
