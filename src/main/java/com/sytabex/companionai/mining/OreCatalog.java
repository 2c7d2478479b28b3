package com.sytabex.companionai.mining;

import com.sytabex.companionai.tag.CompanionTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBlockTags;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Catálogo de "tipos de minério": as variantes do mesmo material (overworld,
 * deepslate, Nether) ficam numa entrada só. Minérios sem material conhecido
 * viram um tipo próprio, com o id do bloco como chave.
 */
public final class OreCatalog {

    /**
     * Static-only holder; never instantiated.
     */
    private OreCatalog() {}

    /** Um tipo de minério: os blocos que pertencem ao mesmo material. */
    public record OreType(String key, class_2248 representative, List<class_2248> members) {
        /**
         * Uses the representative's name, so a group shows one label for all its variants.
         */
        public class_2561 displayName() {
            return representative.method_9518();
        }

        /** Ícone determinístico (variante sem o sufixo deepslate, quando houver). */
        public class_1799 icon() {
            return new class_1799(representative);
        }
    }

    /** Tags de bloco → chave estável de material (mesma em overworld e Nether). */
    private static final List<Map.Entry<class_6862<class_2248>, String>> MATERIALS = List.of(
            Map.entry(ConventionalBlockTags.COAL_ORES, "coal"),
            Map.entry(ConventionalBlockTags.COPPER_ORES, "copper"),
            Map.entry(ConventionalBlockTags.IRON_ORES, "iron"),
            Map.entry(ConventionalBlockTags.GOLD_ORES, "gold"),
            Map.entry(ConventionalBlockTags.REDSTONE_ORES, "redstone"),
            Map.entry(ConventionalBlockTags.LAPIS_ORES, "lapis"),
            Map.entry(ConventionalBlockTags.DIAMOND_ORES, "diamond"),
            Map.entry(ConventionalBlockTags.EMERALD_ORES, "emerald"),
            Map.entry(ConventionalBlockTags.QUARTZ_ORES, "quartz"),
            Map.entry(ConventionalBlockTags.NETHERITE_SCRAP_ORES, "netherite"));

    /**
     * Both fields are rebuilt together under the class lock and read without it; volatile makes a
     * finished build visible to other threads.
     */
    private static volatile List<OreType> typesCache;
    private static volatile Map<class_2248, String> blockToKey;

    /** Descarta o cache; é reconstruído no próximo acesso. */
    public static void invalidate() {
        // Clearing typesCache is what triggers the rebuild, since buildIfNeeded tests only that
        // field.
        typesCache = null;
        blockToKey = null;
    }

    /**
     * Synchronized so concurrent first callers build once; later callers return at the null check.
     */
    private static synchronized void buildIfNeeded() {
        if (typesCache != null) return;
        Map<String, java.util.List<class_2248>> groups = new LinkedHashMap<>();
        // Pre-seeding fixes the order of known materials whatever order the tag yields blocks in.
        for (var m : MATERIALS) groups.put(m.getValue(), new ArrayList<>());

        class_7923.field_41175.method_40266(CompanionTags.COMMON_ORES).ifPresent(ref -> {
            for (class_6880<class_2248> h : ref) {
                String key = materialKey(h);
                if (key == null) {
                    // Ores with no known material get their own group keyed by the block id.
                    key = class_7923.field_41175.method_10221(h.comp_349()).toString();
                }
                // Several variants of one material, such as an overworld and a deepslate iron ore,
                // land in the same list here.
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(h.comp_349());
            }
        });

        List<OreType> types = new ArrayList<>();
        Map<class_2248, String> blockKeys = new HashMap<>();
        for (var e : groups.entrySet()) {
            java.util.List<class_2248> members = e.getValue();
            // Skips known materials with no block in the ore tag, so types() never holds an empty
            // group.
            if (members.isEmpty()) continue;
            types.add(new OreType(e.getKey(), representative(members), List.copyOf(members)));
            for (class_2248 b : members) blockKeys.put(b, e.getKey());
        }
        // blockToKey is published before typesCache, so any caller that sees a built typesCache
        // also finds the map.
        blockToKey = Map.copyOf(blockKeys);
        typesCache = List.copyOf(types);
    }

    /** Chave de material a partir da primeira tag conhecida (ou null). */
    private static String materialKey(class_6880<class_2248> h) {
        // First listed tag wins, so a block with two material tags is never counted twice.
        for (var m : MATERIALS) if (h.method_40220(m.getKey())) return m.getValue();
        return null;
    }

    /** Prefere a variante sem "deepslate" para o nome e o ícone; senão a 1ª. */
    private static class_2248 representative(java.util.List<class_2248> members) {
        for (class_2248 b : members) {
            // Checks only the id path, so "deepslate" in the namespace does not count.
            if (!class_7923.field_41175.method_10221(b).method_12832().contains("deepslate")) return b;
        }
        // If every member is a deepslate variant, the first added is used; members is never empty
        // here.
        return members.get(0);
    }

    /** Todos os tipos de minério conhecidos (overworld + Nether). */
    public static List<OreType> types() {
        buildIfNeeded();
        // Returns an immutable list shared by all callers.
        return typesCache;
    }

    /** Chave do tipo do minério, ou null se o bloco não for de um tipo conhecido. */
    public static String typeKeyOf(class_2680 state) {
        buildIfNeeded();
        // Returns null for blocks outside the ore tag, and for any block while a rebuild is still
        // running.
        return blockToKey.get(state.method_26204());
    }
}
