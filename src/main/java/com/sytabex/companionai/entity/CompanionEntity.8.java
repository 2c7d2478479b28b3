package com.sytabex.companionai.entity;
import com.sytabex.companionai.book.MemoryBook;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.menu.CompanionMenu;
import com.sytabex.companionai.progression.CompanionAdvancements;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.ProgressionConfig;
import java.util.UUID;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1277;
import net.minecraft.class_1297;
import net.minecraft.class_1321;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4174;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * A tamed companion whose clicks are routed by ownership and held item, with many idle behaviours
 * on tick-based cooldowns. Each "last...Tick" field starts at minus its own cooldown, so the first
 * chance comes right at spawn. For example, lastSparTick -12000 with a 12000-tick gate passes at
 * field_6012 0.
 */
public class CompanionEntity extends class_1321 {
    /** Single slot holding the flowerpot the companion was given, if any. */
    private final class_1277 flowerpot = new class_1277(1);
    private final CompanionMemory memory = new CompanionMemory();
    /**
     * Non-null while the companion is under a move order. Pet affection, spars and pot tending all
     * stand down while it is set.
     */
    private class_2338 commandedMovePos = null;
    /** Tick of the last quip to a right-click on a wild companion. */
    private int lastWildQuipTick = -1000;
    /** Tick of the last declined-gift line, so declines don't repeat every click. */
    private int lastGiftDeclineTick = -1000;
    /** Tick of the last bond glance at the owner. */
    private int lastBondGlanceTick = -1000;
    /** Tick of the last bond flower gift. */
    private int lastBondGiftTick = -12000;
    /** The snow golem this companion spawned. */
    @Nullable
    private UUID snowGolemUuid;

    /** Tick of the last mourning, for cooldown. */
    private int lastMournTick = -600;
    /** Tick of the last victory high five. */
    private int lastHighFiveTick = -2400;
    /** Game time before which no pet affection happens. */
    private long nextPetAffectionTime = 0L;

    /** Tick of the last spar started. */
    private int lastSparTick = -12000;
    /** Entity id of the current spar partner; -1 when not sparring. */
    private int sparPartnerId = -1;
    /** Ticks left in the current spar. */
    private int sparTicksLeft = 0;
    /** Ticks into the spar before this side's first swing — keeps partners out of step. */
    private int sparSwingOffset = 0;
    /** Whether this side still owes its reply line after its first swing. */
    private boolean sparReplyPending = false;

    /** Tick of the last pot-tending session. */
    private int lastPotTendTick = -4800;
    /** Remaining ticks of the current pot-tending session; 0 = not tending. */
    private int potTendTicksLeft = 0;

    /** Spawn a snow golem beside this companion, owned by the same owner. */
    private void spawnSnowGolem() {
        // Spawning happens only on the server level. Elsewhere nothing is spawned and
        // snowGolemUuid keeps its old value.
        if (method_37908() instanceof class_3218 serverLevel) {
            SnowGolemEntity golem = (SnowGolemEntity) ModEntities.SNOW_GOLEM_COMPANION.method_5883(serverLevel);
            if (golem == null) return; // creation failed — skip the spawn
            // One block off on both x and z, so the golem does not appear inside the companion.
            golem.method_5808(method_23317() + 1.0, method_23318(),
                    method_23321() + 1.0, method_36454(), 0f);
            golem.setOwnerUuid(this.method_5667());
            serverLevel.method_8649(golem);
            // Set only after the golem is added, so the stored UUID always belongs to an entity
            // that was actually spawned.
            snowGolemUuid = golem.method_5667();
        }
    }

    /**
     * Base attributes. Max health comes from ProgressionConfig at level 1, so the level-1 curve
     * value is the spawn health.
     */
    public static net.minecraft.class_5132.class_5133 createAttributes() {
        return net.minecraft.class_1321.method_26828()
                .method_26868(net.minecraft.class_5134.field_23716, ProgressionConfig.maxHealthForLevel(1))
                .method_26868(net.minecraft.class_5134.field_23719, 0.3D)
                .method_26868(net.minecraft.class_5134.field_23721, 4.0D)
                .method_26868(net.minecraft.class_5134.field_23717, 48.0D)
                .method_26868(net.minecraft.class_5134.field_23724, 0.0D);
    }

    /**
     * Order matters here: the first matching branch wins. Downed comes first, then wild taming,
     * then the wild quip. After that the tamed owner branches run: sneak menu, memento, memory
     * book, gift, and finally the sit toggle. Because the sneak check comes before the item
     * checks, a sneaking owner always opens the menu, even with a memento or book in hand.
     */
    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 itemStack = player.method_5998(hand);

        // Downed companion: only the owner's main-hand click does anything — it revives.
        if (isDowned()) {
            // A downed companion swallows every other click, so no gift, menu or sit toggle can
            // happen until it is revived.
            if (method_6171(player) && hand == class_1268.field_5808) {
                if (!method_37908().method_8608()) {
                    reviveFromDowned();
                    return class_1269.field_5812;
                }
                return class_1269.field_21466;
            }
            return class_1269.field_5811;
        }

        // Taming a wild companion with this item: a 70% chance per attempt.
        if (!method_6181() && itemStack.method_31574(class_1802.field_8687)) {
            // The item is consumed on both sides, but the roll runs only on the server. The roll
            // is method_43057() < 0.7f, so roughly 7 in 10 attempts tame.
            if (!player.method_31549().field_7477) itemStack.method_7934(1);
            if (!method_37908().field_9236) {
                if (field_5974.method_43057() < 0.7f) {
                    method_6170(player);
                    // The companion is set not sitting right after taming.
                    method_24346(false);
                    method_37908().method_8421(this, (byte) 7);
                } else {
                    method_37908().method_8421(this, (byte) 6);
                }
            }
            return class_1269.field_5812;
        }
        // Any other click on a wild companion earns a throttled quip.
        if (!method_6181() && hand == class_1268.field_5808) {
            if (!method_37908().field_9236) {
                // With 20 ticks per second, a gap over 40 ticks means at most one quip every two
                // seconds. The wild-click branch still reports success when throttled.
                if (field_6012 - lastWildQuipTick > 40) { // ~2s, so mashing doesn't spam
                    lastWildQuipTick = field_6012;
                    speak(player,
                            class_2561.method_43471("companionai.voice.wild_prefix")
                                    .method_10852(CompanionDialogue.wildInteractLine(method_59922()))
                                    .method_27695(class_124.field_1080, class_124.field_1056));
                }
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Ownership gate: once a companion is tamed, only its owner can open its menu or
        // change its state — a stranger right-clicking it falls through to the default.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808 && player.method_5715()) {
            if (!method_37908().field_9236) {
                if (player instanceof class_3222 serverPlayer) {
                    CompanionMenu.open(serverPlayer, this);
                }
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Memento: the companion mourns the fallen companion it names.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808 && isMemento(itemStack)) {
            if (!method_37908().field_9236) {
                handleMemento(player, itemStack);
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Memory book: the companion writes its chronicle into a book for the owner.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808
                && itemStack.method_31574(net.minecraft.class_1802.field_8674)) {
            if (!method_37908().field_9236) {
                handleMemoryBook(player, itemStack);
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }
        // Gifts: favorite flowers and foods, and the flowerpot.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808
                && CompanionFavorites.isGiftable(getCompanionClass(), this.method_5667(), itemStack)) {
            if (!method_37908().field_9236) {
                handleGift(player, itemStack);
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }

        // Any other owner click toggles sitting.
        if (method_6181() && method_6171(player) && hand == class_1268.field_5808
                && !itemStack.method_31574(class_1802.field_8687)) {
            if (!method_37908().field_9236) {
                method_24346(!method_24345());
                return class_1269.field_5812;
            }
            return class_1269.field_21466;
        }

        return super.method_5992(player, hand);
    }

    /** Take a gift. A flowerpot becomes the companion's own pot; a favorite flower or
     *  food earns a warmer reaction, and favorite food also heals. */
    private void handleGift(class_1657 player, class_1799 stack) {
        // The flowerpot bypasses the bond check and the favourites entirely and is handled by its
        // own slot logic.
        if (stack.method_31574(net.minecraft.class_1802.field_8074)) {
            handleFlowerpot(player, stack);
            return;
        }
        CompanionClass cls = getCompanionClass();
        boolean favFlower = stack.method_31574(CompanionFavorites.favoriteFlower(cls));
        // The favourite food is keyed by UUID while the favourite flower is keyed by class. One
        // stack can match both, and then the flower line wins below.
        boolean favFood = stack.method_31574(CompanionFavorites.favoriteFood(this.method_5667()));
        boolean favorite = favFlower || favFood;
        // A refused gift is declined in-character, throttled so it doesn't repeat.
        if (!memory.tryGiftBond(this, favorite ? 6000L : 2000L)) {
            if (field_6012 - lastGiftDeclineTick >= 40) { // ~2s between deflections
                lastGiftDeclineTick = field_6012;
                speak(player, companionLine(CompanionDialogue.giftDeclineLine(method_59922())));
            }
            return;
        }
        if (favFood) {
            class_4174 food = stack.method_57824(class_9334.field_50075);
            // Healing uses the stack's food component. An item with no food component gives the
            // reaction but no healing.
            if (food != null) this.method_6025(food.comp_2491());
        }
        // Consumed only after the bond check passes, so a declined gift stays in the player's
        // hand.
        if (!player.method_31549().field_7477) stack.method_7934(1);
        method_37908().method_8421(this, (byte) 7); // heart particles
        net.minecraft.class_2561 line = favFlower
                ? CompanionDialogue.giftFavoriteFlowerLine(method_59922())
                : favFood
                        ? CompanionDialogue.giftFavoriteFoodLine(method_59922())
                        : CompanionDialogue.giftFlowerLine(method_59922());
        speak(player, companionLine(line));
        // Each gift kind is chronicled at most once, on its first accepted gift. Later gifts only
        // speak.
        if (favFlower && memory.firstTime("gift:flower")) {
            chronicle(CompanionMemory.EventKind.GIFTED, "companionai.gift.flower");
        } else if (favFood && memory.firstTime("gift:food")) {
            chronicle(CompanionMemory.EventKind.GIFTED, "companionai.gift.food");
        }
    }

    /** A memento is this item carrying the translatable memento name. */
    private static boolean isMemento(class_1799 stack) {
        // Both the item type and the exact translation key must match. A renamed copy of the item
        // with a literal name is not a memento.
        if (!stack.method_31574(net.minecraft.class_1802.field_17515)) return false;
        class_2561 cn = stack.method_57824(class_9334.field_49631);
        return cn != null && cn.method_10851() instanceof net.minecraft.class_2588 tc
                && "companionai.memento.name".equals(tc.method_11022());
    }

    /** Pull the fallen's name out of a memento — the memento's translatable name
     *  keeps it as its first argument. */
    private static net.minecraft.class_2561 mementoFallenName(class_1799 stack) {
        class_2561 cn = stack.method_57824(class_9334.field_49631);
        if (cn != null && cn.method_10851() instanceof net.minecraft.class_2588 tc
                && tc.method_11023().length > 0) {
            // The first translation argument may be a text component or any other object. Non-null
            // objects become literal text, and anything else falls back to the generic entity name
            // below.
            Object a = tc.method_11023()[0];
            if (a instanceof net.minecraft.class_2561 c) return c;
            if (a != null) return net.minecraft.class_2561.method_43470(a.toString());
        }
        return net.minecraft.class_2561.method_43471("entity.companionai.companion");
    }

    /**
     * Translatables keep their key in the chronicle so they can be re-translated later. Literals
     * keep their plain string.
     */
    private static String componentToDetail(net.minecraft.class_2561 c) {
        // Translatables are stored by key so they stay language-agnostic in the chronicle;
        // literal names have only their string to offer.
        return c.method_10851() instanceof net.minecraft.class_2588 tc
                ? tc.method_11022() : c.getString();
    }

    /** Write the chronicle into a book for the player, consuming the item used. */
    private void handleMemoryBook(class_1657 player, class_1799 blank) {
        // An empty log returns before consuming the book, so the player keeps the blank.
        if (memory.getEventLog().isEmpty()) {
            speak(player, companionLine(net.minecraft.class_2561.method_43471("companionai.memory_book.empty")));
            return;
        }
        if (!player.method_31549().field_7477) blank.method_7934(1);
        class_1799 book = MemoryBook.create(this);
        // If the inventory is full, the book is dropped at the player rather than lost.
        if (!player.method_31548().method_7394(book)) {
            player.method_7328(book, false);
        }
        if (method_37908() instanceof net.minecraft.class_3218 sl) {
            sl.method_14199(net.minecraft.class_2398.field_11215,
                    method_23317(), method_23318() + 1.6D, method_23321(), 12, 0.3D, 0.4D, 0.3D, 0.1D);
            sl.method_8396(null, method_24515(), net.minecraft.class_3417.field_17481,
                    net.minecraft.class_3419.field_15254, 0.8f, 1.0f);
        }
        speak(player, companionLine(net.minecraft.class_2561.method_43471("companionai.memory_book.done")));
    }

    /** Mourn the companion a memento names: particles, a sound and one line. The first
     *  mourning is chronicled and raises loyalty. */
    private void handleMemento(class_1657 player, class_1799 memento) {
        final int GRIEF_COOLDOWN = 600; // 30s
        // Inside the 30-second cooldown the click is silent, yet the caller still reports it as
        // handled.
        if (field_6012 - lastMournTick < GRIEF_COOLDOWN) {
            return;
        }
        lastMournTick = field_6012;
        net.minecraft.class_2561 fallenName = mementoFallenName(memento);

        // Turn to face the player and mark the moment.
        method_5988().method_6226(player, 30.0f, 30.0f);
        if (method_37908() instanceof net.minecraft.class_3218 sl) {
            sl.method_14199(net.minecraft.class_2398.field_23114,
                    method_23317(), method_23323(0.8), method_23321(), 4, 0.25D, 0.3D, 0.25D, 0.01D);
            sl.method_8396(null, method_24515(), net.minecraft.class_3417.field_26980,
                    net.minecraft.class_3419.field_15254, 0.6f, 0.6f);
        }
        speak(player, companionLine(CompanionDialogue.mournLine(fallenName, method_59922())));
        // Only the first mourning ever is chronicled, raises LOYALTY by 2 and syncs memory to the
        // client. Later mournings are flavour only.
        if (memory.firstTime("mourned")) {
            chronicle(CompanionMemory.EventKind.MOURNED, componentToDetail(fallenName));
            memory.adjustTrait(CompanionMemory.Trait.LOYALTY, 2);
            syncMemoryToClient();
        }
    }

    /** Occasionally high-five a nearby owner after a victory: a swing, particles, a
     *  sound and a line. Needs enough hours together, a cooldown and a 1-in-3 roll. */
    public void tryVictoryGesture() {
        if (!method_6181()) return;
        final int COOLDOWN = 2400; // 2 min
        if (!(this.method_35057() instanceof class_3222 owner)) return;
        // The 64.0 limit is a squared distance, so it means 8 blocks, matching the 576 → 24 blocks
        // convention used below.
        if (this.method_5858(owner) > 64.0) return;
        if (memory.getHoursTogether() < 10.0) return;
        if (field_6012 - lastHighFiveTick < COOLDOWN) return;
        // The roll is checked after every other gate. Only a passing roll starts the cooldown, so
        // failed rolls can retry on the next victory.
        if (method_59922().method_43048(3) != 0) return;
        lastHighFiveTick = field_6012;

        this.method_5988().method_6226(owner, 30.0f, 30.0f);
        this.method_6104(net.minecraft.class_1268.field_5808); // a high-five swing
        if (this.method_37908() instanceof net.minecraft.class_3218 sl) {
            sl.method_14199(net.minecraft.class_2398.field_11201, this.method_23317(),
                    this.method_23323(1.0), this.method_23321(), 2, 0.3D, 0.3D, 0.3D, 0.0D);
            sl.method_8396(null, this.method_24515(), net.minecraft.class_3417.field_26980,
                    net.minecraft.class_3419.field_15254, 0.6f, 1.4f);
        }
        speak(owner, companionLine(CompanionDialogue.highFiveLine(method_59922())));
    }

    /** Accept a flowerpot into the companion's own slot. Only one pot at a time —
     *  a second gift is declined. */
    private void handleFlowerpot(class_1657 player, class_1799 pot) {
        // Only slot 0 is checked. Any non-empty stack there counts as already owning a pot.
        if (!flowerpot.method_5438(0).method_7960()) {
            speak(player, companionLine(CompanionDialogue.flowerpotAlreadyLine(method_59922())));
            return;
        }
        if (!player.method_31549().field_7477) pot.method_7934(1);
        // A fresh single pot is stored rather than the player's stack, so the slot always holds
        // exactly one.
        flowerpot.method_5447(0, new class_1799(net.minecraft.class_1802.field_8074));
        method_37908().method_8421(this, (byte) 7); // heart particles
        speak(player, companionLine(CompanionDialogue.flowerpotLine(method_59922())));
    }

    /** Whether this companion has been given a flowerpot. */
    public boolean hasFlowerpot() {
        return !flowerpot.method_5438(0).method_7960();
    }

    /**
     * This returns the live container, not a copy. Changes made by callers change hasFlowerpot().
     */
    public class_1277 getFlowerpotContainer() {
        return flowerpot;
    }

    /** Now and then, pet one of the owner's other tamed animals nearby: face it, swing,
     *  hearts above both, a sound and a line. Scheduled one to two in-game days apart. */
    private void tickPetAffection() {
        if (!(method_37908() instanceof net.minecraft.class_3218 sl)) return;
        if (!method_6181() || method_24345() || isDowned()) return;
        if (method_5968() != null || commandedMovePos != null) return; // mid-fight or under orders: no affections
        if (!(method_35057() instanceof class_3222 owner)) return;
        // The 256.0 limit is squared, so it means 16 blocks.
        if (this.method_5858(owner) > 256.0) return;

        long now = sl.method_8510();
        // A schedule too far in the future (e.g. after the clock was changed) is reset.
        if (nextPetAffectionTime > now + 24000L * 2) nextPetAffectionTime = 0L;
        if (now < nextPetAffectionTime) return;

        // This 1-in-4 roll does not move the schedule, so a failed roll tries again on a later
        // tick.
        if (this.method_59922().method_43048(4) != 0) return;

        // The nearest of the owner's other tamed animals within reach gets the pat.
        net.minecraft.class_1321 pet = null;
        double best = Double.MAX_VALUE;
        for (net.minecraft.class_1321 t : sl.method_8390(net.minecraft.class_1321.class,
                this.method_5829().method_1014(4.0),
                e -> e.method_5805() && !(e instanceof CompanionEntity) && e.method_6171(owner))) {
            double d = this.method_5858(t);
            if (d < best) {
                best = d;
                pet = t;
            }
        }
        if (pet == null) return;

        // Next pat one to two in-game days from now.
        nextPetAffectionTime = now + 24000L + this.method_59922().method_43048(24000);

        this.method_5988().method_6226(pet, 30.0f, 30.0f);
        this.method_6104(net.minecraft.class_1268.field_5808);
        // Hearts above the pet's head and above the companion's, so each side reads apart.
        sl.method_14199(net.minecraft.class_2398.field_11201, pet.method_23317(),
                pet.method_23318() + pet.method_17682() + 0.3D,
                pet.method_23321(), 3, 0.2D, 0.2D, 0.2D, 0.02D);
        sl.method_14199(net.minecraft.class_2398.field_11201,
                this.method_23317(), this.method_23318() + 1.6D, this.method_23321(),
                2, 0.2D, 0.2D, 0.2D, 0.02D);
        this.method_5783(net.minecraft.class_3417.field_26980, 0.5f, 1.2f);
        speak(owner, companionLine(net.minecraft.class_2561.method_43471(
                "companionai.pet_affection." + this.method_59922().method_43048(3))));
    }

    /** Whether this companion is free to start a spar: tamed, not sitting, downed,
     *  dancing, riding, fighting, under orders or already sparring, and off cooldown. */
    private boolean canSparNow() {
        // Each companion is checked on its own state. tickSparInitiate also requires the ally to
        // pass this check, so both sides must be free and off their 12000-tick cooldowns.
        return method_6181() && !method_24345() && !method_6172() && !isDowned()
                && !isDancing() && !method_5765()
                && this.method_5968() == null && commandedMovePos == null
                && sparPartnerId < 0
                && field_6012 - lastSparTick >= 12000;
    }

    /** When an idle companion near its owner has another free companion of the same
     *  owner within reach, start a friendly spar with the nearest one. */
    private void tickSparInitiate() {
        if (!(method_37908() instanceof net.minecraft.class_3218 sl)) return;
        if (!canSparNow()) return;
        if (this.method_59922().method_43048(3) != 0) return;
        if (!(method_35057() instanceof class_3222 owner)) return;
        if (this.method_5858(owner) > 576.0) return; // 24 blocks

        CompanionEntity ally = null;
        double best = Double.MAX_VALUE;
        for (CompanionEntity c : sl.method_8390(CompanionEntity.class,
                this.method_5829().method_1014(4.0),
                e -> e != this && e.method_5805() && e.method_6171(owner) && e.canSparNow())) {
            double d = this.method_5858(c);
            if (d < best) {
                best = d;
                ally = c;
            }
        }
        // Lower entity id leads — both run this same check, so a pair starts one spar.
        if (ally != null && this.method_5628() <= ally.method_5628()) {
            beginSpar(ally);
        }
    }

    /** Lock both sparring partners into a session against each other. */
    private void beginSpar(CompanionEntity partner) {
        sparPartnerId = partner.method_5628();
        partner.sparPartnerId = this.method_5628();
        // Both sides get the same 100-tick length and are set on the same tick, so their
        // countdowns stay aligned.
        sparTicksLeft = 100;
        partner.sparTicksLeft = 100;
        sparSwingOffset = 0;
        // Offsets of 0 and 12 with a 24-tick period make the sides alternate. The challenger
        // swings at elapsed 0, 24, 48, 72 and 96, and the partner at 12, 36, 60 and 84.
        partner.sparSwingOffset = 12;
        lastSparTick = field_6012;
        // Each side records its own tick counter, since the two entities' field_6012 values can
        // differ.
        partner.lastSparTick = partner.field_6012;
        sparReplyPending = false;
        partner.sparReplyPending = true; // the partner answers the call
        // Both stop moving.
        this.method_5942().method_6340();
        partner.method_5942().method_6340();
        // The challenger's call, spoken to the owner.
        if (this.method_35057() instanceof net.minecraft.class_1657 owner) {
            speak(owner, companionLine(net.minecraft.class_2561.method_43471(
                    "companionai.spar.call." + this.method_59922().method_43048(2))));
        }
    }

    /** One tick of an ongoing spar: face the partner, swing on this side's schedule and
     *  end with particles and a sound. A partner that is gone, no longer sparring with us
     *  or out of range, or any distraction here, cancels the spar quietly. */
    private void tickSpar() {
        if (sparPartnerId < 0) return;
        if (!(method_37908() instanceof net.minecraft.class_3218 sl)) return;
        net.minecraft.class_1297 e = sl.method_8469(sparPartnerId);
        // Checking that the partner still points back here stops a one-sided spar once the other
        // side has cancelled. Cancelling clears only this side, and the partner then fails the
        // same check on its own tick.
        if (!(e instanceof CompanionEntity partner) || !partner.method_5805()
                || partner.sparPartnerId != this.method_5628() || this.method_5968() != null
                || commandedMovePos != null || method_24345() || isDowned()
                || isDancing()
                || this.method_5858(e) > 36.0) { // 6 blocks — fell out of the ring
            sparPartnerId = -1;
            return;
        }
        this.method_5988().method_6226(partner, 30.0f, 30.0f);
        // Elapsed runs from 0 to 99 because it is computed before the decrement below.
        int elapsed = 100 - sparTicksLeft;
        if (elapsed >= sparSwingOffset
                && (elapsed - sparSwingOffset) % 24 == 0) {
            this.method_6104(net.minecraft.class_1268.field_5808);
            this.method_5783(net.minecraft.class_3417.field_14706, 0.6f, 1.1f);
            // After its first swing, the answering side says its reply line.
            if (sparReplyPending) {
                sparReplyPending = false;
                if (this.method_35057() instanceof net.minecraft.class_1657 owner) {
                    speak(owner, companionLine(net.minecraft.class_2561.method_43471(
                            "companionai.spar.reply." + this.method_59922().method_43048(2))));
                }
            }
        }
        // When time runs out, the end particles and sound play. A cancelled spar skips them and
        // ends quietly.
        if (--sparTicksLeft <= 0) {
            sparPartnerId = -1; // both sides end on the same tick
            sl.method_14199(net.minecraft.class_2398.field_11211,
                    method_23317(), method_23318() + 1.4D, method_23321(), 4, 0.3D, 0.3D, 0.3D, 0.02D);
            method_5783(net.minecraft.class_3417.field_26980, 0.6f, 1.3f);
        }
    }

    /** Now and then, hold the flowerpot as a cosmetic for a short tending session,
     *  sometimes with a line. Only while idle near the owner. */
    private void maybeStartPotTend() {
        if (!hasFlowerpot()) return;
        // 4800 ticks is 4 minutes at 20 ticks per second.
        if (field_6012 - lastPotTendTick < 4800) return; // ~4 min between sessions
        if (this.method_5968() != null || method_24345() || isDowned() || isDancing()
                || method_6172() || isFakeEating() || commandedMovePos != null
                || sparPartnerId >= 0) return;
        if (!(method_35057() instanceof class_3222 owner)) return;
        if (this.method_5858(owner) > 256.0) return;
        if (this.method_59922().method_43048(3) != 0) return;

        // If the cosmetic hold is refused, neither the cooldown nor the session starts, so a later
        // tick can retry.
        if (!beginCosmeticHold(new class_1799(net.minecraft.class_1802.field_8074))) return;
        lastPotTendTick = field_6012;
        potTendTicksLeft = 60; // 3s of tending
        // Sometimes a line.
        if (method_59922().method_43056() && method_35057() instanceof net.minecraft.class_1657 o) {
            speak(o, companionLine(net.minecraft.class_2561.method_43471(
                    "companionai.pot_tend." + method_59922().method_43048(2))));
        }
    }

    /** Animate the tending session; end it when time runs out, on a target, or when downed. */
    private void tickPotTend() {
        if (potTendTicksLeft <= 0) return;
        // The counter is decremented first, so a 60-tick session reaches the check with values
        // from 59 down to 1.
        potTendTicksLeft--;
        // Every end path calls endCosmeticHold, so the held pot never outlives the session.
        if (potTendTicksLeft == 0 || method_5968() != null || isDowned()) {
            potTendTicksLeft = 0;
            endCosmeticHold();
            return;
        }
        // Out of 59 down to 1, the remainder 10 hits at 50, 30 and 10, which gives three tending
        // swings per session.
        if (potTendTicksLeft % 20 == 10 && method_37908() instanceof net.minecraft.class_3218 sl) {
            method_6104(net.minecraft.class_1268.field_5808); // tend the soil
            sl.method_14199(net.minecraft.class_2398.field_11211,
                    method_23317(), method_23318() + 1.3D, method_23321(), 3, 0.25D, 0.25D, 0.25D, 0.02D);
        }
    }

    /** Bond perks for a nearby owner outside combat, by hours together: a one-time
     *  keepsake at 200h, a favorite flower from storage from 10h, and glances otherwise. */
    private void tickBondPerks() {
        if (!(method_35057() instanceof class_3222 owner)) return;
        if (this.method_5968() != null) return; // nothing idly wholesome mid-fight
        if (this.method_5858(owner) > 256.0) return;
        double hours = memory.getHoursTogether();
        // Under one hour together, no bond perk runs at all.
        if (hours < 1.0) return;

        // The keepsake comes once, ever, and outranks every other beat.
        if (hours >= 200.0 && memory.firstTime("keepsake")) {
            giveKeepsake(owner);
            return;
        }
        // A favorite flower from the companion's own storage, if it has one.
        if (hours >= 10.0 && field_6012 - lastBondGiftTick >= 12000 && field_5974.method_43048(4) == 0) {
            class_1792 flower = CompanionFavorites.favoriteFlower(getCompanionClass());
            if (countStored(flower) >= 1) {
                lastBondGiftTick = field_6012;
                // Exactly one flower is removed from storage and a fresh single stack is given, so
                // the count given always equals the count taken.
                removeItem(flower, 1);
                giveToOwner(owner, new class_1799(flower));
                this.method_5988().method_6226(owner, 30.0f, 30.0f);
                speak(owner, companionLine(CompanionDialogue.bondGiftLine(method_59922())));
                bondGlanceParticles(true);
                return;
            }
        }

        // Glances at the owner; richer particles past 50 hours.
        if (field_6012 - lastBondGlanceTick >= 1200 && field_5974.method_43048(3) == 0) {
            lastBondGlanceTick = field_6012;
            this.method_5988().method_6226(owner, 30.0f, 30.0f);
            bondGlanceParticles(hours >= 50.0);
        }
    }

    /** The bond's top prize: the favorite flower named as a keepsake of this companion,
     *  a line, a chronicle entry and an advancement. */
    private void giveKeepsake(class_3222 owner) {
        class_1792 flower = CompanionFavorites.favoriteFlower(getCompanionClass());
        class_1799 keepsake = new class_1799(flower);
        // The companion's current name is the translation argument. Renaming it later does not
        // change keepsakes already given.
        keepsake.method_57379(class_9334.field_49631,
                class_2561.method_43469("companionai.keepsake.name", this.method_5477()));
        giveToOwner(owner, keepsake);

        this.method_5988().method_6226(owner, 30.0f, 30.0f);
        speak(owner, companionLine(CompanionDialogue.keepsakeLine(method_59922())));
        bondGlanceParticles(true);
        // The keepsake entry carries an empty detail string.
        chronicle(CompanionMemory.EventKind.KEEPSAKE, "");
        CompanionAdvancements.grant(owner, "keepsake");
    }

    /** Put the stack in the owner's inventory, or drop it at the owner if full. */
    private void giveToOwner(class_3222 owner, class_1799 stack) {
        // Any part the inventory cannot hold is dropped at the owner, so a full inventory never
        // loses the item.
        if (!owner.method_31548().method_7394(stack)) {
            owner.method_7328(stack, false);
        }
    }
}
