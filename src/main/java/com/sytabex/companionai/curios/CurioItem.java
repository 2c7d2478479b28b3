/*
 * Defines an accessory item whose behaviour is fixed when it is built. The nested Builder collects
 * a required slot and tier, any number of attribute modifiers and a set of optional effect values.
 * build() passes the builder to the private constructor, which copies each value into a final
 * field and sets a stack limit of one. Other code reads the values through plain accessors, and
 * the tooltip method turns each value that is set into its own text line.
 */
package com.sytabex.companionai.curios;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1291;
import net.minecraft.class_1320;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_6880;

/**
 * Item-base de acessorio. Cada instancia declara o slot onde encaixa, a tier,
 * e um pacote imutavel do que faz.
 */
public class CurioItem extends class_1792 {

    /**
     * Each effect field keeps the Java default (0 or null) unless its builder method was called,
     * and the tooltip treats that default as "no such effect".
     */
    private final CurioSlot slot;
    private final CurioTier tier;
    private final List<Mod> modifiers;
    private final float thornsReflect;
    private final float blindChance;
    private final int blindAmplifier;
    private final int blindDuration;
    private final float healOnHit;
    private final class_6880<class_1291> selfEffect;
    private final int selfAmplifier;
    private final int selfDuration;
    private final int collectRadius;
    private final int backpackSlots;

    /** Modificador de atributo: atributo e valor somado. */
    public record Mod(class_6880<class_1320> attribute, double amount) {}

    /**
     * Only reachable through Builder.build(); method_7889(1) sets the maximum stack size to one.
     */
    private CurioItem(Builder b) {
        super(new class_1792.class_1793().method_7889(1));
        this.slot = b.slot;
        this.tier = b.tier;
        // List.copyOf takes an unmodifiable snapshot, so later attr calls on the same builder
        // cannot change this item, and modifiers() can hand out the list directly.
        this.modifiers = List.copyOf(b.modifiers);
        this.thornsReflect = b.thornsReflect;
        this.blindChance = b.blindChance;
        this.blindAmplifier = b.blindAmplifier;
        this.blindDuration = b.blindDuration;
        this.healOnHit = b.healOnHit;
        this.selfEffect = b.selfEffect;
        this.selfAmplifier = b.selfAmplifier;
        this.selfDuration = b.selfDuration;
        this.collectRadius = b.collectRadius;
        this.backpackSlots = b.backpackSlots;
    }

    public CurioSlot slot() { return slot; }
    public CurioTier tier() { return tier; }
    public List<Mod> modifiers() { return modifiers; }
    public float thornsReflect() { return thornsReflect; }
    public float blindChance() { return blindChance; }
    public int blindAmplifier() { return blindAmplifier; }
    public int blindDuration() { return blindDuration; }
    public float healOnHit() { return healOnHit; }
    public class_6880<class_1291> selfEffect() { return selfEffect; }
    public int selfAmplifier() { return selfAmplifier; }
    public int selfDuration() { return selfDuration; }
    public int collectRadius() { return collectRadius; }
    public int backpackSlots() { return backpackSlots; }

    /**
     * Slot and tier are the only required values; every other effect stays at zero or null unless
     * set.
     */
    public static Builder builder(CurioSlot slot, CurioTier tier) {
        return new Builder(slot, tier);
    }

    /**
     * Lines are added in a fixed order: a header with slot and tier, one line per modifier in the
     * order attr was called, then one line for each effect whose value is above zero or not null.
     */
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        tooltip.add(class_2561.method_43469("companionai.curio.header", slot.label(), tier.label())
                .method_27692(class_124.field_1065));

        // Atributos: mostra so +valor, sem o formato generico do vanilla.
        for (Mod m : modifiers) {
            // Shows the attribute's translation key followed by the amount to one decimal place,
            // so 1.5 becomes "  +1.5" and 4.0 becomes "  +4.0".
            tooltip.add(class_2561.method_43471(m.attribute().comp_349().method_26830())
                    .method_27693(String.format("  +%.1f", m.amount()))
                    .method_27692(class_124.field_1078));
        }
        if (thornsReflect > 0) {
            // The reflect fraction is shown as a whole percent, so 0.10f becomes 10.
            tooltip.add(class_2561.method_43469("companionai.curio.thorns",
                            Math.round(thornsReflect * 100))
                    .method_27692(class_124.field_1075));
        }
        if (blindChance > 0) {
            // Chance is shown as a percent, the amplifier plus one as a level, and ticks as
            // seconds through integer division: (0.35f, 1, 100) shows 35, 2, 5, and 90 ticks would
            // show 4.
            tooltip.add(class_2561.method_43469("companionai.curio.blind",
                            Math.round(blindChance * 100), blindAmplifier + 1, blindDuration / 20)
                    .method_27692(class_124.field_1075));
        }
        if (healOnHit > 0) {
            tooltip.add(class_2561.method_43469("companionai.curio.heal", Math.round(healOnHit))
                    .method_27692(class_124.field_1075));
        }
        // Only the effect name and level are shown (amplifier 2 gives " 3"), and selfDuration
        // never appears in the tooltip.
        if (selfEffect != null) {
            tooltip.add(class_2561.method_43471(selfEffect.comp_349().method_5567())
                    .method_27693(" " + (selfAmplifier + 1))
                    .method_27692(class_124.field_1075));
        }
        if (collectRadius > 0) {
            tooltip.add(class_2561.method_43469("companionai.curio.collect", collectRadius)
                    .method_27692(class_124.field_1075));
        }
        if (backpackSlots > 0) {
            tooltip.add(class_2561.method_43469("companionai.curio.storage", backpackSlots)
                    .method_27692(class_124.field_1075));
        }
    }

    /**
     * Mutable collector for one item's values. Each setter overwrites its earlier value, except
     * attr, which appends, so two calls with the same attribute produce two Mod entries.
     */
    public static class Builder {
        private final CurioSlot slot;
        private final CurioTier tier;
        private final List<Mod> modifiers = new ArrayList<>();
        private float thornsReflect;
        private float blindChance;
        private int blindAmplifier;
        private int blindDuration;
        private float healOnHit;
        private class_6880<class_1291> selfEffect;
        private int selfAmplifier;
        private int selfDuration;
        private int collectRadius;
        private int backpackSlots;

        private Builder(CurioSlot slot, CurioTier tier) {
            this.slot = slot;
            this.tier = tier;
        }

        public Builder attr(class_6880<class_1320> attribute, double amount) {
            this.modifiers.add(new Mod(attribute, amount));
            return this;
        }

        public Builder thorns(float reflectFraction) {
            this.thornsReflect = reflectFraction;
            return this;
        }

        /**
         * Chance, amplifier and duration are always set together, so a blind effect never ends up
         * partly configured.
         */
        public Builder blind(float chance, int amplifier, int durationTicks) {
            this.blindChance = chance;
            this.blindAmplifier = amplifier;
            this.blindDuration = durationTicks;
            return this;
        }

        public Builder healOnHit(float hp) {
            this.healOnHit = hp;
            return this;
        }

        public Builder self(class_6880<class_1291> effect, int amplifier, int durationTicks) {
            this.selfEffect = effect;
            this.selfAmplifier = amplifier;
            this.selfDuration = durationTicks;
            return this;
        }

        public Builder collect(int radius) {
            this.collectRadius = radius;
            return this;
        }

        public Builder backpack(int slots) {
            this.backpackSlots = slots;
            return this;
        }

        /**
         * Each call builds a new item with its own copy of the modifiers, so the builder can be
         * reused without the items sharing state.
         */
        public CurioItem build() {
            return new CurioItem(this);
        }
    }
}
