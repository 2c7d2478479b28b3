package com.sytabex.companionai.excursion;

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
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registro das excursoes em andamento, no nivel overworld (o registro cobre
 * TODAS as dimensoes — so a ENTREGA acontece na dimensao do dono, resolvida
 * na hora em que a criatura volta). SavedData, persiste offline.
 */
public class ExcursionStore extends SavedData {

    private static final String NAME = "companionai_excursions";

    /**
     * Uma excursao a caminho.
     *
     * @param snapshot retrato COMPLETO do companheiro (save data) — a entidade
     *                 e recriada a partir dele, preservando UUID e nome.
     * @param seed semente gravada ao partir; o sorteio da volta nasce dela.
     */
    public record Excursion(UUID owner, CompoundTag snapshot, long returnAt, long startedAt,
                            ResourceKey<Level> dimension, BlockPos departure, String grade,
                            long seed, String structure, BlockPos target) {
        /** {@code true} se esta excursao e uma BUSCA de estrutura e nao um grau. */
        public boolean isStructure() { return structure != null && !structure.isEmpty(); }
    }

    /**
     * The map is keyed by the companion's UUID, not the owner's, so one owner can have several
     * companions away at once.
     */
    private final Map<UUID, Excursion> ativas = new HashMap<>();

    /**
     * {@code uuid do dono -> dia do ultimo resorteio}. Um resorteio por
     * dia, contado em dias de jogo; mudou o dia, o direito volta.
     */
    private final Map<UUID, Long> resorteio = new HashMap<>();

    /** {@code true} se o dono ja resorteou neste dia. */
    public boolean rerolled(UUID dono, long dia) {
        Long d = resorteio.get(dono);
        // Only an exact match on the day counts. A stored day from any other day, earlier or
        // later, gives the right back.
        return d != null && d == dia;
    }

    /**
     * Consome o resorteio de hoje. {@code false} se ele ja usou o
     * direito neste dia.
     */
    public boolean useReroll(UUID dono, long dia) {
        if (rerolled(dono, dia)) return false;
        resorteio.put(dono, dia);
        setDirty();
        return true;
    }

    public static ExcursionStore get(MinecraftServer server) {
        // This always reads the overworld's storage, so every dimension shares one registry, and
        // the lookup works even if the companion left from another dimension.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(ExcursionStore::new, ExcursionStore::load, null), NAME);
    }

    private ExcursionStore() {}

    public void put(UUID companion, Excursion e) {
        ativas.put(companion, e);
        setDirty();
    }

    public Excursion get(UUID companion) {
        return ativas.get(companion);
    }

    public boolean isOnExcursion(UUID companion) {
        return ativas.containsKey(companion);
    }

    public void remove(UUID companion) {
        if (ativas.remove(companion) != null) setDirty();
    }

    /** Uuids das criaturas em excursao de um dono (todas as dimensoes). */
    public List<UUID> ofOwner(UUID owner) {
        List<UUID> out = new ArrayList<>();
        for (var e : ativas.entrySet()) {
            if (owner.equals(e.getValue().owner())) out.add(e.getKey());
        }
        return out;
    }

    /** Excursoes vencidas em {@code agora}. */
    public List<UUID> due(long agora) {
        List<UUID> out = new ArrayList<>();
        for (var e : ativas.entrySet()) {
            Excursion x = e.getValue();
            // Venceu OU o relogio andou pra tras — nesse caso a criatura volta
            // logo em vez de esperar indefinidamente.
            boolean venceu = agora >= x.returnAt();
            // startedAt is kept only to spot a game time earlier than departure, for example after
            // the world time was reset. Without this check, returnAt could lie far in the future.
            boolean relogioVoltou = agora < x.startedAt();
            if (venceu || relogioVoltou) out.add(e.getKey());
        }
        return out;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag list = new ListTag();
        for (var en : ativas.entrySet()) {
            Excursion x = en.getValue();
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", en.getKey());
            t.putUUID("Owner", x.owner());
            t.put("Snapshot", x.snapshot());
            t.putLong("ReturnAt", x.returnAt());
            t.putLong("StartedAt", x.startedAt());
            t.putString("Dim", x.dimension().location().toString());
            t.putInt("X", x.departure().getX());
            t.putInt("Y", x.departure().getY());
            t.putInt("Z", x.departure().getZ());
            t.putString("Grade", x.grade());
            t.putLong("Seed", x.seed());
            // structure and target must be non-null when saving. depart always stores "" and a
            // position for them.
            t.putString("Structure", x.structure());
            // The target is packed with BlockPos.asLong and must be read back with BlockPos.of to
            // round-trip.
            t.putLong("Target", x.target().asLong());
            list.add(t);
        }
        tag.put("Active", list);

        ListTag rr = new ListTag();
        for (var e : resorteio.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Owner", e.getKey());
            t.putLong("Day", e.getValue());
            rr.add(t);
        }
        tag.put("Rerolls", rr);
        return tag;
    }

    public static ExcursionStore load(CompoundTag tag, HolderLookup.Provider provider) {
        ExcursionStore s = new ExcursionStore();
        ListTag list = tag.getList("Active", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION,
                    ResourceLocation.parse(t.getString("Dim")));
            // Missing keys come back as zero or empty from the NBT getters, but getUUID on an
            // entry without "Id" or "Owner" fails.
            s.ativas.put(t.getUUID("Id"), new Excursion(
                    t.getUUID("Owner"), t.getCompound("Snapshot"),
                    t.getLong("ReturnAt"), t.getLong("StartedAt"), dim,
                    new BlockPos(t.getInt("X"), t.getInt("Y"), t.getInt("Z")),
                    t.getString("Grade"), t.getLong("Seed"),
                    t.getString("Structure"), BlockPos.of(t.getLong("Target"))));
        }
        ListTag rr = tag.getList("Rerolls", Tag.TAG_COMPOUND);
        for (int i = 0; i < rr.size(); i++) {
            CompoundTag t = rr.getCompound(i);
            s.resorteio.put(t.getUUID("Owner"), t.getLong("Day"));
        }
        return s;
    }
}
