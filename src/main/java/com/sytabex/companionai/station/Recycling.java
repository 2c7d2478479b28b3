package com.sytabex.companionai.station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_1831;
import net.minecraft.class_1856;
import net.minecraft.class_3218;
import net.minecraft.class_3956;
import net.minecraft.class_7923;
import net.minecraft.class_8060;
import net.minecraft.class_8786;

/**
 * Recycling mechanic: how long a recycle takes and which material units a damageable armor piece or tiered tool
 * returns. Each unit is rolled independently with a chance that scales with the item's remaining durability.
 */
public final class Recycling {
    /**
     * Return-rate band by durability (0..1): 25% when broken -> 40% at full.
     */
    public static final float MIN_RATE = 0.25f;
    /**
     * Together with MIN_RATE this bounds rateFor: a stack at half durability gets 0.25 + 0.15 *
     * 0.5 = 0.325 per unit.
     */
    public static final float MAX_RATE = 0.40f;

    /**
     * The index, smithingBase and indexSource are static and shared by every level, and each
     * rebuild replaces them outright.
     */
    private static Map<class_1792, List<class_1799>> index; // result -> one unit of each ingredient
    private static Map<class_1792, class_1792> smithingBase;     // result -> base piece (e.g. netherite_chestplate -> diamond_chestplate)
    /**
     * This is compared with == rather than equals, so any new manager instance, such as one
     * created by a data reload, triggers a full rebuild.
     */
    private static Object indexSource;               // the RecipeManager the index was built from (identity check)

    private Recycling() {}

    /**
     * Together with MAX_TICKS this is the clamp in durationTicks; the formula 50 + 15 * units
     * reaches 60 at one unit and 160 at eight or more.
     */
    public static final int MIN_TICKS = 60;
    public static final int MAX_TICKS = 160;

    /** True if this stack can be recycled (has a material yield — see {@link #yield}). */
    public static boolean canRecycle(class_3218 level, class_1799 stack) {
        // A stack with no recipe and no repair material is refused here, so yield never has to
        // roll over an empty ingredient list for a crafted item.
        return inScope(stack) && !ingredientsOf(level, stack.method_7909()).isEmpty();
    }

    /**
     * A damageable armor piece or tiered tool.
     */
    public static boolean inScope(class_1799 stack) {
        if (stack.method_7960()) return false;
        class_1792 item = stack.method_7909();
        boolean gear = (item instanceof class_1738) || (item instanceof class_1831);
        // Gear whose stacks are not damageable is out of scope, which keeps rateFor's durability
        // division meaningful.
        return gear && stack.method_7963();
    }

    /**
     * What a recycle produces:
     * <ol>
     *   <li><b>SMITHING</b> results (netherite pieces): with chance {@link #rateFor} one unit of the piece's repair
     *       material; otherwise the base piece's ingredients go through {@link #rollUnits}.</li>
     *   <li><b>CRAFTING</b>: the ingredient units of the item's recipe (or its repair-material fallback) go through
     *       {@link #rollUnits}.</li>
     *   <li><b>NOTHING</b>: not in scope, or no ingredients known.</li>
     * </ol>
     */
    public static List<class_1799> yield(class_3218 level, class_1799 stack) {
        if (!inScope(stack)) return List.of();
        float rate = rateFor(stack);
        buildIndex(level); // populates both crafting and smithing
        // The lookup must come after buildIndex, because smithingBase stays null until the first
        // build.
        class_1792 base = smithingBase == null ? null : smithingBase.get(stack.method_7909());
        if (base != null) { // smithing result: the repair material is gated by durability
            List<class_1799> template = repairFallback(stack.method_7909());
            // Only the first repair-material unit is returned, so a netherite piece yields at most
            // one unit on this path, never the full fallback count.
            if (!template.isEmpty() && level.method_8409().method_43057() < rate) {
                return List.of(new class_1799(template.get(0).method_7909(), 1)); // one unit of the repair material
            }
            // roll failed (or no repair material known): roll the base piece's ingredients instead
            return rollUnits(level, ingredientsOf(level, base), rate);
        }
        List<class_1799> ingredients = ingredientsOf(level, stack.method_7909());
        if (ingredients.isEmpty()) return List.of();
        return rollUnits(level, ingredients, rate);
    }

    /**
     * Each unit of each ingredient undergoes an independent roll at {@code rate} (25-40% by durability); the survivors
     * are aggregated by item, and if nothing survives you get back ONE random ingredient unit instead.
     */
    private static List<class_1799> rollUnits(class_3218 level, List<class_1799> ingredients, float rate) {
        // This guard keeps the nextInt call on the fallback path away from zero, which would
        // throw.
        if (ingredients.isEmpty()) return List.of();
        Map<class_1792, Integer> got = new HashMap<>();
        for (class_1799 ing : ingredients) {
            for (int i = 0; i < ing.method_7947(); i++) {
                // Each unit is rolled separately, so a recipe with eight units at rate 0.4 returns
                // 3.2 units on average, counted per item.
                if (level.method_8409().method_43057() < rate) got.merge(ing.method_7909(), 1, Integer::sum);
            }
        }
        if (got.isEmpty()) { // nothing survived → one random ingredient unit
            // The fallback picks one list entry uniformly at random, so items that appear more
            // often in the recipe are more likely to be picked.
            class_1799 pick = ingredients.get(level.method_8409().method_43048(ingredients.size()));
            got.put(pick.method_7909(), 1);
        }
        List<class_1799> out = new ArrayList<>();
        for (var e : got.entrySet()) out.add(new class_1799(e.getKey(), e.getValue()));
        return out;
    }

    /** Recycle duration, by the material units of the item: more units, more time; clamped to MIN_TICKS..MAX_TICKS. */
    public static int durationTicks(class_3218 level, class_1799 stack) {
        int units = 0;
        for (class_1799 ing : ingredientsOf(level, stack.method_7909())) units += ing.method_7947();
        // For example, three units give 50 + 45 = 95 ticks, and one unit gives 65 ticks.
        // Out-of-scope items still fall back to the repair material and can get a duration.
        return Math.max(MIN_TICKS, Math.min(MAX_TICKS, 50 + units * 15));
    }

    /**
     * The per-unit chance: the proportion {@code remaining durability / max durability}, mapped from
     * {@code MIN_RATE} (broken) to {@code MAX_RATE} (full). Broken → 25%; full → 40%.
     */
    public static float rateFor(class_1799 stack) {
        // When durability can't be measured, the rate falls back to the top of the band instead of
        // dividing by zero.
        if (!stack.method_7963() || stack.method_7936() <= 0) return MAX_RATE; // not measurable (shouldn't happen in scope)
        // The clamp below keeps over-damaged or odd values inside the band. For example, damage
        // 100 out of 400 gives left = 0.75, for a rate of 0.3625.
        float left = 1.0f - (float) stack.method_7919() / stack.method_7936();
        return MIN_RATE + (MAX_RATE - MIN_RATE) * Math.max(0f, Math.min(1f, left));
    }

    /** The ingredients of {@code result} (from crafting recipes, falling back to the repair material). */
    private static List<class_1799> ingredientsOf(class_3218 level, class_1792 result) {
        List<class_1799> fromRecipe = buildIndex(level).getOrDefault(result, List.of());
        if (!fromRecipe.isEmpty()) return fromRecipe;
        return repairFallback(result);
    }

    /**
     * The item's repair material, as many units as the vanilla recipe of that piece uses; else nothing.
     */
    private static List<class_1799> repairFallback(class_1792 item) {
        class_1856 repairIngredient = null;
        int units = 0;
        if (item instanceof class_1738 armor) {
            // Calling get() on the optional throws if the armor material has no repair ingredient,
            // so this assumes one is always present.
            repairIngredient = armor.method_7686().comp_349().comp_2301().get();
            // These armor-type slot counts match the vanilla recipes, and the type's order in the
            // enum decides which count each constant receives.
            units = switch (armor.method_48398()) {
                case field_41934 -> 5;
                case field_41935 -> 8;
                case field_41936 -> 7;
                case field_41937 -> 4;
                default -> 0; // other armor types: no units
            };
        } else if (item instanceof class_1831 tiered) {
            repairIngredient = tiered.method_8022().method_8023();
            if (item instanceof class_1829) units = 2;
            else if (item instanceof class_1821) units = 1;
            else if (item instanceof class_1794) units = 2;
            else units = 3; // pickaxes, axes and other tiered tools
        }
        if (repairIngredient == null || units <= 0) return List.of();
        // Only the first matching stack of the ingredient is used, so tag-based materials always
        // collapse to a single item.
        class_1799[] items = repairIngredient.method_8105();
        if (items.length == 0) return List.of();
        // One unit of the first matching repair item per material unit.
        List<class_1799> out = new ArrayList<>();
        for (int i = 0; i < units; i++) out.add(new class_1799(items[0].method_7909(), 1));
        return out;
    }

    /**
     * The crafting recipes indexed by in-scope result (first recipe wins, single-output only). Rebuilt when the
     * RecipeManager changes.
     */
    private static Map<class_1792, List<class_1799>> buildIndex(class_3218 level) {
        Object manager = level.method_8433();
        // The cached index is reused only while the same manager instance is current.
        if (index != null && indexSource == manager) return index;
        Map<class_1792, List<class_1799>> built = new IdentityHashMap<>();
        for (class_8786<?> holder : level.method_8433().method_30027(class_3956.field_17545)) {
            class_1799 result;
            try {
                // The result lookup can throw, and any recipe whose result can't be resolved
                // against this registry is skipped.
                result = holder.comp_1933().method_8110(level.method_30349());
            } catch (Exception e) {
                continue;
            }
            // The containsKey check means the first recipe seen for a result wins, so the
            // iteration order of the manager decides which recipe that is.
            if (result.method_7960() || !inScopeItem(result.method_7909()) || built.containsKey(result.method_7909())) continue;
            List<class_1799> ings = new ArrayList<>();
            for (class_1856 ing : holder.comp_1933().method_8117()) {
                // Empty ingredient slots in shaped recipes are skipped, so each remaining entry is
                // one material unit.
                if (ing.method_8103()) continue;
                class_1799[] items = ing.method_8105();
                if (items.length == 0) continue;
                ings.add(new class_1799(items[0].method_7909(), 1));
            }
            // Only recipes with ingredients and a single output count
            if (ings.isEmpty() || result.method_7947() > 1) continue;
            built.put(result.method_7909(), ings);
        }
        index = built;
        buildSmithingIndex(level); // the smithing index is rebuilt together with the crafting one
        // indexSource is set last, after both maps are in place, so if an exception occurs
        // mid-build a later call rebuilds instead of trusting half-built state.
        indexSource = manager;
        return built;
    }

    /**
     * Smithing: {@code result -> base piece}. For each smithing transform recipe, the first in-scope item (other than
     * the result) accepted as its base (e.g. diamond_chestplate for netherite_chestplate).
     */
    private static void buildSmithingIndex(class_3218 level) {
        Map<class_1792, class_1792> bases = new IdentityHashMap<>();
        List<class_1792> candidates = new ArrayList<>();
        // Every registered item is scanned once per rebuild, and each recipe then tests these
        // candidates in registry order.
        for (class_1792 candidate : class_7923.field_41178) {
            if (inScopeItem(candidate)) candidates.add(candidate);
        }
        for (class_8786<?> holder : level.method_8433().method_30027(class_3956.field_25388)) {
            if (!(holder.comp_1933() instanceof class_8060 smithing)) continue;
            class_1799 result;
            try {
                result = smithing.method_8110(level.method_30349());
            } catch (Exception e) {
                continue;
            }
            if (result.method_7960() || !inScopeItem(result.method_7909()) || bases.containsKey(result.method_7909())) continue;
            for (class_1792 candidate : candidates) {
                // The first candidate accepted as a base wins, and skipping the result itself
                // stops the map from pointing a netherite piece at itself.
                if (candidate != result.method_7909() && smithing.method_48454(new class_1799(candidate))) {
                    bases.put(result.method_7909(), candidate);
                    break;
                }
            }
        }
        smithingBase = bases;
    }

    /**
     * Unlike inScope, this check ignores damageability, because at index time there is no stack to
     * test.
     */
    private static boolean inScopeItem(class_1792 item) {
        return (item instanceof class_1738) || (item instanceof class_1831);
    }
}
