/*
 * Gives mobs a tag-based chance to drop a random legendary rune when they die. register hooks
 * onAfterDeath into the server death event, and chanceFor maps the entity's type tags to a
 * probability. A random roll against that probability gates the drop, then a uniformly chosen
 * family becomes a legendary item stack spawned at the corpse.
 */
package com.sytabex.companionai.runes;

import com.sytabex.companionai.tag.CompanionTags;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3218;

public final class LegendaryRuneDropListener {

    private static final float HIGH_CHANCE = 0.50F;
    private static final float MID_CHANCE  = 0.20F;
    private static final float LOW_CHANCE  = 0.05F;

    private LegendaryRuneDropListener() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register(LegendaryRuneDropListener::onAfterDeath);
    }

    private static void onAfterDeath(class_1309 entity, class_1282 source) {
        if (!(entity.method_37908() instanceof class_3218 level)) return;
        float chance = chanceFor(entity);
        // Untagged entities get 0 and return here, before any random value is drawn.
        if (chance <= 0) return;
        // The roll must fall below the chance for a drop: with MID_CHANCE 0.20, a roll of 0.15
        // continues and a roll of 0.20 returns.
        if (level.field_9229.method_43057() >= chance) return;

        RuneFamily[] fams = RuneFamily.values();
        RuneFamily fam = fams[level.field_9229.method_43048(fams.length)];
        class_1799 rune = new class_1799(ModRunes.get(fam, RuneTier.LEGENDARY));

        class_1542 drop = new class_1542(level,
                entity.method_23317(), entity.method_23318() + 0.5, entity.method_23321(), rune);
        drop.method_6988();
        level.method_8649(drop);
    }

    private static float chanceFor(class_1309 entity) {
        if (entity.method_5864().method_20210(CompanionTags.LEGENDARY_RUNE_HIGH)) return HIGH_CHANCE;
        if (entity.method_5864().method_20210(CompanionTags.LEGENDARY_RUNE_MID))  return MID_CHANCE;
        if (entity.method_5864().method_20210(CompanionTags.LEGENDARY_RUNE_LOW))  return LOW_CHANCE;
        return 0.0F;
    }
}
