// Stand-in for Minecraft's entity/effect/StatusEffectInstance, only what CompanionAI calls.
package net.minecraft;

/** An effect on an entity for a number of ticks (-1: for ever), at an amplifier (0 is level I). */
public class class_1293 implements Comparable<class_1293> {
    private final class_6880<class_1291> type;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean showParticles;
    private boolean showIcon;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true);
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean visible) {
        this(type, duration, amplifier, ambient, visible, visible);
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
        this.showIcon = showIcon;
    }

    public class_6880<class_1291> getEffectType() { return type; }

    public int getDuration() { return duration; }

    public int method_5578() { return amplifier; } // getAmplifier

    public boolean isAmbient() { return ambient; }

    public boolean shouldShowParticles() { return showParticles; }

    public boolean shouldShowIcon() { return showIcon; }

    public boolean isInfinite() { return duration == -1; }

    /**
     * Takes over a stronger instance of the same effect, or the longer duration of an equal one. True if this one
     * changed.
     */
    public boolean upgrade(class_1293 other) {
        // A weaker but longer effect is dropped here; Minecraft's keeps it hidden to take over
        // when this one ends.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && !isInfinite() && (other.isInfinite() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        if (changed) {
            ambient = other.ambient;
            showParticles = other.showParticles;
            showIcon = other.showIcon;
        }
        return changed;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tick() {
        if (isInfinite()) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public int compareTo(class_1293 other) {
        return Integer.compare(other.amplifier, amplifier);
    }

    @Override
    public String toString() {
        return type.comp_349().method_5567() + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
