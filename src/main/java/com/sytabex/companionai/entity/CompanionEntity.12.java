package com.sytabex.companionai.entity;

import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.memory.OwnerChronicle;
import com.sytabex.companionai.network.CompanionSpeechPayload;
import com.sytabex.companionai.progression.CompanionAdvancements;
import com.sytabex.companionai.tag.CompanionTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1304;
import net.minecraft.class_1321;
import net.minecraft.class_1429;
import net.minecraft.class_1440;
import net.minecraft.class_1451;
import net.minecraft.class_1481;
import net.minecraft.class_1493;
import net.minecraft.class_1496;
import net.minecraft.class_1657;
import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1831;
import net.minecraft.class_1832;
import net.minecraft.class_1834;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4019;
import net.minecraft.class_4466;
import net.minecraft.class_5268;
import net.minecraft.class_5321;
import net.minecraft.class_5762;
import net.minecraft.class_5819;
import net.minecraft.class_6053;
import net.minecraft.class_7924;

public class CompanionEntity extends class_1321 {
    private final class_1277 inventory = new class_1277(27);
    private final CompanionMemory memory = new CompanionMemory();
    private int chatterCooldown = 0;
    private int retreatQuipCooldown = 0;
    private int workToolHoldTicks = 0;
    private int needToolQuipCooldown = 0;
    private int torchQuipCooldown = 0;
    private int craftToolAnnounceCooldown = 0;
    private int smeltAnnounceCooldown = 0;
    private int commandQuipCooldown = 0;
    private String lastBiomeCategory = "";
    private boolean lastRaining = false;
    private boolean lastThundering = false;
    private boolean weatherInit = false;
    private boolean rainIncomingAnnounced = false;
    // --- companion ↔ companion dialogue ---
    /** Server tick of the last banter quip this companion delivered (cooldown + co-fire guard). */
    private int lastBanterQuipTick = -1_000;
    /** Entity id of a companion who just called to this one; -1 when no reply is pending. */
    private int pendingBanterCallerId = -1;
    private int pendingBanterIndex = -1;
    private int pendingBanterTier = 0;
    /** Server tick when the pending reply fires (~1.5s after the call). */
    private long pendingBanterDueTick = -1;
    /** True while this companion has taken out a cosmetic holding item (gift/flex). */
    private boolean cosmeticHolding = false;
    /** Inventory slot holding the stowed main-hand item while a cosmetic is shown; -1 = main hand was empty. */
    private int cosmeticStowSlot = -1;
    private String lastAnimalKey = "";
    private boolean lastNight = false;
    private boolean lastFullArmor = false;
    private boolean dayNightInit = false;
    private boolean ownerStyleAnnounced = false;
    private String lastStructureKey = "";
    private int dangerAlertTicks = 0;
    /** Countdown to the next inner-dialogue musing — see pickInnerVoice. */
    private int innerVoiceCooldown = 0;
    /** Current mood blurb — feeds the inner dialogue's mood-musing branch. */
    private String currentMood = "steady";
    /** Cooldown so the shared-history chronicle doesn't fire more than once every few minutes either. */
    private int chronicleVoiceCooldown = 0;
    /** Per-owner gate: when this companion is next allowed to do a shared-history reminiscence pass.
     *  Static so it is shared across every companion serving the same owner (mirrors CHRONICLE_LAST_TOPIC). */
    private static final Map<UUID, Long> CHRONICLE_NEXT_BY_OWNER = new HashMap<>();
    /** The topic of the last reminiscence line delivered to each owner — used to avoid repeating the
     *  same chronicle topic twice in a row. Static so it is shared across every companion serving
     *  the same owner. */
    private static final Map<UUID, String> CHRONICLE_LAST_TOPIC = new HashMap<>();

    /** A candidate reminiscence ready to be spoken: the shared-history topic key plus its rendered line. */
    private record ChroniclePick(String topic, class_2561 line) {}
    /** Inventory slot of the bow being practiced; -1 = not practicing. */
    private int bowPracticeSlot = -1;
    /** Cooldown for the bow-wish quip. */
    private int bowWishCooldown = 0;

    private void tickChatter() {
        // Every cooldown below is counted in ticks but this body runs only once per 20 ticks, so
        // each pass subtracts 20. A cooldown of 6000 therefore clears after 300 passes, and a
        // value that is not a multiple of 20 ends a little below zero, which the "> 0" and "<= 0"
        // checks still treat as expired.
        if (field_6012 % 20 != 0) return; // cooldowns are in ticks — must tick once per second, not per tick
        if (chatterCooldown > 0) chatterCooldown -= 20;
        if (retreatQuipCooldown > 0) retreatQuipCooldown -= 20;
        if (needToolQuipCooldown > 0) needToolQuipCooldown -= 20;
        if (torchQuipCooldown > 0) torchQuipCooldown -= 20;
        if (craftToolAnnounceCooldown > 0) craftToolAnnounceCooldown -= 20;
        if (smeltAnnounceCooldown > 0) smeltAnnounceCooldown -= 20;
        if (commandQuipCooldown > 0) commandQuipCooldown -= 20;
        if (innerVoiceCooldown > 0) innerVoiceCooldown -= 20;
        if (chronicleVoiceCooldown > 0) chronicleVoiceCooldown -= 20;
        if (bowWishCooldown > 0) bowWishCooldown -= 20;

        // The cooldowns above keep counting down even when the checks below return early, so an
        // absent or far-away owner still lets them expire.
        if (!(method_37908() instanceof class_3218 serverLevel)) return;
        if (!(method_35057() instanceof class_1657 owner)) return;
        // Stay quiet when the owner is far away — reactions only once they're actually around.
        if (method_5858(owner) > 48.0 * 48.0) return;

        boolean raining = serverLevel.method_8419();
        boolean thundering = serverLevel.method_8546();
        // Context banter needs the owner to have been together a while — distinct from / later than the
        // generic tame chatter.
        boolean canSpeak = chatterCooldown <= 0 && !method_24345() && memory.getTicksTogether() >= 4_800L;
        // After a while together, the companion names the owner's playstyle once. Checked before the
        // context quips so the personal read lands first.
        if (!ownerStyleAnnounced && canSpeak) {
            // Setting the announced flag before the send means a failed send uses up the one-time
            // style line. The flag is never cleared, so the line is spoken at most once per entity
            // lifetime.
            String style = memory.getOwnerStyle();
            if (!"unknown".equals(style)) {
                ownerStyleAnnounced = true;
                if (speakChatter(owner, CompanionDialogue.ownerStyleLine(style, method_59922()))) return;
            }
        }

        // Warn once when the level clock says rain is about to start.
        if (raining) {
            // Active rain re-arms the warning, so each dry spell can produce one "rain incoming"
            // line.
            rainIncomingAnnounced = false;
        } else if (!rainIncomingAnnounced && canSpeak) {
            class_5268 levelData = (class_5268) serverLevel.method_8401();
            long rainTime = levelData.method_190();
            // This fires only while no thunder is scheduled and the rain countdown is between 1
            // and 199 ticks, which is under ten seconds of warning. The flag is set only when the
            // line was actually delivered.
            if (levelData.method_155() <= 0 && rainTime > 0 && rainTime < 200
                    && speakChatter(owner, CompanionDialogue.weatherLine("rain_incoming", method_59922()))) {
                rainIncomingAnnounced = true;
                return;
            }
        }

        // A weather change stays pending until the companion is able to speak about it.
        if (!weatherInit) {
            // The first pass only records the current weather. Without this, a companion that
            // loads in rain would comment on a change that never happened.
            weatherInit = true;
            lastRaining = raining;
            lastThundering = thundering;
        }
        // The stored weather is updated only on a successful send, so a change stays pending
        // across passes. A change that reverts before the companion gets to speak is dropped
        // silently.
        if (raining != lastRaining || thundering != lastThundering) {
            // Unlike canSpeak, this skips the time-together requirement, so weather remarks can
            // come from a newly tamed companion.
            boolean weatherCanSpeak = chatterCooldown <= 0 && !method_24345();
            String key = thundering ? "thunder" : (raining ? "rain" : "clear");
            if (weatherCanSpeak && speakChatter(owner, CompanionDialogue.weatherLine(key, method_59922()))) {
                lastRaining = raining;
                lastThundering = thundering;
                return;
            }
        }

        // Spotting a rare animal nearby (reported once when one appears, latched until
        // they move on so we don't re-fire every second).
        String animalKey = nearbyRareAnimal();
        if (animalKey != null && !animalKey.equals(lastAnimalKey)) {
            // The latch is set before trying to speak, so a rare animal that appears while speech
            // is blocked is never announced. It is re-armed only when no rare animal is nearby, or
            // when a different kind becomes the first one found.
            lastAnimalKey = animalKey;
            if (canSpeak && speakChatter(owner, CompanionDialogue.animalLine(animalKey, method_59922()))) return;
        } else if (animalKey == null) {
            lastAnimalKey = "";
        }

        // Time-of-day transitions.
        boolean night = serverLevel.method_23886();
        // Same first-pass seeding as the weather, so loading at night does not announce nightfall.
        if (!dayNightInit) { dayNightInit = true; lastNight = night; }
        else if (night != lastNight) {
            lastNight = night;
            if (canSpeak && speakChatter(owner, CompanionDialogue.eventLine(night ? "nightfall" : "dawn", method_59922()))) return;
        }

        // All four armor slots filled (edge-triggered so it doesn't repeat).
        boolean fullArmor = !method_6118(class_1304.field_6169).method_7960()
                && !method_6118(class_1304.field_6174).method_7960()
                && !method_6118(class_1304.field_6172).method_7960()
                && !method_6118(class_1304.field_6166).method_7960();
        // The latch follows every change, so taking off one armor piece re-arms the full-armor
        // remark.
        if (fullArmor != lastFullArmor) {
            lastFullArmor = fullArmor;
            if (fullArmor && canSpeak && speakChatter(owner, CompanionDialogue.eventLine("full_armor", method_59922()))) return;
        }

        // Nearby structures, checked every 3 seconds; the first trial chamber is chronicled and rewarded.
        if (field_6012 % 60 == 0) {
            String structKey = nearbyStructureKey(serverLevel);
            if (structKey != null && !structKey.equals(lastStructureKey)) {
                lastStructureKey = structKey;
                // The first-time check runs before the speech attempt, so the chronicle entry and
                // the advancement are granted even when the companion is not allowed to talk.
                if ("trial_chamber".equals(structKey) && memory.firstTime("structure:trial_chamber")) {
                    chronicle(CompanionMemory.EventKind.TRIAL_CHAMBER, "");
                    if (owner instanceof class_3222 serverOwner) {
                        CompanionAdvancements.grant(serverOwner, "trial_chamber");
                    }
                }
                if (canSpeak && speakChatter(owner, CompanionDialogue.structureLine(structKey, method_59922()))) return;
            }
        }

        // Every biome change is a new place with the owner and nudges the curiosity trait.
        String cat = CompanionDialogue.biomeCategory(serverLevel, method_24515());
        if (!cat.equals(lastBiomeCategory)) {
            // An empty last category marks the first biome seen after load. That first biome gives
            // no curiosity, danger alert or remark.
            boolean first = lastBiomeCategory.isEmpty();
            lastBiomeCategory = cat;
            boolean dangerous = memory.isDangerousBiome(cat);
            if (!first) {
                memory.adjustTrait(CompanionMemory.Trait.CURIOSITY, 1);
                // Entering a dangerous biome sets 200 ticks of alert, which isInDangerousBiome
                // reports. It is set even when the companion cannot speak.
                if (dangerous) dangerAlertTicks = 200; // heighten awareness for the next stretch
            }
            if (!first && canSpeak) {
                // A biome counted as dangerous takes priority over one counted as scary. Courage
                // at 60 or more chooses the braver variant of the scary-place line.
                boolean scary = cat.equals("nether") || cat.equals("end") || cat.equals("cave");
                class_2561 line = dangerous
                        ? CompanionDialogue.dangerBiomeLine(method_59922())
                        : scary ? CompanionDialogue.scaryPlaceLine(memory.getTrait(CompanionMemory.Trait.COURAGE) >= 60, method_59922())
                        : CompanionDialogue.biomeLine(cat, method_59922());
                // This is the only speech branch here that does not return, so the reminiscence or
                // inner voice below may also speak in the same pass if this call did not consume
                // the cooldown.
                speakChatter(owner, line);
            }
        }

        // Long-bond reminiscence: occasionally recall something from this owner's chronicle. Gated by
        // this companion's own cooldown and a per-owner window (12000 ticks plus up to 6000 more); the
        // owner's last reminiscence topic is skipped on the next pick so the same memory doesn't repeat.
        if (canSpeak && chronicleVoiceCooldown <= 0
                && chronicleOwnerWindowOpen(owner, serverLevel)) {
            ChroniclePick chronPick = pickChronicleLine(owner, serverLevel);
            if (chronPick != null && speakChatter(owner, chronPick.line())) {
                // The cooldown and the per-owner timestamps are committed only after delivery. A
                // pick that fails to send leaves every gate open for the next pass.
                chronicleVoiceCooldown = 6_000;
                CHRONICLE_LAST_TOPIC.put(owner.method_5667(), chronPick.topic());
                // The next window opens 12000 to 17999 ticks from now, because method_43048(6000)
                // returns 0 to 5999.
                CHRONICLE_NEXT_BY_OWNER.put(owner.method_5667(), serverLevel.method_8510() + 12_000L
                        + method_59922().method_43048(6_000));
                return;
            }
        }

        // Inner dialogue (self-talk) — a quiet musing tied to the companion's own personality, memory
        // or mood. The lowest-priority beat, so it only bubbles up when nothing else above spoke.
        // Cooldown is deliberately long (4800 ticks = 4 min) so it stays rare.
        if (canSpeak && innerVoiceCooldown <= 0) {
            class_2561 line = pickInnerVoice();
            if (line != null && speakChatter(owner, line)) {
                // The cooldown is set only after a successful send, so a null line or a throttled
                // send retries on the next pass.
                innerVoiceCooldown = 4_800;
                return;
            }
        }
    }

    /**
     * After this owner already got a reminiscence, only let one through once the per-owner window has
     * opened — 12000 ticks plus a random extra of up to 6000 after the last one.
     */
    private static boolean chronicleOwnerWindowOpen(class_1657 owner, class_3218 serverLevel) {
        // An owner with no entry has never received a reminiscence, so the window is open at once.
        Long next = CHRONICLE_NEXT_BY_OWNER.get(owner.method_5667());
        if (next == null) return true;
        long now = serverLevel.method_8510();
        // A stored time further ahead than the largest possible window is treated as stale and opens
        // the window too.
        return now >= next || next > now + 12_000L + 20L * 300L;
    }

    /**
     * Collects reminiscence options from the owner's chronicle: a frequent attacker, a much-hunted mob,
     * the home biome when away from it, and the last death spot when close to it. The last spoken topic
     * is dropped when another option exists. Returns {@code null} when there is nothing to recall.
     */
    private ChroniclePick pickChronicleLine(class_1657 owner, class_3218 serverLevel) {
        OwnerChronicle chron = OwnerChronicle.get(owner);
        class_5819 rnd = method_59922();
        List<ChroniclePick> options = new ArrayList<>(4);

        // Top attacker by total attack count.
        Map.Entry<String, Integer> topAtk = chron.ownerAttackers().entrySet().stream()
                .filter(e -> e.getValue() >= 5)
                .max(Map.Entry.comparingByValue())
                .orElse(null);
        if (topAtk != null) {
            class_2561 name = entityIdToName(topAtk.getKey());
            options.add(new ChroniclePick("attacker", CompanionDialogue.chronicleAttackerLine(name, rnd)));
        }
        // Top hunted mob by total kills.
        Map.Entry<String, Long> topK = chron.mobsKilled().entrySet().stream()
                .filter(e -> e.getValue() >= 20L)
                .max(Map.Entry.comparingByValue())
                .orElse(null);
        if (topK != null && (topAtk == null || !topK.getKey().equals(topAtk.getKey()))) {
            class_2561 name = entityIdToName(topK.getKey());
            options.add(new ChroniclePick("hunted", CompanionDialogue.chronicleHuntedLine(name, rnd)));
        }
        // Home biome: only worth mentioning when the companion is somewhere else right now.
        String home = chron.homeBiome().orElse(null);
        if (home != null && !home.isEmpty()) {
            String here = CompanionDialogue.biomeCategory(serverLevel, method_24515());
            if (!home.equals(here)) {
                class_2561 biome = class_2561.method_43471("companionai.biomecat." + home);
                options.add(new ChroniclePick("home", CompanionDialogue.chronicleHomeLine(biome, rnd)));
            }
        }
        // Where the owner last died — only worth reminiscing if it's close by in the same dimension.
        class_2338 deathPos = chron.lastDeathPos().orElse(null);
        class_5321<class_1937> deathDim = chron.lastDeathDim().orElse(null);
        // The dimension keys are compared by reference. The distance is squared, so 576 means 24
        // blocks measured from the owner, not from the companion.
        if (deathPos != null && deathDim != null && deathDim == serverLevel.method_27983()
                && owner.method_24515().method_10262(deathPos) <= 24.0 * 24.0) {
            options.add(new ChroniclePick("death", CompanionDialogue.chronicleDeathLine(rnd)));
        }

        // Dedupe against the last spoken topic so the same memory doesn't echo twice in a row.
        String last = CHRONICLE_LAST_TOPIC.get(owner.method_5667());
        // The last topic is removed only when at least two options exist. A lone option may
        // repeat, but it is never dropped in a way that leaves nothing.
        if (last != null && options.size() > 1) {
            options.removeIf(o -> o.topic().equals(last));
        }
        if (options.isEmpty()) return null;
        // Each remaining option has equal odds; for example, three options give each a
        // one-in-three chance.
        return options.get(rnd.method_43048(options.size()));
    }

    /** Converts an entity-id string ("minecraft:zombie") to a translatable text
     *  ("entity.minecraft.zombie"), so the player sees the same name the game UI shows. */
    private static class_2561 entityIdToName(String entityTypeId) {
        // This swaps only the first colon for a dot ("minecraft:zombie" becomes
        // "entity.minecraft.zombie"). An id with no colon gives a key with no namespace part.
        String key = "entity." + entityTypeId.replace(':', '.');
        return class_2561.method_43471(key);
    }

    /**
     * Picks a self-talk line: the companion talks to itself when idle, drawing on its bond, mood,
     * memory and personality. Falls back to a musing about its dominant trait; may return {@code null}
     * when that has no line.
     */
    private class_2561 pickInnerVoice() {
        class_5819 rnd = method_59922();
        // Bond of trust with the owner — a rare, deep self-talk for the long-loyal companion.
        if (memory.getHoursTogether() >= 10.0 && rnd.method_43048(4) == 0) {
            return CompanionDialogue.bondTrustLine(rnd);
        }
        // Mood musing — about how the companion is feeling right now.
        if (rnd.method_43048(3) == 0) {
            class_2561 mood = CompanionDialogue.moodMusingLine(currentMood, rnd);
            if (mood != null) return mood;
        }
        // Memory recall — a concrete life event; half the time from the 10 most recent ones.
        List<CompanionMemory.LifeEvent> log = memory.getEventLog();
        if (!log.isEmpty() && rnd.method_43048(2) == 0) {
            // A coin flip decides whether to pick from the last 10 events or from the whole log.
            // With 25 events the window starts at 15, and start + nextInt(size - start) always
            // stays inside the log because the log is non-empty.
            int start = rnd.method_43056() ? Math.max(0, log.size() - 10) : 0;
            CompanionMemory.LifeEvent event = log.get(start + rnd.method_43048(log.size() - start));
            // Don't recall the taming until the pair has been together a while.
            if (event.kind() != CompanionMemory.EventKind.TAMED || memory.getTicksTogether() >= 18_000L) {
                class_2561 line = CompanionDialogue.memoryLine(event.kind(), event.detail(), rnd);
                if (line != null) return line;
            }
        }
        // Default — a trait musing about this companion's dominant personality (or balanced if none).
        return CompanionDialogue.traitMusingLine(dominantTraitKey(), rnd);
    }

    /** The highest trait above 55, as a lowercase key for {@link CompanionDialogue#traitMusingLine}; "balanced" if none. */
    private String dominantTraitKey() {
        CompanionMemory.Trait[] traits = CompanionMemory.Trait.values();
        CompanionMemory.Trait best = null;
        // Because the comparison is strict, the earliest trait in declaration order wins a tie. A
        // trait at exactly 55 never counts.
        int bestVal = 55; // require a clear lean (above 55) before declaring a personality
        for (CompanionMemory.Trait t : traits) {
            int v = memory.getTrait(t);
            if (v > bestVal) { bestVal = v; best = t; }
        }
        return best == null ? "balanced" : best.name().toLowerCase(Locale.ROOT);
    }

    /** True while the danger alert raised on entering a dangerous biome is still running. */
    public boolean isInDangerousBiome() {
        return dangerAlertTicks > 0;
    }

    /** Category key of the first registered structure at the companion's position, or {@code null}. */
    private String nearbyStructureKey(class_3218 serverLevel) {
        Map<class_3195, ?> all = serverLevel.method_27056().method_41037(method_24515());
        if (all.isEmpty()) return null;
        class_2378<class_3195> registry = serverLevel.method_30349().method_30530(class_7924.field_41246);
        // Only the first structure with a registered id is used. With several overlapping
        // structures, which one that is depends on the map's iteration order.
        for (class_3195 structure : all.keySet()) {
            class_2960 id = registry.method_10221(structure);
            if (id != null) {
                return CompanionDialogue.structureCategory(id.method_12832());
            }
        }
        return null;
    }

    /** Key of the first living rare animal within 10 blocks ("generic" for unlisted kinds), or {@code null}. */
    private String nearbyRareAnimal() {
        List<class_1429> animals = method_37908().method_8390(class_1429.class, method_5829().method_1014(10.0),
                animal -> animal.method_5805() && animal.method_5864().method_20210(CompanionTags.RARE_ANIMALS));
        Iterator<class_1429> iterator = animals.iterator();
        // Only the first match from the entity query is classified. Any other animal with the rare
        // tag that is not listed here is reported as "generic".
        if (iterator.hasNext()) {
            class_1429 a = iterator.next();
            if (a instanceof class_1496) return "horse";
            if (a instanceof class_1451) return "cat";
            if (a instanceof class_6053) return "goat";
            if (a instanceof class_4466) return "bee";
            if (a instanceof class_4019) return "fox";
            if (a instanceof class_1493) return "wolf";
            if (a instanceof class_1440) return "panda";
            if (a instanceof class_5762) return "axolotl";
            if (a instanceof class_1481) return "turtle";
            return "generic";
        }
        return null;
    }

    /** True for a sword or axe of diamond or netherite tier. */
    private static boolean isUpgradeWeapon(class_1799 stack) {
        if (!(stack.method_7909() instanceof class_1829)
                && !(stack.method_7909() instanceof class_1743)) {
            return false;
        }
        // The cast is valid only because both item classes tested above extend class_1831.
        class_1832 tier = ((class_1831) stack.method_7909()).method_8022();
        return tier == class_1834.field_8930 || tier == class_1834.field_22033;
    }

    /** Prefixes dialogue with the companion's name so the player knows who's talking. */
    private class_2561 companionLine(String line) {
        return class_2561.method_43470("[" + method_5477().getString() + "] " + line)
                .method_27692(class_124.field_1075);
    }

    /** Prefixes an already-translated line with the companion's tag (keeps the lang key for target locale). */
    private class_2561 companionLine(class_2561 line) {
        return class_2561.method_43470("[" + method_5477().getString() + "] ")
                .method_10852(line).method_27692(class_124.field_1075);
    }

    /** Sends a line as a speech payload from this companion, only to {@code recipient}. */
    private void speak(class_1657 recipient, class_2561 line) {
        // Speech goes only to server-side players, and a null line is dropped here. Callers that
        // pass possibly-null dialogue depend on this.
        if (!(recipient instanceof class_3222 sp) || line == null) {
            return;
        }
        ServerPlayNetworking.send(sp, new CompanionSpeechPayload(method_5628(), line));
    }

    /** Speaker-agnostic delivery so a quip spoken by one companion bubbles over another. */
    public static void speakTo(CompanionEntity c, class_1657 recipient, class_2561 line) {
        if (c != null) c.speak(recipient, line);
    }

    // --- companion ↔ companion dialogue -----------------------------------------------------
    /** Minimum ticks between banter lines from one companion. */
    private static final int BANTER_QUIP_COOLDOWN = 1_200;
    /** How long the callee takes to answer the caller (ticks, ~1.5s). */
    private static final int BANTER_REPLY_DELAY = 30;
    /** Squared range for a banter exchange (must be close enough that the reply reads as a response). */
    private static final double BANTER_RANGE_SQ = 48.0 * 48.0;

    /**
     * True when this companion is free and near its owner and may start a banter exchange. Gated by
     * its own banter cooldown and by bond depth so a new partner stays quiet.
     */
    public boolean canBanterNow() {
        if (method_24345() || isDowned() || method_5968() != null) return false;
        // lastBanterQuipTick starts at -1000, so a newly created companion still has to wait about
        // 200 ticks before it can banter.
        if (field_6012 - lastBanterQuipTick < BANTER_QUIP_COOLDOWN) return false;
        if (memory.getTicksTogether() < 1_200L) return false;
        return method_35057() instanceof class_1657 owner && method_5858(owner) <= BANTER_RANGE_SQ;
    }

    /**
     * The caller's side of a banter: speaks the call line and queues a reply for the ally
     * (delivered by {@link #tickBanterReply} after a short delay). Returns true if the caller spoke.
     */
    public boolean speakBanterCall(CompanionEntity ally, int tier, int index) {
        if (!(method_35057() instanceof class_1657 owner)) return false;
        if (ownerChatterThrottled(owner)) return false;
        // The owner-wide throttle is recorded before the call line is sent, and it covers only the
        // caller. The reply in tickBanterReply skips this throttle.
        markOwnerChatter(owner);
        lastBanterQuipTick = field_6012;
        speak(owner, companionLine(CompanionDialogue.banterCall(tier, index)));
        ally.pendingBanterCallerId = method_5628();
        ally.pendingBanterIndex = index;
        ally.pendingBanterTier = tier;
        // The due tick uses the ally's own age counter, because tickBanterReply compares it
        // against the ally's field_6012.
        ally.pendingBanterDueTick = ally.field_6012 + BANTER_REPLY_DELAY;
        return true;
    }

    /** The callee's side: once a queued reply is due, answer (if still free and near the owner). */
    public void tickBanterReply() {
        if (pendingBanterCallerId < 0 || field_6012 < pendingBanterDueTick) return;
        int tier = pendingBanterTier;
        int index = pendingBanterIndex;
        // The pending reply is cleared before the checks below, so a callee that became busy drops
        // the reply instead of answering late.
        pendingBanterCallerId = -1;
        pendingBanterDueTick = -1;
        if (!(method_35057() instanceof class_1657 owner)) return;
        if (method_24345() || isDowned() || method_5968() != null) return; // it walked off / got busy
        if (method_5858(owner) > BANTER_RANGE_SQ) return;
        lastBanterQuipTick = field_6012;
        speak(owner, companionLine(CompanionDialogue.banterReply(tier, index)));
    }

    // --- cosmetic hand-display (gifts / flex) -----------------------------------------------
    /**
     * Swaps a cosmetic (gift/flex item) into the main hand for display, stowing the real work item in
     * the backpack. Returns true if a cosmetic is already shown; false when there is no room to stow.
     */
    public boolean beginCosmeticHold(class_1799 cosmetic) {
        // Returning true here leaves the existing cosmetic in place, and the new cosmetic is not
        // shown.
        if (cosmeticHolding) return true;
        class_1799 real = method_6047();
        int slot = -1;
        if (!real.method_7960()) {
            for (int i = 0; i < inventory.method_5439(); i++) {
                if (inventory.method_5438(i).method_7960()) { slot = i; break; }
            }
            if (slot < 0) return false; // no room to stow — decline the cosmetic
            // A copy is stowed so later changes to the hand stack do not alias the stored item. A
            // slot of -1 records that the main hand was empty.
            inventory.method_5447(slot, real.method_7972());
        }
        cosmeticStowSlot = slot;
        cosmeticHolding = true;
        method_5673(class_1304.field_6173, cosmetic);
        // A drop chance of 0 keeps the cosmetic, and later the restored tool, from dropping on
        // death.
        method_5946(class_1304.field_6173, 0.0f);
        // This reuses the work-tool hold timer to keep the displayed item in hand for 300 ticks.
        workToolHoldTicks = 300;
        return true;
    }

    /** Replaces the cosmetic in the main hand with the real work item taken back from the backpack. */
    public void endCosmeticHold() {
        if (!cosmeticHolding) return;
        class_1799 real = class_1799.field_8037;
        // The bounds check covers -1, the empty-hand case; the hand is then emptied. Whatever is
        // in the stow slot now is returned, even if the slot was changed during the display.
        if (cosmeticStowSlot >= 0 && cosmeticStowSlot < inventory.method_5439()) {
            real = inventory.method_5438(cosmeticStowSlot).method_7972();
            inventory.method_5447(cosmeticStowSlot, class_1799.field_8037);
        }
        cosmeticHolding = false;
        cosmeticStowSlot = -1;
        method_5673(class_1304.field_6173, real);
        method_5946(class_1304.field_6173, 0.0f);
        workToolHoldTicks = 0;
    }

    public boolean isCosmeticHolding() {
        return cosmeticHolding;
    }

    // --- bow-practice hand-display (the bow-wish fulfillment) -------------------------------
    /**
     * Swaps a bow out of the backpack into the main hand to practice with it, stowing the current
     * main-hand item in the bow's backpack slot. Returns true when already busy in the hand or already
     * holding a bow; false when the backpack holds no bow. Restored by {@link #endBowPractice}.
     */
    public boolean beginBowPractice() {
        // Returning true when a hold is already active lets callers treat the request as done
        // without a swap.
        if (cosmeticHolding || bowPracticeSlot >= 0) return true; // already busy in the hand
        class_1799 real = method_6047();
        if (real.method_7909() instanceof class_1753) {
            // Already holding a bow — just treat it as practice (nothing to swap).
            workToolHoldTicks = 300;
            return true;
        }
        // Pull the first bow out of the backpack.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 it = inventory.method_5438(i);
            if (!(it.method_7909() instanceof class_1753)) continue;
            // Swap: stash the current (nonbow) main-hand item into the bow's slot, hand out the bow.
            inventory.method_5447(i, real);
            method_5673(class_1304.field_6173, it);
            method_5946(class_1304.field_6173, 0.0f);
            bowPracticeSlot = i;
            workToolHoldTicks = 300;
            return true;
        }
        return false;
    }

    /**
     * Stows the practiced bow back to its backpack slot and restores whatever was in the main hand.
     * When not practicing, only the work-tool hold is cleared.
     */
    public void endBowPractice() {
        workToolHoldTicks = 0;
        int slot = bowPracticeSlot;
        bowPracticeSlot = -1;
        // An out-of-range slot is cleared without any swap, which keeps slot access within the
        // inventory size.
        if (slot < 0 || slot >= inventory.method_5439()) return;
        class_1799 bow = method_6047();
        class_1799 stored = inventory.method_5438(slot);
        // Put the bow back in its backpack slot, restore the stored item (could be empty) to the hand.
        inventory.method_5447(slot, bow);
        method_5673(class_1304.field_6173, stored);
        method_5946(class_1304.field_6173, 0.0f);
    }
}
