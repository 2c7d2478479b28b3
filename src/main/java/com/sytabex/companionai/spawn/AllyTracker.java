/*
 * Keeps one record per ally (owner, name, dimension, block position, game time), keyed by the
 * ally's UUID, and stores it in the overworld's data storage so it survives restarts. Callers get
 * the shared instance through get, update it with record and remove, and read it with forOwner.
 * Changes that matter mark the data dirty so the game later calls save, and load rebuilds the map
 * from the same "Entries" list on the next start.
 */
package com.sytabex.companionai.spawn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registro mundial da última posição conhecida de cada aliado, por dono.
 * Persistido como SavedData no overworld.
 */
public class AllyTracker extends SavedData {

    /**
     * Storage key for the saved file; changing it would leave existing saves unfound.
     */
    private static final String NAME = "companionai_ally_positions";

    /**
     * The ally's own UUID is not stored here; it is the map key in entries.
     */
    public record Entry(UUID owner, String name, ResourceKey<Level> dimension,
                         BlockPos pos, long gameTime) {
    }

    /**
     * One entry per ally: a later record for the same id replaces the earlier one.
     */
    private final Map<UUID, Entry> entries = new HashMap<>();

    /** Carrega (do disco, se já existir) ou cria o registro de aliados do mundo. */
    public static AllyTracker get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new Factory<>(AllyTracker::new, AllyTracker::load, null), NAME);
    }

    private AllyTracker() {}

    public void record(UUID allyId, UUID ownerId, String allyName, ResourceKey<Level> dimension,
                        BlockPos pos, long gameTime) {
        Entry previous = entries.get(allyId);
        // Stores an immutable position, so a caller later mutating its BlockPos cannot alter the
        // stored entry.
        Entry updated = new Entry(ownerId, allyName, dimension, pos.immutable(), gameTime);
        // The entry is replaced even when only gameTime changed, so the in-memory time stays
        // current but reaches disk only with the next save.
        entries.put(allyId, updated);
        // dirty só se algo de fato mudou (posição, dimensão ou nome);
        // só o gameTime mudar não marca para salvar.
        if (previous == null
                || !previous.pos().equals(updated.pos())
                || !previous.dimension().equals(updated.dimension())
                || !previous.name().equals(updated.name())) {
            setDirty();
        }
    }

    public void remove(UUID allyId) {
        // Removing an unknown id changes nothing and does not mark the data dirty.
        if (entries.remove(allyId) != null) {
            setDirty();
        }
    }

    /**
     * Scans every entry and returns a new list, empty when the owner has none.
     */
    public List<Entry> forOwner(UUID ownerId) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (ownerId.equals(e.owner())) {
                out.add(e);
            }
        }
        // Newest first: entries seen at 100 and 250 come out as 250, then 100.
        out.sort((a, b) -> Long.compare(b.gameTime(), a.gameTime()));
        return out;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Entry> en : entries.entrySet()) {
            Entry e = en.getValue();
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", en.getKey());
            t.putUUID("Owner", e.owner());
            t.putString("Name", e.name());
            // The dimension is written as its resource location text and turned back into a key in
            // load.
            t.putString("Dim", e.dimension().location().toString());
            t.putInt("X", e.pos().getX());
            t.putInt("Y", e.pos().getY());
            t.putInt("Z", e.pos().getZ());
            t.putLong("Seen", e.gameTime());
            list.add(t);
        }
        tag.put("Entries", list);
        return tag;
    }

    public static AllyTracker load(CompoundTag tag, HolderLookup.Provider registries) {
        AllyTracker r = new AllyTracker();
        // 10 is the NBT compound type id, so only compound elements of the list are read.
        ListTag list = tag.getList("Entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            ResourceKey<Level> dim = ResourceKey.create(
                    Registries.DIMENSION,
                    ResourceLocation.parse(t.getString("Dim")));
            r.entries.put(t.getUUID("Id"), new Entry(
                    t.getUUID("Owner"),
                    t.getString("Name"),
                    dim,
                    new BlockPos(t.getInt("X"), t.getInt("Y"), t.getInt("Z")),
                    t.getLong("Seen")));
        }
        return r;
    }
}
