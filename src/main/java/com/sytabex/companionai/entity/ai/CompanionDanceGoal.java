/*
 * Makes a companion stand still and face a playing jukebox while at least two qualifying
 * companions are near it, spawning a particle every NOTE_INTERVAL ticks. method_6264 scans only
 * every SCAN_INTERVAL calls: it first checks for a party around the companion, then searches the
 * blocks for a playing jukebox. method_6266 rechecks the jukebox and the party on the same
 * interval. method_6269 sets the companion's dancing flag and method_6270 clears it.
 */
package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.EnumSet;

import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2619;
import net.minecraft.class_3218;

/**
 * When a jukebox near the companion is playing and at least two eligible
 * companions are around it, the companion stops and dances facing the jukebox,
 * emitting note particles. The jukebox state and party size are rechecked
 * every 40 ticks.
 *
 * Only tamed companions without a target or a commanded move position, and
 * within 32 blocks of their owner, may dance.
 */
public class CompanionDanceGoal extends class_1352 {

    private static final int SCAN_INTERVAL  = 40;
    private static final int JUKEBOX_XZ     = 8;
    private static final int JUKEBOX_Y      = 3;
    private static final double PARTY_RADIUS = 10.0;
    private static final int NOTE_INTERVAL  = 10;

    private final CompanionEntity companion;

    private class_2338 jukebox = null;
    /**
     * Starts at 0, so the first eligible check drops it to -1 and scans at once. After that a scan
     * runs on every 40th eligible check, and ineligible checks leave it unchanged.
     */
    private int scanCooldown = 0;
    private int revalidateIn = 0;
    private int noteIn = 0;

    public CompanionDanceGoal(CompanionEntity companion) {
        this.companion = companion;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private boolean eligible() {
        if (!companion.method_6181() || companion.method_24345() || companion.isDowned()
                || companion.method_5765()) return false;
        if (companion.method_5968() != null || companion.getCommandedMovePos() != null) return false;
        class_1309 owner = companion.method_35057();
        // Owner distance is squared, so the limit is 1024, that is, 32 blocks.
        return owner != null && companion.method_5858(owner) <= 32.0 * 32.0;
    }

    @Override
    public boolean method_6264() {
        if (!eligible()) return false;
        if (--scanCooldown > 0) return false;
        scanCooldown = SCAN_INTERVAL;
        // The companion itself can pass this filter, so 2 can mean itself plus one other. The
        // 25-block-wide box around the companion is a quick gate before the 17×7×17 block search.
        if (partySize(companion.method_24515(), PARTY_RADIUS + 2.0) < 2) return false;
        jukebox = findPlayingJukebox();
        return jukebox != null && partySize(jukebox, PARTY_RADIUS) >= 2;
    }

    @Override
    public boolean method_6266() {
        if (jukebox == null || !eligible()) return false;
        // Counts calls down from SCAN_INTERVAL. Between rechecks the goal keeps running without
        // looking at the jukebox, so dancing can last up to 40 calls after the record stops.
        if (--revalidateIn <= 0) {
            revalidateIn = SCAN_INTERVAL;
            return isPlaying(jukebox) && partySize(jukebox, PARTY_RADIUS) >= 2;
        }
        return true;
    }

    @Override
    public void method_6269() {
        revalidateIn = SCAN_INTERVAL;
        // The first particle comes after a random delay below NOTE_INTERVAL instead of a fixed 10
        // ticks.
        noteIn = companion.method_59922().method_43048(NOTE_INTERVAL);
        companion.method_5942().method_6340();
        companion.setDancing(true);
        companion.noteDanceMood();
        if (companion.method_59922().method_43048(3) == 0) companion.danceQuip();
    }

    @Override
    public void method_6268() {
        if (jukebox == null) return;
        // Face the jukebox while dancing.
        companion.method_5988().method_20248(jukebox.method_10263() + 0.5, jukebox.method_10264() + 0.5,
                jukebox.method_10260() + 0.5);
        if (--noteIn <= 0) {
            noteIn = NOTE_INTERVAL;
            if (companion.method_37908() instanceof class_3218 sl) {
                sl.method_14199(class_2398.field_11224, companion.method_23317(), companion.method_23318() + 2.4,
                        companion.method_23321(), 0, companion.method_59922().method_43058(), 0.0, 0.0, 1.0);
            }
        }
    }

    @Override
    public void method_6270() {
        companion.setDancing(false);
        jukebox = null;
    }

    private int partySize(class_2338 center, double radius) {
        return companion.method_37908().method_8390(CompanionEntity.class,
                new class_238(center).method_1014(radius),
                c -> c.method_5805() && c.method_6181() && !c.isDowned() && !c.method_24345()
                        && c.method_5968() == null && c.getCommandedMovePos() == null).size();
    }

    private class_2338 findPlayingJukebox() {
        class_2338 base = companion.method_24515();
        for (class_2338 p : class_2338.method_10097(base.method_10069(-JUKEBOX_XZ, -JUKEBOX_Y, -JUKEBOX_XZ),
                base.method_10069(JUKEBOX_XZ, JUKEBOX_Y, JUKEBOX_XZ))) {
            // Returns the first playing match in the box's iteration order, not the nearest one.
            if (!companion.method_37908().method_8320(p).method_27852(class_2246.field_10223)) continue;
            if (isPlaying(p)) return p.method_10062();
        }
        return null;
    }

    private boolean isPlaying(class_2338 pos) {
        // Needs a class_2619 block entity at pos; any other block entity, or none, counts as not
        // playing.
        return companion.method_37908().method_8321(pos) instanceof class_2619 jb
                && jb.method_60784().method_60754();
    }
}
