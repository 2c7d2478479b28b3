/*
 * Tracks each portable-station service as LOCKED, OFFERED or UNLOCKED, and defines each service's
 * id, offer level and item costs. States live in an array indexed by Service ordinal and start
 * LOCKED. They round-trip through a "Station" compound keyed by service id, with the State ordinal
 * stored as a byte.
 */
package com.sytabex.companionai.station;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2487;

/** Services of the portable station: the unlock state of each service plus its item costs. */
public class PortableStation {

    /**
     * save writes these ordinals, so reordering or inserting values changes what stored bytes
     * mean.
     */
    public enum State { LOCKED, OFFERED, UNLOCKED }

    public enum Service {
        /**
         * The string is the save key and the translation-key suffix; the number is the offer
         * level.
         */
        ENCHANT("enchant", 60),
        ANVIL("anvil", 50),
        FURNACE("furnace", 20),
        BREWING("brewing", 70),
        RECYCLE("recycle", 40),
        RNG("rng", 200);

        private final String id;
        private final int offerLevel;

        Service(String id, int offerLevel) {
            this.id = id;
            this.offerLevel = offerLevel;
        }

        public String getId() {
            return id;
        }

        /** Level at which the service is offered. */
        public int offerLevel() {
            return offerLevel;
        }

        public String translationKey() {
            // For example BREWING gives companionai.service.brewing, the same key BrewMenu uses
            // for its title.
            return "companionai.service." + id;
        }

        public List<Cost> costs() {
            return switch (this) {
                case ENCHANT -> List.of(new Cost(class_1802.field_8281, 4),
                        new Cost(class_1802.field_8477, 2), new Cost(class_1802.field_8529, 1));
                case ANVIL -> List.of(new Cost(class_1802.field_8773, 3), new Cost(class_1802.field_8620, 4));
                case FURNACE -> List.of(new Cost(class_1802.field_20412, 8));
                case BREWING -> List.of(new Cost(class_1802.field_8894, 1),
                        new Cost(class_1802.field_8469, 3), new Cost(class_1802.field_8790, 4));
                case RECYCLE -> List.of(new Cost(class_1802.field_8620, 5), new Cost(class_1802.field_20412, 8));
                // RNG has no item cost: an empty list.
                case RNG -> List.of();
            };
        }
    }

    public record Cost(class_1792 item, int count) {
    }

    /**
     * One entry per Service, indexed by ordinal; the constructor must fill it because elements
     * start null.
     */
    private final State[] states = new State[Service.values().length];

    public PortableStation() {
        Arrays.fill(states, State.LOCKED);
    }

    public State get(Service s) {
        return states[s.ordinal()];
    }

    public void set(Service s, State state) {
        states[s.ordinal()] = state;
    }

    public void save(class_2487 root) {
        class_2487 tag = new class_2487();
        for (Service s : Service.values()) {
            // Each state is stored as a byte 0..2 under the service id, e.g. ANVIL under "anvil".
            tag.method_10567(s.getId(), (byte) states[s.ordinal()].ordinal());
        }
        root.method_10566("Station", tag);
    }

    public void load(class_2487 root) {
        // No Station compound leaves every service as set by the constructor.
        if (!root.method_10573("Station", 10)) {
            return; // nothing saved, everything stays LOCKED
        }
        class_2487 tag = root.method_10562("Station");
        State[] vals = State.values();
        for (Service s : Service.values()) {
            int ord = tag.method_10571(s.getId());
            // A byte outside 0..2 falls back to LOCKED.
            states[s.ordinal()] = ord >= 0 && ord < vals.length ? vals[ord] : State.LOCKED;
        }
    }
}
