/*
 * Loads shop items for tiers 1 to 5 from JSON resources into a static map keyed by tier, which
 * rotation code reads through getTier. loadFromResources clears the map, loads every tier in turn,
 * then marks the cache loaded and logs each tier's size. A missing, unparseable or malformed file
 * leaves only that tier as an empty list. An unknown item id skips just its entry. containsItem
 * scans all loaded tiers by item id string.
 */
package com.sytabex.companionai.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytabex.companionai.CompanionMod;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7923;

/**
 * In-memory cache dos 5 pools de itens do shop, lidos no
 * resource reload. Fonte:
 * data/companionai/aldeao_shop/tier_N.json (sob resources/).
 *
 * Usado por ShopRotation pra sortear itens por tier.
 */
public final class ShopPool {
    /**
     * Shared static state, rebuilt on each reload; after a load every tier key holds either its
     * parsed items or an immutable empty list.
     */
    private static final Map<Integer, List<ShopItem>> POOL_BY_TIER = new HashMap<>();
    /**
     * Set true after the first load and never reset, so it says a load ran, not that any tier has
     * items.
     */
    private static boolean loaded = false;

    public static boolean isLoaded() { return loaded; }

    public static void loadFromResources(class_3300 rm) {
        POOL_BY_TIER.clear();
        for (int t = 1; t <= 5; t++) {
            loadTier(rm, t);
        }
        loaded = true;
        for (int t = 1; t <= 5; t++) {
            // Every tier 1–5 receives an entry from loadTier on each path, so the default here
            // only matters if that changes.
            int size = POOL_BY_TIER.getOrDefault(t, List.of()).size();
            CompanionMod.LOGGER.info("Aldeão shop tier {} loaded: {} items", t, size);
        }
    }

    private static void loadTier(class_3300 rm, int tier) {
        class_2960 rl = class_2960.method_60655(
                "companionai", "aldeao_shop/tier_" + tier + ".json");
        Optional<class_3298> resOpt = rm.method_14486(rl);
        if (resOpt.isEmpty()) {
            CompanionMod.LOGGER.warn("Aldeão shop tier {} JSON missing: {}", tier, rl);
            POOL_BY_TIER.put(tier, List.of());
            return;
        }
        try (BufferedReader reader = resOpt.get().method_43039()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // A mismatch only logs; items are still stored under the file-name tier. A missing
            // "tier" field throws and empties the whole tier.
            int declaredTier = root.get("tier").getAsInt();
            if (declaredTier != tier) {
                CompanionMod.LOGGER.warn("Aldeão shop tier mismatch: tier_{}.json declares tier {}",
                        tier, declaredTier);
            }
            List<ShopItem> items = new ArrayList<>();
            JsonArray itemsJson = root.getAsJsonArray("items");
            for (JsonElement el : itemsJson) {
                JsonObject obj = el.getAsJsonObject();
                class_2960 itemRl = class_2960.method_60654(obj.get("id").getAsString());
                class_1792 item = class_7923.field_41178.method_10223(itemRl);
                // A lookup equal to class_1802.field_8162 counts as not found; only that entry is
                // skipped and the rest of the file still loads.
                if (item == class_1802.field_8162) {
                    CompanionMod.LOGGER.warn("Aldeão shop tier {} item not found, skip: {}", tier, itemRl);
                    continue;
                }
                // A missing or non-numeric count, price or max_stock throws inside the loop, which
                // discards the entire tier rather than one entry.
                items.add(new ShopItem(
                        item,
                        obj.get("count").getAsInt(),
                        obj.get("price").getAsInt(),
                        obj.get("max_stock").getAsInt(),
                        tier));
            }
            POOL_BY_TIER.put(tier, items);
        } catch (Exception e) {
            CompanionMod.LOGGER.error("Failed to load Aldeão shop tier {}: {}", tier, e.toString());
            POOL_BY_TIER.put(tier, List.of());
        }
    }

    public static List<ShopItem> getTier(int tier) {
        return POOL_BY_TIER.getOrDefault(tier, List.of());
    }

    /**
     * Indica se um item está em qualquer tier pool.
     */
    public static boolean containsItem(String itemIdString) {
        // Linear scan over all tiers that returns on the first exact string match; it returns
        // false when nothing has been loaded.
        for (List<ShopItem> tier : POOL_BY_TIER.values()) {
            for (ShopItem si : tier) {
                if (si.itemId().toString().equals(itemIdString)) return true;
            }
        }
        return false;
    }

    private ShopPool() {}
}
