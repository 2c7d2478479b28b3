package com.sytabex.companionai.memory;

import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_5819;

/**
 * Dialogue pools for the companion's chatter: biome comments, weather
 * observations, food chatter, per-animal remarks, events and memories.
 * All are localized translation keys, with small selector methods on top.
 */
public final class CompanionDialogue {
	private CompanionDialogue() {
	}

	/**
	 * Coarse biome category for tone selection: one of {@code forest},
	 * {@code plains}, {@code cherry}, {@code desert}, {@code snowy}, {@code
	 * jungle}, {@code ocean}, {@code swamp}, {@code savanna}, {@code mountains},
	 * {@code beach}, {@code mushroom}, {@code cave}, {@code nether}, {@code end}.
	 */
	public static String biomeCategory(class_1937 level, class_2338 pos) {
		if (level.method_27983() == class_1937.field_25180) return "nether";
		if (level.method_27983() == class_1937.field_25181) return "end";
		// An empty key result falls through to orElse, so the method never returns null.
		return level.method_23753(pos).method_40230().map(key -> {
			String p = key.method_29177().method_12832();
			if (p.contains("cherry")) return "cherry";
			if (p.contains("deep_dark") || p.contains("lush_caves") || p.contains("dripstone")) return "cave";
			if (p.contains("ocean") || p.contains("river")) return "ocean";
			if (p.contains("desert") || p.contains("badlands")) return "desert";
			if (p.contains("mushroom")) return "mushroom";
			if (p.contains("swamp") || p.contains("mangrove")) return "swamp";
			if (p.contains("jungle")) return "jungle";
			if (p.contains("savanna")) return "savanna";
			// The "ice" test is a plain substring test, so it matches any path that contains those
			// three letters anywhere.
			if (p.contains("snow") || p.contains("frozen") || p.contains("ice") || p.contains("grove")) return "snowy";
			if (p.contains("beach") || p.contains("shore")) return "beach";
			if (p.contains("mountain") || p.contains("peak") || p.contains("hill")
					|| p.contains("meadow") || p.contains("windswept") || p.contains("slope")) return "mountains";
			if (p.contains("forest") || p.contains("taiga")) return "forest";
			return "plains";
		}).orElse("plains");
	}

	// Shared scaffolding: keys() builds "base.0" .. "base.(n-1)", pick() returns
	// null for a missing or empty pool, and line() translates the picked key.
	private static String[] keys(String base, int n) {
		String[] out = new String[n];
		for (int i = 0; i < n; i++) out[i] = base + "." + i;
		return out;
	}

	/**
	 * Returns null only for a null or zero-length pool, for example keys(base, 0). Every pool
	 * declared in this class has at least two entries. The drawn index is used directly as an
	 * array index, so it must fall below pool.length.
	 */
	private static String pick(String[] pool, class_5819 random) {
		if (pool == null || pool.length == 0) return null;
		return pool[random.method_43048(pool.length)];
	}

	/**
	 * Null passes straight through. Any selector built on line() can return null, and callers must
	 * handle it.
	 */
	private static class_2561 line(String[] pool, class_5819 random) {
		String key = pick(pool, random);
		return key == null ? null : class_2561.method_43471(key);
	}

	/**
	 * Contextual remark for the current biome, or {@code null} if the category
	 * has no lines. {@code category} comes from
	 * {@link #biomeCategory(class_1937, class_2338)}.
	 */
	public static class_2561 biomeLine(String category, class_5819 random) {
		// The maps here are built with Map.of or Map.ofEntries, which throw NullPointerException
		// on get(null). A null category therefore throws. An unknown category returns null.
		return line(BIOME_LINES.get(category), random);
	}

	/** Observation for a weather state. {@code state} is one of
	 *  {@code rain_incoming}, {@code rain}, {@code thunder}, {@code clear}. */
	public static class_2561 weatherLine(String state, class_5819 random) {
		// Null for any state other than the four listed. A null state throws, because the map
		// comes from Map.of.
		return line(WEATHER_LINES.get(state), random);
	}

	/** Food comment. {@code cooked} picks between the cooked and hungry
	 *  variants. */
	public static class_2561 foodLine(boolean cooked, class_5819 random) {
		return line(cooked ? FOOD_COOKED : FOOD_HUNGRY, random);
	}

	/** Reaction to a weapon upgrade. */
	public static class_2561 weaponUpgradeLine(class_5819 random) {
		return line(WEAPON_UPGRADE, random);
	}

	/** Remark about an animal. Known kinds: {@code horse}, {@code cat},
	 *  {@code goat}, {@code bee}, {@code fox}, {@code wolf}, {@code panda},
	 *  {@code axolotl}, {@code allay}, {@code turtle}. Any other string
	 *  falls back to a generic line. */
	public static class_2561 animalLine(String kind, class_5819 random) {
		// A null kind throws rather than falling back, because Map.of maps reject null lookups.
		return line(ANIMAL_LINES.getOrDefault(kind, ANIMAL_GENERIC), random);
	}

	/** Remark for an event. Valid keys: {@code level_up},
	 *  {@code boss_kill}, {@code nightfall}, {@code dawn}, {@code full_armor}. */
	public static class_2561 eventLine(String key, class_5819 random) {
		// Null for an unknown key. Unlike animalLine, there is no fallback pool.
		return line(EVENT_LINES.get(key), random);
	}

	// Generic "this place is dangerous" line for danger biomes.
	public static class_2561 dangerBiomeLine(class_5819 random) {
		return line(DANGER_BIOME, random);
	}

	/** Owner-aware comment on combat style. {@code "ranged"} picks the ranged
	 *  lines; anything else picks the melee lines. */
	public static class_2561 ownerStyleLine(String style, class_5819 random) {
		// The test is written "ranged".equals(style), so a null style is safe and picks the melee
		// lines.
		return line("ranged".equals(style) ? OWNER_STYLE_RANGED : OWNER_STYLE_MELEE, random);
	}

	public static class_2561 wildInteractLine(class_5819 random) {
		return line(WILD_INTERACT, random);
	}

	// ------------------------------------------------------------------
	// Ore found. Format arg: ore name.
	private static final String[] ORE_FOUND = keys("companionai.chatter.ore_found", 5);
	// Marked enemy. Format arg: enemy name.
	private static final String[] MARKED = keys("companionai.chatter.marked", 4);

	public static class_2561 oreFoundLine(String oreName, class_5819 random) {
		// The pool is always non-empty, so pick never returns null here. oreName fills the single
		// format slot of the translated line.
		return class_2561.method_43469(pick(ORE_FOUND, random), oreName);
	}

	public static class_2561 markedLine(Object enemyName, class_5819 random) {
		return class_2561.method_43469(pick(MARKED, random), enemyName);
	}

	// ------------------------------------------------------------------
	// Discovery announcement.
	private static final String[] DISCOVERY = keys("companionai.chatter.discovery", 6);

	public static class_2561 discoveryLine(class_5819 random) {
		return line(DISCOVERY, random);
	}

	// ------------------------------------------------------------------
	// Gifting: favorite flower, favorite food, any flower, and the rejection.
	private static final String[] GIFT_FAV_FLOWER = keys("companionai.chatter.gift.favorite_flower", 4);
	private static final String[] GIFT_FAV_FOOD = keys("companionai.chatter.gift.favorite_food", 4);
	private static final String[] GIFT_FLOWER = keys("companionai.chatter.gift.flower", 4);
	private static final String[] GIFT_DECLINE = keys("companionai.chatter.gift.decline", 4);
	// Flower pot: a new pot, and one that is already there.
	private static final String[] GIFT_FLOWERPOT = keys("companionai.chatter.gift.flowerpot", 3);
	private static final String[] GIFT_FLOWERPOT_ALREADY = keys("companionai.chatter.gift.flowerpot_already", 3);

	public static class_2561 giftFavoriteFlowerLine(class_5819 random) {
		return line(GIFT_FAV_FLOWER, random);
	}

	public static class_2561 giftFavoriteFoodLine(class_5819 random) {
		return line(GIFT_FAV_FOOD, random);
	}

	public static class_2561 giftFlowerLine(class_5819 random) {
		return line(GIFT_FLOWER, random);
	}

	public static class_2561 giftDeclineLine(class_5819 random) {
		return line(GIFT_DECLINE, random);
	}

	public static class_2561 flowerpotLine(class_5819 random) {
		return line(GIFT_FLOWERPOT, random);
	}

	public static class_2561 flowerpotAlreadyLine(class_5819 random) {
		return line(GIFT_FLOWERPOT_ALREADY, random);
	}

	// ------------------------------------------------------------------
	// Bond-level gifting: the companion gives back (bondgift) or leaves a
	// keepsake.
	private static final String[] BOND_GIFT = keys("companionai.chatter.bondgift", 4);
	private static final String[] KEEPSAKE = keys("companionai.chatter.keepsake", 3);

	public static class_2561 bondGiftLine(class_5819 random) {
		return line(BOND_GIFT, random);
	}

	public static class_2561 keepsakeLine(class_5819 random) {
		return line(KEEPSAKE, random);
	}

	// ------------------------------------------------------------------
	// Guide mode lines: departure, waiting, arrival, nothing to guide to,
	// and when the order can't be followed.
	private static final String[] GUIDE_START = keys("companionai.guide.start", 4);
	private static final String[] GUIDE_WAIT = keys("companionai.guide.wait", 4);
	private static final String[] GUIDE_ARRIVE = keys("companionai.guide.arrive", 4);
	private static final String[] GUIDE_NONE = keys("companionai.guide.none", 3);
	private static final String[] GUIDE_FAIL = keys("companionai.guide.fail", 3);

	public static class_2561 guideStartLine(class_5819 random) {
		return line(GUIDE_START, random);
	}

	public static class_2561 guideWaitLine(class_5819 random) {
		return line(GUIDE_WAIT, random);
	}

	public static class_2561 guideArriveLine(class_5819 random) {
		return line(GUIDE_ARRIVE, random);
	}

	public static class_2561 guideNoneLine(class_5819 random) {
		return line(GUIDE_NONE, random);
	}

	public static class_2561 guideFailLine(class_5819 random) {
		return line(GUIDE_FAIL, random);
	}

	// ------------------------------------------------------------------
	// Inheritance from a fallen companion. Format arg: its name.
	private static final String[] INHERIT = keys("companionai.chatter.inherit", 4);

	public static class_2561 inheritLine(Object fallenName, class_5819 random) {
		// fallenName may be a plain string or a component. It fills the format slot as given.
		return class_2561.method_43469(pick(INHERIT, random), fallenName);
	}

	// ------------------------------------------------------------------
	// Mourning the fallen. Format arg: name.
	private static final String[] MOURN = keys("companionai.chatter.mourn", 3);

	public static class_2561 mournLine(Object fallenName, class_5819 random) {
		return class_2561.method_43469(pick(MOURN, random), fallenName);
	}

	// ------------------------------------------------------------------
	private static final String[] HIGH_FIVE = keys("companionai.chatter.high_five", 3);

	public static class_2561 highFiveLine(class_5819 random) {
		return line(HIGH_FIVE, random);
	}

	private static final String[] TRIAL_COMBAT = keys("companionai.chatter.trial_combat", 4);

	public static class_2561 trialCombatLine(class_5819 random) {
		return line(TRIAL_COMBAT, random);
	}

	// ------------------------------------------------------------------
	// Scouting / patrol: the line before heading out, and one report per
	// kind of finding.
	private static final String[] SCOUT_START = keys("companionai.scout.start", 3);
	private static final String[] SCOUT_ORE = keys("companionai.scout.report.ore", 3);
	private static final String[] SCOUT_STRUCTURE = keys("companionai.scout.report.structure", 3);
	private static final String[] SCOUT_CAVE = keys("companionai.scout.report.cave", 3);
	private static final String[] SCOUT_ORE_GENERIC = keys("companionai.scout.report.ore_generic", 3);
	private static final String[] SCOUT_MOBS = keys("companionai.scout.report.mobs", 3);
	private static final String[] SCOUT_CLEAR = keys("companionai.scout.report.clear", 3);

	public static class_2561 scoutStartLine(class_5819 random) {
		return line(SCOUT_START, random);
	}

	private static final String[] PATROL_ANNOUNCE = keys("companionai.patrol.announce", 3);

	public static class_2561 patrolStartLine(class_5819 random) {
		return line(PATROL_ANNOUNCE, random);
	}

	// ------------------------------------------------------------------
	private static final String[] WIND_CHARGE = keys("companionai.chatter.wind_charge", 4);

	public static class_2561 windChargeLine(class_5819 random) {
		return line(WIND_CHARGE, random);
	}

	/**
	 * One scouting report line. {@code kind} is one of {@code ore} (an
	 * {@code oreKey} suffix picks the named-ore line), {@code structure},
	 * {@code cave}, {@code ore_generic}, {@code mobs}, or anything else for the
	 * all-clear line.
	 */
	public static class_2561 scoutReportLine(String kind, String oreKey, class_5819 random) {
		// Java's switch on a String throws NullPointerException for a null kind. Callers must pass
		// a non-null kind, using "clear" or any unlisted string for the all-clear line.
		return switch (kind) {
			// oreKey is concatenated as is. A null oreKey becomes the key "companionai.ore.null",
			// so it only needs to be non-null for the "ore" kind.
			case "ore" -> class_2561.method_43469(pick(SCOUT_ORE, random),
					class_2561.method_43471("companionai.ore." + oreKey));
			case "structure" -> line(SCOUT_STRUCTURE, random);
			case "cave" -> line(SCOUT_CAVE, random);
			case "ore_generic" -> line(SCOUT_ORE_GENERIC, random);
			case "mobs" -> line(SCOUT_MOBS, random);
			default -> line(SCOUT_CLEAR, random);
		};
	}

	// ------------------------------------------------------------------
	// Core desires: the asking lines, the fulfilled follow-ups, and the nudge.
	private static final String[] DESIRE_DIAMOND = keys("companionai.chatter.desire.diamond", 4);
	private static final String[] DESIRE_NETHER = keys("companionai.chatter.desire.nether", 4);
	private static final String[] DESIRE_NETHERITE = keys("companionai.chatter.desire.netherite", 4);
	private static final String[] DESIRE_END = keys("companionai.chatter.desire.end", 4);
	private static final String[] DESIRE_BIOME = keys("companionai.chatter.desire.biome", 4);
	private static final String[] DESIRE_LEVEL = keys("companionai.chatter.desire.level", 4);
	private static final String[] DONE_DIAMOND = keys("companionai.chatter.desire_done.diamond", 3);
	private static final String[] DONE_NETHER = keys("companionai.chatter.desire_done.nether", 3);
	private static final String[] DONE_NETHERITE = keys("companionai.chatter.desire_done.netherite", 3);
	private static final String[] DONE_END = keys("companionai.chatter.desire_done.end", 3);
	private static final String[] DONE_BIOME = keys("companionai.chatter.desire_done.biome", 3);

	/** Asking pool for a desire. */
	private static String[] desirePool(Desire d) {
		return switch (d) {
			case DIAMOND -> DESIRE_DIAMOND;
			case FIRST_NETHER -> DESIRE_NETHER;
			case NETHERITE -> DESIRE_NETHERITE;
			case FIRST_END -> DESIRE_END;
			case NEW_BIOME -> DESIRE_BIOME;
		};
	}

	/**
	 * There is no DONE pool for the desire nudge. The DESIRE_LEVEL pool is reached only through
	 * desireNudgeLine.
	 */
	private static String[] desireDonePool(Desire d) {
		return switch (d) {
			case DIAMOND -> DONE_DIAMOND;
			case FIRST_NETHER -> DONE_NETHER;
			case NETHERITE -> DONE_NETHERITE;
			case FIRST_END -> DONE_END;
			case NEW_BIOME -> DONE_BIOME;
		};
	}

	/** What the companion yearns for. {@code detail} only matters for NEW_BIOME
	 *  (resolved to a biome name via the shared biome-category key). */
	public static class_2561 desireLine(Desire d, String detail, class_5819 random) {
		// NEW_BIOME needs a category name as detail. For example, "desert" becomes the argument
		// companionai.biomecat.desert. For the other desires, detail is ignored and may be null.
		if (d == Desire.NEW_BIOME)
			return class_2561.method_43469(pick(DESIRE_BIOME, random),
					class_2561.method_43471("companionai.biomecat." + detail));
		return line(desirePool(d), random);
	}

	/** The follow-up that names what was fulfilled. */
	public static class_2561 desireFulfilledLine(Desire d, String detail, class_5819 random) {
		if (d == Desire.NEW_BIOME)
			return class_2561.method_43469(pick(DONE_BIOME, random),
					class_2561.method_43471("companionai.biomecat." + detail));
		return line(desireDonePool(d), random);
	}

	/** Occasional desire reminder. */
	public static class_2561 desireNudgeLine(class_5819 random) {
		return line(DESIRE_LEVEL, random);
	}

	// ------------------------------------------------------------------
	private static final String[] SAILING = keys("companionai.chatter.sailing", 6);

	public static class_2561 sailingLine(class_5819 random) {
		return line(SAILING, random);
	}

	// ------------------------------------------------------------------
	private static final String[] LOW_FOOD = keys("companionai.chatter.low_food", 6);

	public static class_2561 lowFoodLine(class_5819 random) {
		return line(LOW_FOOD, random);
	}
	// Idle activity announcements.
	private static final String[] IDLE_TRAIN = keys("companionai.chatter.idle.train", 3);
	private static final String[] IDLE_ARCHERY = keys("companionai.chatter.idle.archery", 3);
	private static final String[] IDLE_EAT = keys("companionai.chatter.idle.eat", 3);

	/**
	 * Chat line for an idle activity. {@code activityOrdinal}: 1 = archery,
	 * 2 = eat, anything else = train.
	 */
	public static class_2561 idleAnnounce(int activityOrdinal, class_5819 random) {
		// The mapping is by plain int, not by an enum ordinal, so it only stays correct while
		// callers use 1 = archery and 2 = eat. 0 and every other value give train.
		String[] pool = switch (activityOrdinal) {
			case 1 -> IDLE_ARCHERY;
			case 2 -> IDLE_EAT;
			default -> IDLE_TRAIN;
		};
		return line(pool, random);
	}

	private static final String[] IDLE_WANT_BOW = keys("companionai.chatter.idle.want_bow", 3);

	public static class_2561 wantBowLine(class_5819 random) {
		return line(IDLE_WANT_BOW, random);
	}

	// ------------------------------------------------------------------
	// Banter: parallel call/reply lists per tier (0 or other = neutral,
	// 1 = friend, 2 = rival). Stored as raw keys and translated on each call,
	// so every caller gets a fresh component. Keep each call list the same
	// length as its reply list; one index picks a call and its paired reply.
	private static final String[] BANTER_NEUTRAL_CALL = keys("companionai.chatter.banter.neutral.call", 18);
	private static final String[] BANTER_NEUTRAL_REPLY = keys("companionai.chatter.banter.neutral.reply", 18);
	private static final String[] BANTER_FRIEND_CALL = keys("companionai.chatter.banter.friend.call", 18);
	private static final String[] BANTER_FRIEND_REPLY = keys("companionai.chatter.banter.friend.reply", 18);
	private static final String[] BANTER_RIVAL_CALL = keys("companionai.chatter.banter.rival.call", 18);
	private static final String[] BANTER_RIVAL_REPLY = keys("companionai.chatter.banter.rival.reply", 18);

	/**
	 * Any tier other than 1 or 2, including negatives, uses the neutral pools.
	 */
	private static String[] banterCallPool(int tier) {
		return switch (tier) {
			case 1 -> BANTER_FRIEND_CALL;
			case 2 -> BANTER_RIVAL_CALL;
			default -> BANTER_NEUTRAL_CALL;
		};
	}

	private static String[] banterReplyPool(int tier) {
		return switch (tier) {
			case 1 -> BANTER_FRIEND_REPLY;
			case 2 -> BANTER_RIVAL_REPLY;
			default -> BANTER_NEUTRAL_REPLY;
		};
	}

	/** Pool size for a tier; one shared index picks a call and its paired reply. */
	public static int banterCount(int tier) {
		// Only the call pool is measured. If a reply pool were shorter than its call pool,
		// banterReply would throw for the upper indices. All six pools currently hold 18 entries.
		return banterCallPool(tier).length;
	}

	public static class_2561 banterCall(int tier, int i) {
		// i must lie in [0, banterCount(tier)). Anything outside that range throws
		// ArrayIndexOutOfBoundsException, because there is no clamping. Each call builds a new
		// component.
		return class_2561.method_43471(banterCallPool(tier)[i]);
	}

	public static class_2561 banterReply(int tier, int i) {
		return class_2561.method_43471(banterReplyPool(tier)[i]);
	}

	/** Musing for the dominant trait; unknown traits use the balanced pool. */
	public static class_2561 traitMusingLine(String dominantTrait, class_5819 random) {
		// The fallback is looked up by name. If "balanced" were removed from TRAIT_MUSINGS,
		// unknown traits would get a null pool and this would return null. A null trait throws,
		// because of Map.of.
		return line(TRAIT_MUSINGS.getOrDefault(dominantTrait, TRAIT_MUSINGS.get("balanced")), random);
	}

	public static class_2561 bondTrustLine(class_5819 random) {
		return line(BOND_TRUST, random);
	}

	// ------------------------------------------------------------------
	// Scary places: brave and fearful variants.
	private static final String[] SCARY_BRAVE = keys("companionai.chatter.scary.brave", 4);
	private static final String[] SCARY_FEARFUL = keys("companionai.chatter.scary.fearful", 4);

	public static class_2561 scaryPlaceLine(boolean brave, class_5819 random) {
		return line(brave ? SCARY_BRAVE : SCARY_FEARFUL, random);
	}
	// Avenging a friend or an ally.
	private static final String[] AVENGE_FRIEND = keys("companionai.chatter.avenge.friend", 4);
	private static final String[] AVENGE_ALLY = keys("companionai.chatter.avenge.ally", 4);

	public static class_2561 avengeLine(boolean friend, class_5819 random) {
		return line(friend ? AVENGE_FRIEND : AVENGE_ALLY, random);
	}

	// ------------------------------------------------------------------
	// Plain English line per chronicle record. Pure (no Minecraft types).
	public static String chronicleLine(CompanionMemory.EventKind kind, String detail) {
		// There is no default branch. Every EventKind constant must have a case here, or this
		// stops compiling. That makes this switch the full list of kinds.
		return switch (kind) {
			case TAMED -> "started following you";
			case FIRST_NETHER -> "stepped into the Nether for the first time";
			case FIRST_END -> "entered the End for the first time";
			// Kinds that append detail produce the literal text "null" when detail is null.
			case FIRST_BOSS -> "faced their first boss: " + detail;
			case REVIVED -> "came back from death";
			case CLASS_CHOSEN -> "found their path: " + detail;
			case RESET -> "was reborn (rebirth " + detail + ")";
			case ENEMY_MARKED -> "started hunting " + detail;
			case BIOME_DANGER -> "learned to fear a place (" + detail + ")";
			case BEFRIENDED -> "befriended " + detail;
			case RIVALRY -> "developed a rivalry with " + detail;
			case BOND -> "strengthened their bond with you (" + detail + ")";
			case SHARED_DISCOVERY -> "found " + detail + " alongside you";
			// detail must be non-null here, because startsWith is called on it. A biome-category
			// key loses its prefix. For example, "companionai.biomecat.desert" becomes "got their
			// wish: desert", while any other detail is printed unchanged.
			case DESIRE_FULFILLED -> "got their wish: "
					+ (detail.startsWith("companionai.biomecat.") ? detail.substring("companionai.biomecat.".length())
							: detail);
			// detail must also be non-null here. For example, "companionai.gift.rose" becomes
			// "(rose)".
			case GIFTED -> "treasured a heartfelt gift from you ("
					+ (detail.startsWith("companionai.gift.") ? detail.substring("companionai.gift.".length())
							: detail)
					+ ")";
			case KEEPSAKE -> "gave you a keepsake to remember them by";
			case TRIAL_CHAMBER -> "braved a trial chamber for the first time";
			case CLOSE_CALL -> "fell in battle and nearly did not come back";
			case MOURNED -> "honored the memory of " + detail;
			case DANCED -> "danced with the pack by the jukebox";
			case CAMPFIRE -> "shared a quiet night by the campfire";
		};
	}

	// Localized chronicle entry (companionai.chronicle.<kind>) with the detail
	// translated when it is a key.
	public static class_2561 chronicleComponent(CompanionMemory.EventKind kind, String detail) {
		Object arg;
		// BIOME_DANGER is tested first. Its non-empty detail is always treated as a bare category
		// and gets the biomecat prefix, even if the detail already starts with "companionai.". An
		// empty or null detail for this kind falls to the later branches.
		if (kind == CompanionMemory.EventKind.BIOME_DANGER && detail != null && !detail.isEmpty())
			arg = class_2561.method_43471("companionai.biomecat." + detail);
		else if (detail != null && (detail.startsWith("companionai.") || detail.startsWith("entity.")))
			arg = class_2561.method_43471(detail);
		else
			arg = detail == null ? "" : detail;
		// Locale.ROOT keeps the lowercasing independent of the default locale. For example,
		// BIOME_DANGER always maps to "companionai.chronicle.biome_danger", even on systems whose
		// default locale lowercases "I" differently.
		return class_2561.method_43469("companionai.chronicle." + kind.name().toLowerCase(java.util.Locale.ROOT), arg);
	}

	// ------------------------------------------------------------------
	// Companion memories: a reaction line chosen by the kind of memory, or
	// null for kinds without a pool. The %s slot gets the detail.
	public static class_2561 memoryLine(CompanionMemory.EventKind kind, String detail, class_5819 random) {
		// Kinds without a pool here are BIOME_DANGER, BOND, DANCED and CAMPFIRE, and they return
		// null. Because of the default branch, a new EventKind compiles here and silently gets no
		// memory line.
		String[] pool = switch (kind) {
			case TAMED -> MEM_TAMED;
			case ENEMY_MARKED -> MEM_ENEMY;
			case BEFRIENDED -> MEM_FRIEND;
			case RIVALRY -> MEM_RIVAL;
			case REVIVED -> MEM_REVIVED;
			case FIRST_NETHER -> MEM_NETHER;
			case FIRST_END -> MEM_END;
			case FIRST_BOSS -> MEM_BOSS;
			case RESET -> MEM_RESET;
			case CLASS_CHOSEN -> MEM_CLASS;
			case SHARED_DISCOVERY -> MEM_DISCOVERY;
			case DESIRE_FULFILLED -> MEM_DESIRE;
			case GIFTED -> MEM_GIFTED;
			case KEEPSAKE -> MEM_KEEPSAKE;
			case TRIAL_CHAMBER -> MEM_TRIAL;
			case CLOSE_CALL -> MEM_CLOSE_CALL;
			case MOURNED -> MEM_MOURNED;
			default -> null;
		};
		if (pool == null) return null;
		String key = pick(pool, random);
		// All memory pools are non-empty, so this guard only matters if a pool is later built with
		// zero entries.
		if (key == null) return null;
		// Translation keys are resolved; anything else is passed as plain text.
		Object arg = (detail != null && (detail.startsWith("companionai.") || detail.startsWith("entity.")))
				? class_2561.method_43471(detail)
				: (detail == null ? "" : detail);
		return class_2561.method_43469(key, arg);
	}

	// ------------------------------------------------------------------
	// The chronicle quoted aloud. Format arg: the resolved name or biome.
	private static final String[] CHRON_ATTACKER = keys("companionai.chatter.chronicle.attacker", 3);
	private static final String[] CHRON_HUNTED = keys("companionai.chatter.chronicle.hunted", 3);
	private static final String[] CHRON_HOME = keys("companionai.chatter.chronicle.home", 3);
	private static final String[] CHRON_DEATH = keys("companionai.chatter.chronicle.death", 3);

	public static class_2561 chronicleAttackerLine(Object name, class_5819 random) {
		// name may be a component or a plain object. It fills the format slot unchanged.
		return class_2561.method_43469(pick(CHRON_ATTACKER, random), name);
	}

	public static class_2561 chronicleHuntedLine(Object name, class_5819 random) {
		return class_2561.method_43469(pick(CHRON_HUNTED, random), name);
	}

	public static class_2561 chronicleHomeLine(Object biome, class_5819 random) {
		return class_2561.method_43469(pick(CHRON_HOME, random), biome);
	}

	public static class_2561 chronicleDeathLine(class_5819 random) {
		return line(CHRON_DEATH, random);
	}

	// Mood musings. Keys: cheerful / tense / wistful; any other mood has none.
	private static final Map<String, String[]> MOOD_MUSINGS = Map.of(
			"cheerful", keys("companionai.chatter.mood.cheerful", 4),
			"tense", keys("companionai.chatter.mood.tense", 4),
			"wistful", keys("companionai.chatter.mood.wistful", 4));

	/** Mood remark, or null when the mood has no pool. */
	public static class_2561 moodMusingLine(String mood, class_5819 random) {
		// Null for any mood other than cheerful, tense or wistful. A null mood throws, because the
		// map comes from Map.of.
		String[] pool = MOOD_MUSINGS.get(mood);
		return pool == null ? null : line(pool, random);
	}

	// ------------------------------------------------------------------
	// Personality musings keyed by dominant trait.
	private static final Map<String, String[]> TRAIT_MUSINGS = Map.of(
			"courage", keys("companionai.chatter.trait.courage", 5),
			"caution", keys("companionai.chatter.trait.caution", 5),
			"loyalty", keys("companionai.chatter.trait.loyalty", 5),
			"curiosity", keys("companionai.chatter.trait.curiosity", 5),
			"balanced", keys("companionai.chatter.trait.balanced", 5));

	/**
	 * These are blank finals. Java requires each to be assigned exactly once in the static block
	 * below, before the class finishes initializing. A missing or second assignment is a compile
	 * error.
	 */
	private static final String[] BOND_TRUST;
	private static final String[] MEM_ENEMY;
	private static final String[] MEM_FRIEND;
	private static final String[] MEM_RIVAL;
	private static final String[] MEM_REVIVED;
	private static final String[] MEM_NETHER;
	private static final String[] MEM_END;
	private static final String[] MEM_BOSS;
	private static final String[] MEM_RESET;
	private static final String[] MEM_TAMED;
	private static final String[] MEM_CLASS;
	private static final String[] MEM_CLOSE_CALL;
	private static final String[] MEM_MOURNED;
	private static final String[] MEM_GIFTED;
	private static final String[] MEM_DISCOVERY = keys("companionai.chatter.memory.discovery", 3);
	private static final String[] MEM_DESIRE = keys("companionai.chatter.memory.desire", 3);
	private static final String[] MEM_KEEPSAKE = keys("companionai.chatter.memory.keepsake", 3);
	private static final String[] MEM_TRIAL = keys("companionai.chatter.memory.trial", 3);
	static {
		// Pool sizes differ per kind, two or three entries. The translation files need keys .0 to
		// .(n-1) for each pool.
		final String[] memEnemy = keys("companionai.chatter.memory.enemy", 3);
		final String[] memFriend = keys("companionai.chatter.memory.friend", 3);
		final String[] memRival = keys("companionai.chatter.memory.rival", 3);
		final String[] memRevived = keys("companionai.chatter.memory.revived", 3);
		final String[] memNether = keys("companionai.chatter.memory.nether", 2);
		final String[] memEnd = keys("companionai.chatter.memory.end", 2);
		final String[] memBoss = keys("companionai.chatter.memory.boss", 3);
		final String[] memReset = keys("companionai.chatter.memory.reset", 2);
		final String[] memTamed = keys("companionai.chatter.memory.tamed", 2);
		final String[] memClass = keys("companionai.chatter.memory.class", 2);
		final String[] memCloseCall = keys("companionai.chatter.memory.close_call", 2);
		final String[] memMourned = keys("companionai.chatter.memory.mourned", 2);
		final String[] memGifted = keys("companionai.chatter.memory.gifted", 3);
		MEM_MOURNED = memMourned;
		MEM_CLOSE_CALL = memCloseCall;
		MEM_RESET = memReset;
		MEM_CLASS = memClass;
		MEM_TAMED = memTamed;
		MEM_REVIVED = memRevived;
		MEM_NETHER = memNether;
		MEM_END = memEnd;
		MEM_BOSS = memBoss;
		MEM_RIVAL = memRival;
		MEM_FRIEND = memFriend;
		MEM_ENEMY = memEnemy;
		MEM_GIFTED = memGifted;
		BOND_TRUST = keys("companionai.chatter.bond_trust", 5);
	}

	public static class_2561 ownerSleepingLine(class_5819 random) {
		// OWNER_SLEEPING is declared below this method. That is legal because it is only read at
		// call time, after all static initializers have run.
		return line(OWNER_SLEEPING, random);
	}

	private static final String[] OWNER_SLEEPING = keys("companionai.chatter.owner_sleeping", 6);

	// Stamina: tired first, exhausted when the reserve is gone.
	private static final String[] STAMINA_TIRED = keys("companionai.chatter.tired", 6);

	public static class_2561 tiredLine(class_5819 random) {
		return line(STAMINA_TIRED, random);
	}

	private static final String[] STAMINA_EXHAUSTED = keys("companionai.chatter.exhausted", 6);

	public static class_2561 exhaustedLine(class_5819 random) {
		return line(STAMINA_EXHAUSTED, random);
	}
	private static final String[] WILD_INTERACT = keys("companionai.chatter.wild_interact", 10);

	// Owner-aware combat style lines.
	private static final String[] OWNER_STYLE_MELEE = keys("companionai.chatter.owner_style.melee", 3);

	private static final String[] OWNER_STYLE_RANGED = keys("companionai.chatter.owner_style.ranged", 3);

	private static final String[] DANGER_BIOME = keys("companionai.chatter.danger_biome", 6);

	/**
	 * Line for the structure the companion is near. {@code key} is one of
	 * {@code village, fortress, bastion, monument, mansion, stronghold,
	 * ancient_city, end_city, mineshaft, temple, ruins, shipwreck, outpost,
	 * trial_chamber}; anything else uses the generic lines.
	 */
	public static class_2561 structureLine(String key, class_5819 random) {
		// getOrDefault sends unknown keys to the generic pool, and so does the "generic" result of
		// structureCategory. A null key still throws, because of Map.ofEntries.
		String[] pool = STRUCTURE_LINES.getOrDefault(key, STRUCTURE_GENERIC);
		return line(pool, random);
	}

	/**
	 * This is a substring match on the path, where the first hit wins. "ruin" and "portal" are
	 * tested last, so any path also holding an earlier word, such as "village", takes that earlier
	 * category. "hut" matches any path that merely contains those letters. The method needs a
	 * non-null path.
	 */
	public static String structureCategory(String path) {
		if (path.contains("village")) return "village";
		if (path.contains("fortress")) return "fortress";
		if (path.contains("bastion")) return "bastion";
		if (path.contains("monument")) return "monument";
		if (path.contains("mansion")) return "mansion";
		if (path.contains("stronghold")) return "stronghold";
		if (path.contains("ancient_city")) return "ancient_city";
		if (path.contains("end_city")) return "end_city";
		if (path.contains("mineshaft")) return "mineshaft";
		if (path.contains("shipwreck")) return "shipwreck";
		if (path.contains("outpost")) return "outpost";
		if (path.contains("trial_chamber")) return "trial_chamber";
		if (path.contains("pyramid") || path.contains("temple") || path.contains("igloo") || path.contains("hut"))
			return "temple";
		if (path.contains("ruin") || path.contains("portal")) return "ruins";
		return "generic";
	}

	private static final String[] STRUCTURE_GENERIC = keys("companionai.chatter.structure.generic", 4);
	/**
	 * Map.ofEntries has no size limit and throws IllegalArgumentException at class initialization
	 * on a duplicate key. Every category that structureCategory returns, except "generic", needs
	 * an entry here.
	 */
	private static final Map<String, String[]> STRUCTURE_LINES = Map.ofEntries(
			Map.entry("village", keys("companionai.chatter.structure.village", 3)),
			Map.entry("fortress", keys("companionai.chatter.structure.fortress", 3)),
			Map.entry("bastion", keys("companionai.chatter.structure.bastion", 2)),
			Map.entry("monument", keys("companionai.chatter.structure.monument", 2)),
			Map.entry("mansion", keys("companionai.chatter.structure.mansion", 2)),
			Map.entry("stronghold", keys("companionai.chatter.structure.stronghold", 2)),
			Map.entry("ancient_city", keys("companionai.chatter.structure.ancient_city", 3)),
			Map.entry("end_city", keys("companionai.chatter.structure.end_city", 2)),
			Map.entry("mineshaft", keys("companionai.chatter.structure.mineshaft", 2)),
			Map.entry("shipwreck", keys("companionai.chatter.structure.shipwreck", 2)),
			Map.entry("outpost", keys("companionai.chatter.structure.outpost", 2)),
			Map.entry("trial_chamber", keys("companionai.chatter.structure.trial_chamber", 3)),
			Map.entry("temple", keys("companionai.chatter.structure.temple", 2)),
			Map.entry("ruins", keys("companionai.chatter.structure.ruins", 2)));

	private static final String[] ANIMAL_GENERIC = keys("companionai.chatter.animal.generic", 4);

	private static final Map<String, String[]> WEATHER_LINES;
	private static final Map<String, String[]> BIOME_LINES;

	private static final Map<String, String[]> ANIMAL_LINES;
	private static final Map<String, String[]> EVENT_LINES;
	private static final String[] FOOD_COOKED;
	private static final String[] FOOD_HUNGRY;
	private static final String[] WEAPON_UPGRADE;
	static {
		// --- biome ---
		BIOME_LINES = Map.ofEntries(
				Map.entry("forest", keys("companionai.chatter.biome.forest", 11)),
				Map.entry("plains", keys("companionai.chatter.biome.plains", 11)),
				Map.entry("desert", keys("companionai.chatter.biome.desert", 11)),
				Map.entry("snowy", keys("companionai.chatter.biome.snowy", 11)),
				Map.entry("jungle", keys("companionai.chatter.biome.jungle", 11)),
				Map.entry("ocean", keys("companionai.chatter.biome.ocean", 11)),
				Map.entry("swamp", keys("companionai.chatter.biome.swamp", 11)),
				Map.entry("savanna", keys("companionai.chatter.biome.savanna", 11)),
				Map.entry("mountains", keys("companionai.chatter.biome.mountains", 11)),
				Map.entry("beach", keys("companionai.chatter.biome.beach", 9)),
				Map.entry("mushroom", keys("companionai.chatter.biome.mushroom", 9)),
				Map.entry("cherry", keys("companionai.chatter.biome.cherry", 9)),
				Map.entry("cave", keys("companionai.chatter.biome.cave", 9)),
				Map.entry("nether", keys("companionai.chatter.biome.nether", 11)),
				Map.entry("end", keys("companionai.chatter.biome.end", 11)));

		// --- animal remarks ---
		ANIMAL_LINES = Map.of(
				"horse", keys("companionai.chatter.animal.horse", 4),
				"cat", keys("companionai.chatter.animal.cat", 4),
				"goat", keys("companionai.chatter.animal.goat", 3),
				"bee", keys("companionai.chatter.animal.bee", 3),
				"fox", keys("companionai.chatter.animal.fox", 2),
				"wolf", keys("companionai.chatter.animal.wolf", 2),
				"panda", keys("companionai.chatter.animal.panda", 2),
				"axolotl", keys("companionai.chatter.animal.axolotl", 2),
				"allay", keys("companionai.chatter.animal.allay", 2),
				"turtle", keys("companionai.chatter.animal.turtle", 2));

		// --- events ---
		EVENT_LINES = Map.of(
				"boss_kill", keys("companionai.chatter.event.boss_kill", 5),
				"nightfall", keys("companionai.chatter.event.nightfall", 5),
				"dawn", keys("companionai.chatter.event.dawn", 5),
				"level_up", keys("companionai.chatter.event.level_up", 5),
				"full_armor", keys("companionai.chatter.event.full_armor", 4));
		// --- weather ---
		WEATHER_LINES = Map.of(
				"rain_incoming", keys("companionai.chatter.weather.rain_incoming", 6),
				"rain", keys("companionai.chatter.weather.rain", 6),
				"thunder", keys("companionai.chatter.weather.thunder", 6),
				"clear", keys("companionai.chatter.weather.clear", 4));
		// --- food ---
		FOOD_COOKED = keys("companionai.chatter.food.cooked", 6);
		FOOD_HUNGRY = keys("companionai.chatter.food.hungry", 6);

		WEAPON_UPGRADE = keys("companionai.chatter.weapon_upgrade", 6);
	}
}
