package com.sytabex.companionai.memory;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.ProgressionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

/**
 * Persistent memory of a companion, written to and read from NBT via
 * {@link #save(class_2487)} / {@link #load}.
 */
public class CompanionMemory {

    // ---- Bond / time-together -----------------------------------------------

    /** Cumulative ticks together, plus any bond bonuses. */
    private long ticksTogether = 0L;
    /** Bond tier indices the owner has already been spoken to about (so each fires once). */
    private final Set<Integer> bondMilestonesReached = new HashSet<>();
    /** Tick thresholds + translation keys for the bond tiers (parallel arrays, in order). */
    private static final long[] BOND_MILESTONES = {72_000L, 720_000L, 3_600_000L, 14_400_000L};
    private static final String[] BOND_NAMES = {
            "companionai.bond.h1", "companionai.bond.h10", "companionai.bond.h50", "companionai.bond.h200"
    };

    // ---- Killer tracking ----------------------------------------------------

    /** Hits taken from each entity-type id. */
    private final Map<String, Integer> killerHits = new HashMap<>();
    /** Enemy types marked once they reach {@link #MARK_THRESHOLD} hits. */
    private final Set<String> markedTypes = new HashSet<>();
    /**
     * Marking is permanent: markedTypes is never trimmed, even when capKillerHits evicts that
     * type's hit count.
     */
    private static final int MARK_THRESHOLD = 12;

    // ---- Personality ---------------------------------------------------------

    public enum Trait { COURAGE, CAUTION, LOYALTY, CURIOSITY }
    /** 0..100 per trait; 50 is neutral. */
    private final int[] traits = {50, 50, 50, 50};

    public int getTrait(Trait t) {
        // Indexes traits by ordinal, so adding, removing or reordering Trait constants shifts
        // which saved value belongs to which trait; load only copies the array when its length
        // matches.
        return traits[t.ordinal()];
    }

    /** Shift a trait by {@code delta}, clamped to 0..100. */
    public void adjustTrait(Trait t, int delta) {
        // Clamping keeps every trait in 0..100, so norm always stays within -1..+1.
        traits[t.ordinal()] = class_3532.method_15340(traits[t.ordinal()] + delta, 0, 100);
    }

    /** Trait position centered on 50: -1 (low) .. +1 (high). */
    public double norm(Trait t) {
        // Example: a trait at 80 gives (80 - 50) / 50.0 = 0.6; at 0 it gives -1.0.
        return (traits[t.ordinal()] - 50) / 50.0;
    }

    /** Reset every trait to neutral. */
    public void resetPersonality() {
        Arrays.fill(traits, 50);
    }

    // ---- Remembered dangers ---------------------------------------------------

    /** Danger count per biome category (see CompanionDialogue). */
    private final Map<String, Integer> biomeDanger = new HashMap<>();
    private static final int DANGER_THRESHOLD = 3;

    /** Bumps the count for a biome; repeated dangers in one biome make it a remembered danger. */
    public boolean recordBiomeDanger(String category) {
        int n = biomeDanger.merge(category, 1, Integer::sum);
        // Uses == rather than >= so the caller is told once; later dangers in the same biome keep
        // counting but return false.
        return n == DANGER_THRESHOLD; // returns true exactly once, on reaching the threshold
    }

    /** True once this biome's count has reached {@link #DANGER_THRESHOLD}. */
    public boolean isDangerousBiome(String category) {
        return biomeDanger.getOrDefault(category, 0) >= DANGER_THRESHOLD;
    }

    // ---- Learned owner combat style -------------------------------------------

    private int ownerMeleeHits = 0;
    private int ownerRangedHits = 0;
    private static final int STYLE_MIN_SAMPLE = 15;

    /** Counts one of the owner's hits as a melee or ranged style observation. */
    public void recordOwnerStyle(boolean ranged) {
        if (ranged) {
            ownerRangedHits++;
        } else {
            ownerMeleeHits++;
        }
    }

    /** "melee", "ranged", or "unknown" until the sample is big enough to call (>=60% one way). */
    public String getOwnerStyle() {
        int total = ownerMeleeHits + ownerRangedHits;
        if (total < STYLE_MIN_SAMPLE) return "unknown";
        // Example: 9 melee and 6 ranged gives total 15, and 9 >= 15 * 0.6 = 9.0, so this reads
        // "melee"; with 8 and 7 neither side reaches 9.0 and it stays "unknown".
        if (ownerMeleeHits >= total * 0.6) return "melee";
        if (ownerRangedHits >= total * 0.6) return "ranged";
        return "unknown";
    }

    // ---- Companion relationships ----------------------------------------------

    public static final int FRIEND_THRESHOLD = 30;
    public static final int RIVAL_THRESHOLD = -30;
    private static final int REL_MIN = -100;
    private static final int REL_MAX = 100;
    /** Cap on remembered relationships. */
    private static final int MAX_RELATIONSHIPS = 64;

    /** UUID of another companion -> affection (-100..100). Unknown ids read as 0. */
    private final Map<UUID, Integer> relationships = new HashMap<>();

    public boolean hasMet(UUID ally) {
        return relationships.containsKey(ally);
    }

    public int getRelationship(UUID ally) {
        return relationships.getOrDefault(ally, 0);
    }

    public void setRelationship(UUID ally, int value) {
        // Setting a new ally can push the map past MAX_RELATIONSHIPS; capRelationships may then
        // evict an entry, possibly the one just set if it is nearest 0.
        relationships.put(ally, class_3532.method_15340(value, REL_MIN, REL_MAX));
        capRelationships();
    }

    /** Shifts affection; returns "friend" or "rival" when a threshold is newly crossed, else null. */
    public String adjustRelationship(UUID ally, int delta) {
        int old = getRelationship(ally);
        // The clamp means a threshold is crossed at most once per direction per call; a value
        // already at 100 or -100 cannot move further.
        int now = class_3532.method_15340(old + delta, REL_MIN, REL_MAX);
        relationships.put(ally, now);
        capRelationships();
        // Only the crossing into a band reports; staying above FRIEND_THRESHOLD or below
        // RIVAL_THRESHOLD returns null. Because the cap runs first, a just-set entry nearest 0 can
        // be evicted although a result is still returned.
        if (old < FRIEND_THRESHOLD && now >= FRIEND_THRESHOLD) return "friend";
        if (old > RIVAL_THRESHOLD && now <= RIVAL_THRESHOLD) return "rival";
        return null;
    }

    public boolean isFriend(UUID ally) {
        return getRelationship(ally) >= FRIEND_THRESHOLD;
    }

    public boolean isRival(UUID ally) {
        return getRelationship(ally) <= RIVAL_THRESHOLD;
    }

    public void clearRelationships() {
        relationships.clear();
    }

    /** Over the cap, drops the relationship closest to neutral. */
    private void capRelationships() {
        // Called after every insert, so the map is at most one over the cap and one eviction is
        // enough.
        if (relationships.size() <= MAX_RELATIONSHIPS) return;
        UUID evict = null;
        int best = Integer.MAX_VALUE;
        for (Map.Entry<UUID, Integer> e : relationships.entrySet()) {
            int abs = Math.abs(e.getValue());
            // Strict < keeps the first entry found at the lowest magnitude; HashMap iteration
            // order decides ties.
            if (abs < best) {
                best = abs;
                evict = e.getKey();
            }
        }
        if (evict != null) relationships.remove(evict);
    }

    // ---- Bounded life log -----------------------------------------------------

    /** A high-level life occurrence the companion can later talk about. */
    public enum EventKind { TAMED, FIRST_NETHER, FIRST_END, FIRST_BOSS, REVIVED, CLASS_CHOSEN, RESET, ENEMY_MARKED, BIOME_DANGER, BEFRIENDED, RIVALRY, BOND, SHARED_DISCOVERY, DESIRE_FULFILLED, GIFTED, KEEPSAKE, TRIAL_CHAMBER, CLOSE_CALL, MOURNED, DANCED, CAMPFIRE }

    /** One logged life event — a kind, a short payload, and the in-game day it happened. */
    public record LifeEvent(EventKind kind, String detail, long day) {}

    private static final int MAX_EVENTS = 100;
    private final List<LifeEvent> eventLog = new ArrayList<>();
    /** Single-fire "first-time" moments keyed by string. */
    private final Set<String> milestones = new HashSet<>();

    /** Append an event and trim the oldest once {@link #MAX_EVENTS} is exceeded (bounded memory). */
    public void logEvent(EventKind kind, String detail, long day) {
        // Negative days are stored as 0 so the age math in computeMood never sees a day before
        // world start.
        eventLog.add(new LifeEvent(kind, detail, Math.max(0, day)));
        while (eventLog.size() > MAX_EVENTS) {
            // Removing index 0 of an ArrayList shifts every element, but the log never grows
            // beyond MAX_EVENTS + 1, so each loop runs at most once per add.
            LifeEvent dropped = eventLog.remove(0);
            compressedByKind.merge(dropped.kind(), 1, Integer::sum); // trimmed events are still counted by kind
        }
    }

    /** Marks a one-time milestone; returns true only the first time (so it's logged/spoken once). */
    public boolean firstTime(String key) {
        return milestones.add(key);
    }

    public boolean hasMilestone(String key) {
        return milestones.contains(key);
    }

    // ---- Lifecycle counter ----------------------------------------------------

    private int reviveCount = 0;

    public void addRevive() {
        reviveCount++;
    }

    public int getReviveCount() {
        return reviveCount;
    }

    public List<LifeEvent> getEventLog() {
        return Collections.unmodifiableList(eventLog);
    }

    // ---- Rolling mood ---------------------------------------------------------

    /** The companion's current mood, judged from the last 20 events of the past two days. */
    public String computeMood(long currentDay) {
        int warm = 0;
        int tense = 0;
        boolean mourned = false;
        long newest = -1;
        int n = eventLog.size();
        // Only the last 20 entries are scanned; older events in the log never affect mood.
        for (int i = Math.max(0, n - 20); i < n; i++) {
            LifeEvent e = eventLog.get(i);
            if (e.day() > newest) newest = e.day();
            long age = currentDay - e.day();
            // Events from a later day than currentDay give a negative age and count with the full
            // weight of 2.
            if (age > 2) continue;
            // Example: with currentDay 10, an event from day 10 weighs 2, one from days 8 or 9
            // weighs 1, and one from day 7 is skipped.
            int w = age <= 0 ? 2 : 1;
            switch (e.kind()) {
                case FIRST_NETHER, FIRST_END, FIRST_BOSS, BEFRIENDED, BOND,
                     SHARED_DISCOVERY, DESIRE_FULFILLED, GIFTED, KEEPSAKE,
                     TRIAL_CHAMBER, DANCED, CAMPFIRE -> warm += w;
                case REVIVED, ENEMY_MARKED, BIOME_DANGER, RIVALRY -> tense += w;
                // A close call counts double: 2 same-day, or 4 with a weight of 2.
                case CLOSE_CALL -> tense += w * 2;
                case MOURNED -> mourned = true;
                default -> {}
            }
        }
        // Tension wins ties with warmth, so one same-day REVIVED (2) beats one same-day GIFTED
        // (2).
        if (tense >= 2 && tense >= warm) return "tense";
        if (warm >= 2) return "cheerful";
        if (mourned) return "wistful";
        // A full-enough log whose newest scanned event is three or more days old reads as wistful
        // even without a MOURNED entry.
        if (n >= 20 && newest >= 0 && currentDay - newest >= 3) return "wistful";
        return "steady";
    }

    // ---- Travel & exploration memory -------------------------------------------

    private double distanceWalked = 0;
    private final Map<String, Long> timePerBiome = new HashMap<>();
    /**
     * Transient and left out of save, so after a load the first sample only seeds the position and
     * adds no distance.
     */
    private transient double lastX, lastZ;
    private transient boolean travelInit = false;
    private static final double TELEPORT_DELTA = 8.0; // a move this big is a teleport, not a stroll

    private void sampleTravel(CompanionEntity companion) {
        double x = companion.method_23317();
        double z = companion.method_23321();
        if (travelInit) {
            double dx = x - lastX;
            double dz = z - lastZ;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Steps of 8 blocks or more are treated as teleports and not counted, as is standing
            // still.
            if (d > 0 && d < TELEPORT_DELTA) distanceWalked += d;
        }
        lastX = x;
        lastZ = z;
        travelInit = true;
        // Once every 20 ticks, attribute those 20 ticks to the current biome.
        if (companion.field_6012 % 20 == 11) {
            timePerBiome.merge(CompanionDialogue.biomeCategory(companion.method_37908(),
                    companion.method_24515()), 20L, Long::sum);
        }
    }

    public double getDistanceWalked() {
        return distanceWalked;
    }

    public Map<String, Long> getTimePerBiome() {
        return Collections.unmodifiableMap(timePerBiome);
    }

    // ---- Meaningful points ----------------------------------------------------

    /** A pinned spot with a type key and a free label. */
    public record Point(String type, String label) {}

    private static final int MAX_POINTS = 32;
    private final Map<Long, Point> points = new LinkedHashMap<>();

    /**
     * Pins a spot keyed by its packed position (re-recording the same spot keeps the latest
     * label). {@code type} is a stable key; {@code label} is a free detail.
     */
    public void recordPoint(class_2338 pos, String type, String label) {
        // put on an existing key in a LinkedHashMap keeps that key's original insertion position,
        // so a re-recorded spot is not treated as newer for eviction.
        points.put(pos.method_10063(), new Point(type, label));
        // Only one entry is added per call, so dropping one oldest entry keeps the map at
        // MAX_POINTS.
        if (points.size() > MAX_POINTS) {
            Iterator<Long> it = points.keySet().iterator();
            it.next();
            it.remove(); // drop the oldest
        }
    }

    public Map<Long, Point> getPoints() {
        return Collections.unmodifiableMap(points);
    }

    // ---- Counts of events trimmed from the log ----------------------------------

    private final Map<EventKind, Integer> compressedByKind = new EnumMap<>(EventKind.class);

    // ---- Their own desires -----------------------------------------------------

    private static final long DESIRE_WARMUP = 12_000L;       // ~10 min together before any want
    private static final long DESIRE_EXPRESS_GAP = 24_000L; // ~20 min between wants
    private static final long NUDGE_GAP = 36_000L;          // ~30 min between XP nudges
    /** Only one outstanding want at a time — the companion isn't a shopping list. */
    private String activeDesire = "";
    /** The detail the want was voiced with (the biome for NEW_BIOME). Empty when none. */
    private String activeDesireDetail = "";
    /**
     * Starting one gap in the past lets the first want be voiced as soon as DESIRE_WARMUP has
     * passed, without waiting another full gap.
     */
    private long lastDesireAt = -DESIRE_EXPRESS_GAP;
    private long lastNudgeAt = 0L;
    /** Desires already fulfilled once — each is fun exactly once. A NEW_BIOME entry is
     *  stored as {@code NEW_BIOME:<biome>}, derived via {@link #fulfillKey}, so each new place
     *  fulfills exactly once. */
    private final Set<String> fulfilledDesires = new HashSet<>();

    public Map<EventKind, Integer> getCompressedByKind() {
        return Collections.unmodifiableMap(compressedByKind);
    }

    public String getActiveDesire() {
        return activeDesire;
    }

    /** The detail for the outstanding want ("" when none, or for bare-token desires). */
    public String getActiveDesireDetail() {
        return activeDesireDetail;
    }

    public Set<String> getFulfilledDesires() {
        return Collections.unmodifiableSet(fulfilledDesires);
    }

    /** Advances the memory by one tick. */
    public void tick(CompanionEntity companion) {
        ticksTogether++;
        for (int i = 0; i < BOND_MILESTONES.length; i++) {
            // Set.add returns false for an index already reached, so each tier speaks once even
            // though the check repeats every tick.
            if (ticksTogether >= BOND_MILESTONES[i] && bondMilestonesReached.add(i)) {
                onBondMilestone(companion, i);
            }
        }
        // Travel is sampled here; distance tracking is purely observational.
        sampleTravel(companion);
        // The companion forms — and voices — its own wants (server side only).
        tickDesires(companion);
    }

    /** Every 600 ticks; expresses at most one want, or one gentle XP nudge. */
    private void tickDesires(CompanionEntity companion) {
        // Client-side copies return early, so wants, nudges and fulfillment are only decided on
        // the server.
        if (companion.method_37908().field_9236) return;
        // Remainder 17 staggers this off the travel sample's remainder 11, so the two never fire
        // on the same tick.
        if ((companion.field_6012 % 600) != 17) return;
        if (ticksTogether < DESIRE_WARMUP) return;
        if (!(companion.method_35057() instanceof class_1657 owner)) return;

        OwnerChronicle oc = OwnerChronicle.get(owner);
        if (!activeDesire.isEmpty()) {
            Desire d = parseDesire(activeDesire);
            if (d == null) { clearActiveDesire(); return; } // unknown desire name
            // While a want is outstanding, only fulfillment is checked; no new want or XP nudge is
            // offered in that cycle.
            if (d.fulfilled(oc, this, activeDesireDetail)) fulfillActiveDesire(companion, d);
            return;
        }
        // Desires are tried in enum order, so the first eligible one always wins; reordering
        // Desire changes which want is voiced first.
        if (ticksTogether - lastDesireAt >= DESIRE_EXPRESS_GAP) {
            for (Desire d : Desire.values()) {
                String detail = d.detailFor(this);
                // NEW_BIOME needs a place to want to see; without one it is skipped.
                if (d == Desire.NEW_BIOME && detail.isEmpty()) continue;
                // For NEW_BIOME the key includes the biome, so a different biome can still be
                // wanted after one has been fulfilled.
                if (fulfilledDesires.contains(fulfillKey(d, detail))) continue;
                if (!d.wants(oc, this)) continue;
                activeDesire = d.name();
                activeDesireDetail = detail;
                lastDesireAt = ticksTogether;
                companion.desireQuip(d, detail);
                return;
            }
        }
        // The XP nudge is only reached when no want is outstanding and none was voiced this cycle;
        // levels of 200 or more get no nudge.
        if (ticksTogether - lastNudgeAt >= NUDGE_GAP && companion.getLevel() < ProgressionConfig.LEVEL_CAP) {
            int need = ProgressionConfig.xpForNextLevel(companion.getLevel());
            // Example: with 1000 XP needed, the nudge fires once the companion holds 800 or more.
            if (need > 0 && companion.getXp() >= need * 0.8) {
                lastNudgeAt = ticksTogether;
                companion.desireNudgeQuip();
            }
        }
    }

    // A desire name that no longer resolves simply dissolves.
    private static Desire parseDesire(String name) {
        try {
            return Desire.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void clearActiveDesire() {
        activeDesire = "";
        activeDesireDetail = "";
    }

    // A per-place desire is fulfilled once PER PLACE — the key folds in the biome;
    // bare-token wants key on their name.
    private static String fulfillKey(Desire d, String detail) {
        return d == Desire.NEW_BIOME ? "NEW_BIOME:" + detail : d.name();
    }

    /** Redeems the outstanding want: the memory entry, the bond, the voiced joy. */
    private void fulfillActiveDesire(CompanionEntity companion, Desire d) {
        String detail = activeDesireDetail;
        String token = (d == Desire.NEW_BIOME)
                ? "companionai.biomecat." + detail   // the day-log names the place
                : d.token();
        // The key must be built from the detail before clearActiveDesire wipes it; detail is
        // copied into a local above for the same reason.
        fulfilledDesires.add(fulfillKey(d, detail));
        clearActiveDesire();
        // Resetting lastDesireAt makes the next want wait a full DESIRE_EXPRESS_GAP after
        // fulfillment.
        lastDesireAt = ticksTogether;
        // The day is world time divided by 24000 ticks per day, so tick 50,000 logs as day 2.
        logEvent(EventKind.DESIRE_FULFILLED, token,
                companion.method_37908().method_8532() / 24000L);
        // A bonus can cross several tiers at once; each one crossed speaks and logs a BOND event
        // in order.
        addBondTicks(companion, d.bondTicks());
        // Milestones re-fire only for indices absent from bondMilestonesReached, so BOND_NAMES
        // must stay the same length and order as BOND_MILESTONES; an index past its end would
        // throw in onBondMilestone.
        companion.desireFulfilledQuip(d, detail);
    }

    /**
     * Adds bonus bond ticks. Funnel through here so the growth re-fires the tiers'
     * voiced milestones.
     */
    public void addBondTicks(CompanionEntity companion, long bonus) {
        // Zero or negative bonuses are ignored, so bond time never goes backwards through here.
        if (bonus <= 0) return;
        ticksTogether += bonus;
        for (int i = 0; i < BOND_MILESTONES.length; i++) {
            if (ticksTogether >= BOND_MILESTONES[i] && bondMilestonesReached.add(i)) {
                onBondMilestone(companion, i);
            }
        }
    }

    /** The throttle — one gift may deepen the bond per {@link #GIFT_BOND_GAP},
     *  whatever is handed over; {@code false} means the bond time was not added. */
    private static final long GIFT_BOND_GAP = 6_000L; // ~5 min
    private long lastGiftBondAt = -GIFT_BOND_GAP;

    public boolean tryGiftBond(CompanionEntity companion, long bonus) {
        // The throttle is measured in ticksTogether, which the bonus itself advances, so a large
        // gift also pushes the next allowed gift further out.
        if (ticksTogether - lastGiftBondAt < GIFT_BOND_GAP) return false;
        addBondTicks(companion, bonus);
        lastGiftBondAt = ticksTogether;
        return true;
    }

    private void onBondMilestone(CompanionEntity companion, int index) {
        if (companion.method_35057() instanceof class_1657 owner) {
            // Speech needs an owner, but the particles and the log entry below happen even without
            // one.
            CompanionEntity.speakTo(companion, owner, class_2561.method_43469(
                    "companionai.voice.bond_milestone",
                    new Object[]{class_2561.method_43471(BOND_NAMES[index])}));
        }
        if (companion.method_37908() instanceof class_3218 sl) {
            sl.method_14199(class_2398.field_11201,
                    companion.method_23317(), companion.method_23323(1.0), companion.method_23321(),
                    12, 0.4, 0.5, 0.4, 0.0);
        }
        logEvent(EventKind.BOND, BOND_NAMES[index], companion.method_37908().method_8532() / 24000L);
    }

    public long getTicksTogether() {
        return ticksTogether;
    }

    public double getHoursTogether() {
        // 72,000 ticks is one hour at 20 ticks per second, so 720,000 ticks reads as 10.0 hours.
        return ticksTogether / 72_000.0;
    }

    // ---- Killer tracking ----------------------------------------------------

    /**
     * Records a hit taken from {@code typeId}.
     * Returns {@code true} the first time the type crosses {@link #MARK_THRESHOLD} — caller can
     * speak the "I'll remember this" line once.
     */
    public boolean recordHitFrom(String typeId) {
        int n = killerHits.merge(typeId, 1, Integer::sum);
        // The cap can evict the type just hit if it has the fewest hits, so a new attacker type
        // may restart from 1 on its next hit.
        capKillerHits();
        // The && short-circuits, so markedTypes.add only runs at or past the threshold and returns
        // true only the first time.
        return n >= MARK_THRESHOLD && markedTypes.add(typeId);
    }

    // Cap on tracked attacker types; over it, the least-hit entry is dropped.
    private static final int MAX_KILLER_TYPES = 16;

    private void capKillerHits() {
        if (killerHits.size() <= MAX_KILLER_TYPES) return;
        String evict = null;
        int best = Integer.MAX_VALUE;
        for (Map.Entry<String, Integer> e : killerHits.entrySet()) {
            if (e.getValue() < best) {
                best = e.getValue();
                evict = e.getKey();
            }
        }
        if (evict != null) killerHits.remove(evict);
    }

    /** True when the type has been marked. Strings are entity-registry ids. */
    public boolean isMarked(String typeId) {
        return markedTypes.contains(typeId);
    }

    public int getMarkedCount() {
        return markedTypes.size();
    }

    // ---- NBT persistence ----------------------------------------------------

    public void save(class_2487 root) {
        class_2487 mem = new class_2487();
        mem.method_10544("TicksTogether", ticksTogether);

        // The set is saved as an int array; its order does not matter because load puts it back
        // into a set.
        int[] reached = bondMilestonesReached.stream().mapToInt(Integer::intValue).toArray();
        mem.method_10539("BondMilestones", reached);

        class_2487 hits = new class_2487();
        killerHits.forEach(hits::method_10569);
        mem.method_10566("KillerHits", hits);

        class_2499 marked = new class_2499();
        for (String id : markedTypes) marked.add(class_2519.method_23256(id));
        mem.method_10566("MarkedTypes", marked);

        // A clone is written so the saved array is separate from the live traits array.
        mem.method_10539("Personality", traits.clone());

        class_2487 danger = new class_2487();
        biomeDanger.forEach(danger::method_10569);
        mem.method_10566("BiomeDanger", danger);

        mem.method_10569("OwnerMelee", ownerMeleeHits);
        mem.method_10569("OwnerRanged", ownerRangedHits);
        mem.method_10569("ReviveCount", reviveCount);

        class_2487 rel = new class_2487();
        // UUIDs are stored as string keys; load parses them back and skips any that are malformed.
        relationships.forEach((uuid, v) -> rel.method_10569(uuid.toString(), v));
        mem.method_10566("Relationships", rel);

        class_2499 events = new class_2499();
        for (LifeEvent e : eventLog) {
            class_2487 ev = new class_2487();
            ev.method_10582("k", e.kind().name());
            ev.method_10582("d", e.detail());
            ev.method_10544("day", e.day());
            events.add(ev);
        }
        mem.method_10566("EventLog", events);

        class_2499 ms = new class_2499();
        for (String m : milestones) ms.add(class_2519.method_23256(m));
        mem.method_10566("Milestones", ms);

        mem.method_10549("DistanceWalked", distanceWalked);
        class_2487 biomeTime = new class_2487();
        timePerBiome.forEach(biomeTime::method_10544);
        mem.method_10566("TimePerBiome", biomeTime);

        class_2499 pts = new class_2499();
        points.forEach((k, v) -> {
            class_2487 p = new class_2487();
            p.method_10544("pos", k);
            p.method_10582("type", v.type());
            p.method_10582("label", v.label());
            pts.add(p);
        });
        mem.method_10566("Points", pts);

        class_2487 comp = new class_2487();
        compressedByKind.forEach((k, v) -> comp.method_10569(k.name(), v));
        mem.method_10566("CompressedByKind", comp);
        mem.method_10582("ActiveDesire", activeDesire);
        mem.method_10582("ActiveDesireDetail", activeDesireDetail);
        mem.method_10544("LastDesireAt", lastDesireAt);
        mem.method_10544("LastNudgeAt", lastNudgeAt);
        mem.method_10544("LastGiftBondAt", lastGiftBondAt);
        class_2499 fulfilled = new class_2499();
        for (String s : fulfilledDesires) fulfilled.add(class_2519.method_23256(s));
        mem.method_10566("FulfilledDesires", fulfilled);

        root.method_10566("Memory", mem);
    }

    public void load(class_2487 root) {
        // NBT type ids: 8 = string, 9 = list, 10 = compound
        if (!root.method_10573("Memory", 10)) return;
        class_2487 mem = root.method_10562("Memory");

        // A missing key reads as 0, so a save without it starts with no time together.
        ticksTogether = mem.method_10537("TicksTogether");

        bondMilestonesReached.clear();
        for (int i : mem.method_10561("BondMilestones")) bondMilestonesReached.add(i);

        killerHits.clear();
        if (mem.method_10573("KillerHits", 10)) {
            class_2487 hits = mem.method_10562("KillerHits");
            for (String id : hits.method_10541()) killerHits.put(id, hits.method_10550(id));
        }

        markedTypes.clear();
        if (mem.method_10573("MarkedTypes", 9)) {
            class_2499 marked = mem.method_10554("MarkedTypes", 8);
            for (int i = 0; i < marked.size(); i++) markedTypes.add(marked.method_10608(i));
        }

        int[] p = mem.method_10561("Personality");
        // A length mismatch leaves the current traits untouched rather than partly overwriting
        // them.
        if (p.length == traits.length) System.arraycopy(p, 0, traits, 0, p.length);

        biomeDanger.clear();
        if (mem.method_10573("BiomeDanger", 10)) {
            class_2487 danger = mem.method_10562("BiomeDanger");
            for (String k : danger.method_10541()) biomeDanger.put(k, danger.method_10550(k));
        }

        ownerMeleeHits = mem.method_10550("OwnerMelee");
        ownerRangedHits = mem.method_10550("OwnerRanged");
        reviveCount = mem.method_10550("ReviveCount");

        relationships.clear();
        if (mem.method_10573("Relationships", 10)) {
            class_2487 rel = mem.method_10562("Relationships");
            for (String k : rel.method_10541()) {
                try {
                    relationships.put(UUID.fromString(k), rel.method_10550(k));
                } catch (IllegalArgumentException ignored) { /* skip a malformed uuid key */ }
            }
        }

        eventLog.clear();
        if (mem.method_10573("EventLog", 9)) {
            class_2499 events = mem.method_10554("EventLog", 10);
            for (int i = 0; i < events.size(); i++) {
                class_2487 ev = events.method_10602(i);
                try {
                    eventLog.add(new LifeEvent(EventKind.valueOf(ev.method_10558("k")),
                            ev.method_10558("d"), ev.method_10537("day")));
                } catch (IllegalArgumentException ignored) {
                    // An unknown EventKind forgets this one memory instead of failing the whole load.
                }
            }
        }

        milestones.clear();
        if (mem.method_10573("Milestones", 9)) {
            class_2499 ms = mem.method_10554("Milestones", 8);
            for (int i = 0; i < ms.size(); i++) milestones.add(ms.method_10608(i));
        }

        distanceWalked = mem.method_10574("DistanceWalked");
        timePerBiome.clear();
        if (mem.method_10573("TimePerBiome", 10)) {
            class_2487 bt = mem.method_10562("TimePerBiome");
            for (String k : bt.method_10541()) timePerBiome.put(k, bt.method_10537(k));
        }
        points.clear();
        if (mem.method_10573("Points", 9)) {
            class_2499 pts = mem.method_10554("Points", 10);
            for (int i = 0; i < pts.size(); i++) {
                class_2487 pt = pts.method_10602(i);
                // Reinserting in list order rebuilds the oldest-first order used by recordPoint's
                // eviction.
                points.put(pt.method_10537("pos"), new Point(pt.method_10558("type"), pt.method_10558("label")));
            }
        }
        compressedByKind.clear();
        if (mem.method_10573("CompressedByKind", 10)) {
            class_2487 comp = mem.method_10562("CompressedByKind");
            for (String k : comp.method_10541()) {
                try {
                    compressedByKind.put(EventKind.valueOf(k), comp.method_10550(k));
                } catch (IllegalArgumentException ignored) { /* dropped kind — drop its count */ }
            }
        }
        // An active desire whose name no longer resolves is cleared on the next desire cycle by
        // parseDesire.
        activeDesire = mem.method_10558("ActiveDesire");
        // A save without this key reads "".
        activeDesireDetail = mem.method_10558("ActiveDesireDetail");
        // A missing key is treated as "never voiced", matching the field's initial value instead
        // of 0L.
        lastDesireAt = mem.method_10545("LastDesireAt") ? mem.method_10537("LastDesireAt") : -DESIRE_EXPRESS_GAP;
        // A missing key reads as 0, so an old save waits a full NUDGE_GAP from tick 0 before any
        // nudge.
        lastNudgeAt = mem.method_10537("LastNudgeAt");
        // A save without the key must read as "no gift deepened time yet", not 0L
        // (which would put the first gift behind a cooldown).
        lastGiftBondAt = mem.method_10545("LastGiftBondAt") ? mem.method_10537("LastGiftBondAt") : -GIFT_BOND_GAP;
        // Older saves may lack the key.
        fulfilledDesires.clear();
        if (mem.method_10573("FulfilledDesires", 9)) {
            class_2499 fulfilled = mem.method_10554("FulfilledDesires", 8);
            for (int i = 0; i < fulfilled.size(); i++) fulfilledDesires.add(fulfilled.method_10608(i));
        }
    }
}
