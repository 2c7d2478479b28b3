package com.sytabex.companionai.memory;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.sytabex.companionai.entity.CompanionEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Perfis de comportamento do jogador: quatro slots nomeáveis (0..3, checados por quem chama),
 * cada um com os toggles persistentes de um companion (as chaves do SetCompanionTogglePayload).
 * Fica anexado ao jogador, é persistido e copiado na morte.
 */
public final class BehaviorProfiles {

    /** Mesmo limite do campo de nome no cliente. */
    private static final int MAX_NAME = 16;

    /** Slot ("0".."3") → nome dado pelo jogador; slot ausente = sem nome. */
    private final Map<String, String> names;
    /** Slot ("0".."3") → toggle → valor (booleanos como 0/1); slot ausente = vazio. */
    private final Map<String, Map<String, Integer>> profiles;

    public BehaviorProfiles() {
        this(Map.of(), Map.of());
    }

    private BehaviorProfiles(Map<String, String> names, Map<String, Map<String, Integer>> profiles) {
        // Copied into HashMaps because the no-arg constructor passes Map.of(), which rejects
        // writes, and save and rename mutate these maps.
        this.names = new HashMap<>(names);
        this.profiles = new HashMap<>(profiles);
    }

    public static final Codec<BehaviorProfiles> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("names", Map.of()).forGetter((BehaviorProfiles p) -> p.names),
            Codec.unboundedMap(Codec.STRING, Codec.unboundedMap(Codec.STRING, Codec.INT)).optionalFieldOf("profiles", Map.of()).forGetter(p -> p.profiles)
    ).apply(i, BehaviorProfiles::new));

    public static final AttachmentType<BehaviorProfiles> ATTACHMENT = AttachmentRegistry.create(
            class_2960.method_60655("companionai", "behavior_profiles"),
            b -> b.persistent(CODEC).copyOnDeath().initializer(BehaviorProfiles::new));

    public static void register() {
        // Calling register only forces class loading, which registers the attachment.
        if (ATTACHMENT == null) {
            throw new IllegalStateException("BehaviorProfiles.ATTACHMENT não registrado");
        }
    }

    public static BehaviorProfiles get(class_3222 player) {
        // Creates and attaches an empty instance on first access.
        return player.getAttachedOrCreate(ATTACHMENT);
    }

    /** Nome dado ao slot, ou "" se não tiver. */
    public String nameOf(int slot) {
        // Slots are keyed by their decimal string, so slot 2 is stored under "2". Range checks are
        // left to callers.
        return names.getOrDefault(key(slot), "");
    }

    /** Quantos toggles o slot guarda; 0 = vazio. */
    public int countOf(int slot) {
        Map<String, Integer> toggles = profiles.get(key(slot));
        return toggles == null ? 0 : toggles.size();
    }

    /** Grava os toggles atuais do companion no slot, substituindo o que havia. */
    public void save(int slot, CompanionEntity c) {
        profiles.put(key(slot), readToggles(c));
    }

    /** Aplica o slot ao companion; false se o slot estiver vazio. */
    public boolean apply(int slot, CompanionEntity c) {
        Map<String, Integer> toggles = profiles.get(key(slot));
        // A slot holding no toggles also counts as empty and changes nothing.
        if (toggles == null || toggles.isEmpty()) return false;
        writeToggles(toggles, c);
        return true;
    }

    /** Renomeia o slot; nome vazio volta ao rótulo padrão. Corta em 16 caracteres. */
    public void rename(int slot, String name) {
        // Keeps the first 16 chars, so a 20-char name keeps chars 0..15. Length is in UTF-16
        // units, so a surrogate pair counts as two.
        String n = name.length() > MAX_NAME ? name.substring(0, MAX_NAME) : name;
        if (n.isEmpty()) {
            names.remove(key(slot));
        } else {
            names.put(key(slot), n);
        }
    }

    /** Copia só os toggles persistentes de um companion para outro. */
    public static void copyToggles(CompanionEntity source, CompanionEntity target) {
        writeToggles(readToggles(source), target);
    }

    private static String key(int slot) {
        return Integer.toString(slot);
    }

    private static Map<String, Integer> readToggles(CompanionEntity c) {
        // LinkedHashMap, so copyToggles writes the toggles in this order, with follow_range cycled
        // after the mine and craft toggles.
        Map<String, Integer> t = new LinkedHashMap<>();
        t.put("chop", bit(c.isChopEnabled()));
        t.put("kill_hostile", bit(c.isKillHostileInFollow()));
        t.put("kill_animal", bit(c.isKillAnimalInFollow()));
        // craft, craft_armor and follow_range hold raw mode numbers rather than 0/1, and are
        // written back unchanged.
        t.put("craft", c.getCraftToolsMode());
        t.put("craft_armor", c.getCraftArmorMode());
        t.put("place_torch", bit(c.isPlaceTorchEnabled()));
        t.put("smelt_ore", bit(c.isSmeltOreEnabled()));
        t.put("auto_collect", bit(c.isAutoCollectEnabled()));
        t.put("store_in_chests", bit(c.isStoreInChestsEnabled()));
        t.put("mine", bit(c.isMineEnabled()));
        t.put("dig_to_ore", bit(c.isDigToOreEnabled()));
        t.put("recycle_auto", bit(c.isRecycleAutoEnabled()));
        t.put("follow_range", c.getFollowRange());
        t.put("fish", bit(c.isVillagerFishEnabled()));
        t.put("animal_care", bit(c.isAnimalCareEnabled()));
        t.put("self_enchant", bit(c.isSelfEnchantEnabled()));
        return t;
    }

    private static void writeToggles(Map<String, Integer> toggles, CompanionEntity c) {
        toggles.forEach((toggle, v) -> {
            // Any non-zero value counts as on, so a stored 2 in a boolean toggle turns it on.
            boolean on = v != 0;
            switch (toggle) {
                case "chop" -> c.setChopEnabled(on);
                case "kill_hostile" -> c.setKillHostileInFollow(on);
                case "kill_animal" -> c.setKillAnimalInFollow(on);
                case "craft" -> c.setCraftToolsMode(v);
                case "craft_armor" -> c.setCraftArmorMode(v);
                case "place_torch" -> c.setPlaceTorchEnabled(on);
                case "smelt_ore" -> c.setSmeltOreEnabled(on);
                case "auto_collect" -> c.setAutoCollectEnabled(on);
                case "store_in_chests" -> c.setStoreInChestsEnabled(on);
                case "mine" -> c.setMineEnabled(on);
                case "dig_to_ore" -> c.setDigToOreEnabled(on);
                case "recycle_auto" -> c.setRecycleAutoEnabled(on);
                case "follow_range" -> {
                    // The follow range has no setter, only the 0 → 1 → 2 → 0 cycle, so it is
                    // cycled until it matches; an out-of-range value stops after one full turn.
                    for (int n = 0; n < 3 && c.getFollowRange() != v; n++) c.cycleFollowRange();
                }
                case "fish" -> c.setVillagerFishEnabled(on);
                case "animal_care" -> c.setAnimalCareEnabled(on);
                case "self_enchant" -> c.setSelfEnchantEnabled(on);
                // Keys from an older save that no longer exist are ignored.
                default -> {
                }
            }
        });
    }

    private static int bit(boolean b) {
        return b ? 1 : 0;
    }
}
