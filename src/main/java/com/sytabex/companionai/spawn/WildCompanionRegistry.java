/*
 * Keeps a map from each wild companion's UUID to its last known dimension and block position,
 * stored as saved data on the overworld so it outlives restarts. Callers get the one shared
 * instance through get, report positions with record, drop companions with remove, and ask nearest
 * for the closest entry in a dimension. The data is only marked dirty when the map actually
 * changes, and the save method writes a list of compounds that load reads back by the same keys.
 */
package com.sytabex.companionai.spawn;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Registro dos companions selvagens do mundo (ainda sem dono) e da última
 * posição conhecida de cada um, salvo nos dados persistentes do overworld.
 */
public class WildCompanionRegistry extends class_18 {

    private static final String NAME = "companionai_wild_companions";

    /** Última posição conhecida de um companion selvagem. */
    public record Entry(class_5321<class_1937> dimension, class_2338 pos) {}

    /**
     * Keyed by UUID, so each companion has at most one entry and a new report replaces the old
     * one.
     */
    private final Map<UUID, Entry> entries = new HashMap<>();

    public static WildCompanionRegistry get(MinecraftServer server) {
        // Always taken from the overworld, whatever the companion's dimension, so one registry
        // covers every dimension; with nothing saved yet the constructor makes an empty one,
        // otherwise load rebuilds it.
        return server.method_30002().method_17983().method_17924(
                new class_18.class_8645<>(WildCompanionRegistry::new, WildCompanionRegistry::load, null),
                NAME
        );
    }

    private WildCompanionRegistry() {}

    /** Reporta (ou atualiza) a posição de um companion selvagem conhecido. */
    public void record(UUID id, class_5321<class_1937> dimension, class_2338 pos) {
        // The position is stored in immutable form so a mutable position from the caller cannot
        // later change the entry; record equality then compares dimension and coordinates.
        Entry now = new Entry(dimension, pos.method_10062());
        // Skipping an equal entry avoids marking the data dirty on every repeated report of a
        // companion that has not moved.
        if (!now.equals(entries.get(id))) {
            entries.put(id, now);
            method_80();
        }
    }

    /** Tira o companion do registro. */
    public void remove(UUID id) {
        if (entries.remove(id) != null) {
            method_80();
        }
    }

    /**
     * O companion selvagem conhecido mais próximo na dimensão dada, ou null
     * se não houver nenhum.
     */
    public Entry nearest(class_5321<class_1937> dimension, class_2338 from) {
        Entry best = null;
        // Starting at the largest double lets the first matching entry win; entries at squared
        // distances 100 and 49 return the one at 49, and ties keep whichever the map iterates
        // first.
        double bestSq = Double.MAX_VALUE;
        for (Entry e : entries.values()) {
            if (!e.dimension().equals(dimension)) {
                continue;
            }
            double d = e.pos().method_10262(from);
            if (d < bestSq) {
                bestSq = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 provider) {
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, Entry> en : entries.entrySet()) {
            class_2487 t = new class_2487();
            t.method_25927("Id", en.getKey());
            t.method_10582("Dim", en.getValue().dimension().method_29177().toString());
            class_2338 p = en.getValue().pos();
            t.method_10569("X", p.method_10263());
            t.method_10569("Y", p.method_10264());
            t.method_10569("Z", p.method_10260());
            list.add(t);
        }
        tag.method_10566("Entries", list);
        return tag;
    }

    public static WildCompanionRegistry load(class_2487 tag, class_7225.class_7874 provider) {
        WildCompanionRegistry r = new WildCompanionRegistry();
        // Type 10 keeps only compound tags; a missing key gives an empty list and so an empty
        // registry.
        class_2499 list = tag.method_10554("Entries", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 t = list.method_10602(i);
            UUID id = t.method_25926("Id");
            // The dimension was saved as its identifier string and is turned back into a world key
            // here.
            class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223,
                    class_2960.method_60654(t.method_10558("Dim")));
            class_2338 pos = new class_2338(t.method_10550("X"), t.method_10550("Y"), t.method_10550("Z"));
            r.entries.put(id, new Entry(dim, pos));
        }
        return r;
    }
}
