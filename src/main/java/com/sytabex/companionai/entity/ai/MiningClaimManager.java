package com.sytabex.companionai.entity.ai;

import com.sytabex.companionai.entity.CompanionEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

// tracks the block each miner is grinding on So two miners never dig the
// same one.
// kept in memory only, not persisted in nbt.
public final class MiningClaimManager {
    /** a claim not renewed inside this window is stale (the claimant
     *  died or wandered off) and any other miner can take the block. */
    private static final long EXPIRY_TICKS = 100L; // 5 seconds

    private MiningClaimManager() {
    }

    /**
     * Entity id, not the object, so a claim cannot hold a dead miner in memory.
     */
    private record ClaimEntry(int entityId, long lastRenewTick) {}

    /**
     * Keyed by dimension first so equal positions in different worlds never collide. Static and
     * unsynchronized, so it must only be touched from the server thread.
     */
    private static final Map<class_5321<class_1937>, Map<class_2338, ClaimEntry>> CLAIMS = new HashMap<>();

    /** try to claim `pos` for `companion`. if its already held by another
     *  non-stale miner return false. renew the claim timestamp on success */
    public static boolean tryClaim(class_1937 level, class_2338 pos, CompanionEntity companion) {
        // Uses the dimension game time, so expiry runs on that world's clock only.
        Map<class_2338, ClaimEntry> dim = CLAIMS.computeIfAbsent(level.method_27983(), k -> new HashMap<>());
        long now = level.method_8510();
        // Stale entries are only pruned on claim attempts; renew, release and isClaimedByOther
        // never sweep.
        sweep(dim, now);
        // Immutable copy so a mutable position passed in cannot change the key after it is stored.
        class_2338 key = pos.method_10062();
        ClaimEntry cur = dim.get(key);
        // After the sweep any surviving entry is fresh, so only another id blocks; the same id
        // just renews.
        if (cur != null && cur.entityId != companion.method_5628()) {
            return false; // held by some other live miner
        }
        dim.put(key, new ClaimEntry(companion.method_5628(), now));
        return true;
    }

    /** renew an existing claim for `companion` so it doesn't expire while working */
    public static void renew(class_1937 level, class_2338 pos, CompanionEntity companion) {
        Map<class_2338, ClaimEntry> dim = CLAIMS.get(level.method_27983());
        if (dim == null) return;
        class_2338 key = pos.method_10062();
        ClaimEntry cur = dim.get(key);
        if (cur != null && cur.entityId == companion.method_5628()) {
            dim.put(key, new ClaimEntry(companion.method_5628(), level.method_8510()));
        }
    }

    /** Release a claim `companion` owns at `pos`. no-op if it is not the holder. */
    public static void release(class_1937 level, class_2338 pos, CompanionEntity companion) {
        Map<class_2338, ClaimEntry> dim = CLAIMS.get(level.method_27983());
        if (dim == null) return;
        class_2338 key = pos.method_10062();
        ClaimEntry cur = dim.get(key);
        if (cur != null && cur.entityId == companion.method_5628()) dim.remove(key);
    }

    /** is the block `pos` currently held (and still fresh) By a miner *other* then `companion` */
    public static boolean isClaimedByOther(class_1937 level, class_2338 pos, CompanionEntity companion) {
        Map<class_2338, ClaimEntry> dim = CLAIMS.get(level.method_27983());
        if (dim == null) return false;
        ClaimEntry cur = dim.get(pos.method_10062());
        // Checks freshness itself because no sweep runs here, so an expired entry still in the map
        // does not count.
        return cur != null && cur.entityId != companion.method_5628()
                && level.method_8510() - cur.lastRenewTick <= EXPIRY_TICKS;
    }

    private static void sweep(Map<class_2338, ClaimEntry> dim, long now) {
        Iterator<Map.Entry<class_2338, ClaimEntry>> it = dim.entrySet().iterator();
        while (it.hasNext()) {
            // Strictly greater, so a claim exactly 100 ticks old is still held.
            if (now - it.next().getValue().lastRenewTick > EXPIRY_TICKS) it.remove();
        }
    }
}
