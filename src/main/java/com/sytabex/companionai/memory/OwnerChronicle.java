package com.sytabex.companionai.memory;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Estatísticas agregadas do dono: blocos minerados, mobs mortos, quem o atacou, onde morreu por
 * último e o bioma-âncora. Fica anexado ao jogador, é persistido e copiado na morte.
 *
 * <p>As chaves são tipos de bloco/mob agregados, não nomes de jogador.
 */
public final class OwnerChronicle {

    // tetos por mapa: ao ultrapassar, descarta a entrada de menor contagem, assim a persistência
    // não cresce sem limite.
    private static final int MAX_TYPES = 64;
    /**
     * Attackers get a smaller cap than the 64 block and mob types; past 16 identities the least
     * frequent one is dropped.
     */
    private static final int MAX_ATTACKERS = 16;

    private final Map<String, Long> blocksMined = new HashMap<>(); // tipo normalizado (ver blockKey) → qtd
    private final Map<String, Long> mobsKilled;        // tipo de mob → qtd (somente agregado)
    private final Map<String, Integer> attackers;      // quem atacou o dono → vezes
    private class_5321<class_1937> deathDim;           // onde o dono morreu
    private class_2338 deathPos;
    private String homeBiome;                          // bioma-âncora do dono

    public OwnerChronicle() {
        this(Map.of(), Map.of(), Map.of(), Optional.empty(), Optional.empty(), Optional.empty());
    }

    private OwnerChronicle(Map<String, Long> blocksMined, Map<String, Long> mobsKilled, Map<String, Integer> attackers,
            Optional<class_5321<class_1937>> deathDim, Optional<class_2338> deathPos, Optional<String> homeBiome) {
        // Decoded keys are normalized and merged, so "minecraft:iron_ore" and
        // "minecraft:deepslate_iron_ore" saved separately add up under "iron". The merge cap is
        // not applied here, so a loaded map can exceed MAX_TYPES until the next bump.
        blocksMined.forEach((k, v) -> this.blocksMined.merge(normalizeBlockKey(k), v, Long::sum)); // migra contagens legadas p/ o tipo-base
        this.mobsKilled = new HashMap<>(mobsKilled);
        this.attackers = new HashMap<>(attackers);
        this.deathDim = deathDim.orElse(null);
        this.deathPos = deathPos.orElse(null);
        this.homeBiome = homeBiome.orElse(null);
    }

    /**
     * Every field is optional with an empty default, so data saved without a field still decodes;
     * absent Optionals become null fields.
     */
    public static final Codec<OwnerChronicle> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("blocksMined", Map.of()).forGetter((OwnerChronicle o) -> o.blocksMined),
            Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("mobsKilled", Map.of()).forGetter(o -> o.mobsKilled),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("attackers", Map.of()).forGetter(o -> o.attackers),
            class_5321.method_39154(class_7924.field_41223).optionalFieldOf("deathDim").forGetter(o -> Optional.ofNullable(o.deathDim)),
            class_2338.field_25064.optionalFieldOf("deathPos").forGetter(o -> Optional.ofNullable(o.deathPos)),
            Codec.STRING.optionalFieldOf("homeBiome").forGetter(o -> Optional.ofNullable(o.homeBiome))
    ).apply(i, (bm, mk, at, dd, dp, hb) -> new OwnerChronicle(bm, mk, at, dd, dp, hb)));

    public static final AttachmentType<OwnerChronicle> ATTACHMENT = AttachmentRegistry.create(
            class_2960.method_60655("companionai", "owner_chronicle"),
            b -> b.persistent(CODEC).copyOnDeath().initializer(OwnerChronicle::new));

    public static void register() {
        // The field is initialized statically, so calling register only forces class loading; this
        // check cannot fail once the field assignment has completed.
        if (ATTACHMENT == null) {
            throw new IllegalStateException("OwnerChronicle.ATTACHMENT não registrado");
        }
    }

    public static OwnerChronicle get(class_1657 player) {
        return player.getAttachedOrCreate(ATTACHMENT);
    }

    /**
     * Chave NORMALIZADA de um bloco p/ os contadores: {@code deepslate_iron_ore} conta como {@code iron},
     * ancient debris como {@code netherite}. Blocos não-minério mantêm a chave {@code ns:path}.
     */
    public static String blockKey(class_2680 state) {
        return normalizeBlockKey(class_7923.field_41175.method_10221(state.method_26204()).toString());
    }

    /** Rollup variante→tipo sobre a chave {@code ns:path} de um bloco-minério. */
    static String normalizeBlockKey(String id) {
        int colon = id.indexOf(':');
        // Namespace is dropped only for the ore rollup; a non-ore id is returned whole, colon
        // included, so ore keys and other keys never collide.
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (path.equals("ancient_debris")) {
            return "netherite";
        }
        if (path.endsWith("_ore")) {
            String base = path.substring(0, path.length() - "_ore".length());
            if (base.startsWith("deepslate_")) {
                base = base.substring("deepslate_".length());
            } else if (base.startsWith("nether_")) {
                base = base.substring("nether_".length());
            }
            return base; // "iron_ore" → "iron" · "nether_gold_ore" → "gold"
        }
        return id;
    }

    public void addBlockMined(String typeKey) {
        bumpLong(blocksMined, typeKey, MAX_TYPES);
    }

    public void addMobKilled(String mobType) {
        bumpLong(mobsKilled, mobType, MAX_TYPES);
    }

    /** Conta mais um ataque ao dono vindo desta identidade. */
    public void addOwnerAttacker(String anonId) {
        bumpInt(attackers, anonId, MAX_ATTACKERS);
    }

    /** Grava onde o dono morreu por último. */
    public void setLastDeath(class_5321<class_1937> dim, class_2338 pos) {
        this.deathDim = dim;
        // Stored as an immutable copy, so later moves of the caller's mutable position do not
        // change the recorded death point.
        this.deathPos = pos.method_10062();
    }

    /** Categoria do bioma-âncora do dono. */
    public void setHomeBiome(String category) {
        this.homeBiome = category;
    }

    public long blocksMined(String typeKey) {
        return blocksMined.getOrDefault(typeKey, 0L);
    }

    public long mobsKilled(String mobType) {
        return mobsKilled.getOrDefault(mobType, 0L);
    }

    public Map<String, Long> blocksMined() {
        return Collections.unmodifiableMap(blocksMined);
    }

    public Map<String, Long> mobsKilled() {
        return Collections.unmodifiableMap(mobsKilled);
    }

    /** Quem já atacou o dono, com a contagem de vezes. */
    public Map<String, Integer> ownerAttackers() {
        return Collections.unmodifiableMap(attackers);
    }

    public Optional<class_2338> lastDeathPos() {
        return Optional.ofNullable(deathPos);
    }

    public Optional<class_5321<class_1937>> lastDeathDim() {
        return Optional.ofNullable(deathDim);
    }

    /** Bioma-âncora do dono, se já gravado. */
    public Optional<String> homeBiome() {
        return Optional.ofNullable(homeBiome);
    }

    /** Incrementa a contagem; ao estourar o teto, descarta o de MENOR contagem. */
    private static void bumpLong(Map<String, Long> m, String k, int cap) {
        // The key is counted before the cap check, so a brand-new key at count 1 can itself be the
        // one evicted; on ties, the winner depends on HashMap iteration order.
        m.merge(k, 1L, Long::sum);
        if (m.size() > cap) {
            String evict = null;
            long min = Long.MAX_VALUE;
            for (Map.Entry<String, Long> e : m.entrySet()) {
                if (e.getValue() < min) {
                    min = e.getValue();
                    evict = e.getKey();
                }
            }
            // A cap of at least 1 means the map is non-empty here and evict is always set; this
            // check only covers an empty iteration.
            if (evict != null) {
                m.remove(evict);
            }
        }
    }

    private static void bumpInt(Map<String, Integer> m, String k, int cap) {
        // Same eviction rule as bumpLong; the sum can overflow past Integer.MAX_VALUE after about
        // 2.1 billion hits from one identity.
        m.merge(k, 1, Integer::sum);
        if (m.size() > cap) {
            String evict = null;
            int min = Integer.MAX_VALUE;
            for (Map.Entry<String, Integer> e : m.entrySet()) {
                if (e.getValue() < min) {
                    min = e.getValue();
                    evict = e.getKey();
                }
            }
            if (evict != null) {
                m.remove(evict);
            }
        }
    }
}
