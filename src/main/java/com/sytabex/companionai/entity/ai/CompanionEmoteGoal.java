package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1352;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Emits small mood particles between two idle companions of the same owner
 * that are close together. The instigator first stares at the ally for
 * STARE_MIN ticks before the particles fire.
 *
 * <p>Relationship-gated: the particle mix shifts by the pair's current
 * relationship tier (rival, neutral or bonded), captured when the goal starts.
 *
 * <p>A cooldown after each emote keeps idle companions from emoting constantly.
 */
public class CompanionEmoteGoal extends class_1352 {

    /**
     * Search box inflation; pairing needs the ally within 2.5 blocks on each axis.
     */
    private static final double RADIUS    = 2.5; // blocks
    private static final int STARE_MIN = 24;
    private static final int    EMIT_DURATION = 30;
    private static final int    COOLDOWN      = 300;

    private static final double RADIUS_SQ = RADIUS * RADIUS;

    private final CompanionEntity companion;
    private CompanionEntity ally;
    private int stare;
    private int emit;
    private int cooldown;

    /** -1 = rival, 0 = neutral, 1 = ally/bonded. Captured at goal start. */
    private int relTier;
    /** Which emote symbol to emit: 0..4, or 0..1 for rivals. */
    private int emoteSymbol;

    public CompanionEmoteGoal(CompanionEntity companion) {
        this.companion = companion;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        // The cooldown counts down only on canStart calls, one per call.
        if (cooldown > 0) { cooldown--; return false; }
        if (!isIdle()) return false;
        ally = findAlly();
        return ally != null;
    }

    @Override
    public boolean method_6266() {
        if (ally == null || !ally.method_5805()) return false;
        if (!isIdle()) return false;
        // Once started, the pair holds up to about 3.16 blocks apart (10 squared), looser than the
        // 2.5-block start radius.
        if (companion.method_5858(ally) > 10.0) return false;
        // The staring ticks don't count, so a full run is 24 + 30 ticks.
        return emit < EMIT_DURATION;
    }

    @Override
    public void method_6269() {
        stare = 0; emit = 0;
        // Classify once so the particle mix stays consistent across the emit window.
        int rel = companion.getMemory().getRelationship(ally.method_5667());
        // 30 and above is bonded, -30 and below is rival, and anything between is neutral.
        this.relTier = rel >= 30 ? 1 : (rel <= -30 ? -1 : 0);
        // Rivals pick from two symbols, everyone else from five.
        this.emoteSymbol = companion.method_59922().method_43048(relTier < 0 ? 2 : 5);
    }

    @Override
    public void method_6268() {
        companion.method_5988().method_6226(ally, 30.0f, 30.0f);

        // The first 24 ticks only stare; emit stays 0 so the emote sound fires on the first emit
        // tick.
        if (stare < STARE_MIN) { stare++; return; }

        if (companion.method_37908() instanceof class_3218 world) {
            emitParticles(world);
        }
        emit++;
    }

    @Override
    public void method_6270() {
        // A full emote earns the long 300 cooldown; an interrupted one retries after 100.
        cooldown = emit >= EMIT_DURATION ? COOLDOWN : 100;
        ally = null; stare = 0; emit = 0;
    }

    // ------------------------------------------------------------------
    //  Emission
    // ------------------------------------------------------------------

    private void emitParticles(class_3218 world) {
        // Float particles around head height.
        double y = companion.method_23323(1.3); // companion's own head
        if (emit == 0) {
            playEmoteSound(world);
        }

        // Rivals: one of two symbol particles every 4 ticks, plus a periodic extra particle.
        if (relTier < 0) {
            // Fires on emit 0, 4, 8 and so on, about 8 puffs over the 30-tick window.
            if (emit % 4 == 0) {
                double ox = (companion.method_59922().method_43058() - 0.5) * 0.6;
                double oz = (companion.method_59922().method_43058() - 0.5) * 0.6;
                class_2394 p = (emoteSymbol == 0) ? class_2398.field_11231 : class_2398.field_11249;
                world.method_14199(p,
                        companion.method_23317() + ox, y + 0.2, companion.method_23321() + oz,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
            // Fires on emit 6, 14, 22 and 30.
            if (emit % 8 == 6) {
                world.method_14199(class_2398.field_11251,
                        companion.method_23317(), y + 0.1, companion.method_23321(),
                        1, 0.1, 0.05, 0.1, 0.01);
            }
            return;
        }

        // Ally / neutral: symbols 0..3 each emit their own particle; symbol 4 emits none here.
        if (emit % 4 == 0 && emoteSymbol < 4) {
            double ox = (companion.method_59922().method_43058() - 0.5) * 0.6;
            double oz = (companion.method_59922().method_43058() - 0.5) * 0.6;
            switch (emoteSymbol) {
                case 0 -> {
                    float swing = companion.method_59922().method_43057();
                    world.method_14199(class_2398.field_11224,
                            companion.method_23317() + ox, y,
                            companion.method_23321() + oz, 0, swing, 0.0, 0.0, 1.0);
                }
                case 1 -> world.method_14199(class_2398.field_11211,
                        companion.method_23317() + ox, y + 0.1, companion.method_23321() + oz,
                        1, 0.0, 0.05, 0.0, 0.0);
                case 2 -> world.method_14199(class_2398.field_11215,
                        companion.method_23317() + ox, y + 0.4, companion.method_23321() + oz,
                        3, 0.2, 0.1, 0.2, 0.4);
                default -> world.method_14199(class_2398.field_43379,
                        companion.method_23317() + ox, y + 0.5, companion.method_23321() + oz,
                        1, 0.1, 0.0, 0.1, 0.0);
            }
        }

        // Bonded pairs get the periodic overlay particle more often.
        int heartEvery = (relTier > 0) ? 8 : 12;
        if (emit % heartEvery == 6) {
            world.method_14199(class_2398.field_11201,
                    companion.method_23317(), y + 0.1, companion.method_23321(),
                    1, 0.2, 0.1, 0.2, 0.0);
        }
    }

    private void playEmoteSound(class_3218 world) {
        // Sound pitch keyed to the pair's relationship tier.
        float pitch = relTier < 0 ? 0.5f : (1.0f + companion.method_59922().method_43057() * 0.3f);
        world.method_43128(null,
                companion.method_23317(), companion.method_23318(), companion.method_23321(),
                class_3417.field_26980, class_3419.field_15254, 0.7f, pitch);
    }

    private boolean isIdle() {
        return !companion.method_24345()
                && companion.method_5968() == null
                && companion.method_5942().method_6357();
    }

    private CompanionEntity findAlly() {
        // Only owned companions emote, and only with companions of the same owner.
        UUID owner = companion.method_6139();
        if (owner == null) return null;
        if (!(companion.method_37908() instanceof class_3218 world)) return null;
        CompanionEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (CompanionEntity e : world.method_8390(CompanionEntity.class,
                companion.method_5829().method_1014(RADIUS),
                a -> a != companion && a.method_5805()
                        && owner.equals(a.method_6139()))) {
            double d = companion.method_5858(e);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }
}
