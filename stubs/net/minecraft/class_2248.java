// Stand-in for Minecraft's block/Block, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/** A kind of block: its settings, its states (one per combination of property values) and what it drops. */
public class class_2248 extends class_4970 implements class_1935 {
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> states = new HashMap<>();
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        this.defaultState = stateFor(Map.of());
    }

    /** Gives the block these properties; the default state takes the first value of each. */
    protected final void setProperties(class_2769<?>... properties) {
        Map<class_2769<?>, Comparable<?>> entries = new LinkedHashMap<>();
        for (class_2769<?> property : properties) entries.put(property, property.getValues().get(0));
        this.defaultState = stateFor(entries);
    }

    protected final void setDefaultState(class_2680 state) { this.defaultState = state; }

    /** The shared state with these property values. */
    class_2680 stateFor(Map<class_2769<?>, Comparable<?>> entries) {
        return states.computeIfAbsent(new LinkedHashMap<>(entries), e -> new class_2680(this, e));
    }

    public class_5250 method_9518() { // getName
        return class_2561.method_43471("block." + String.valueOf(class_7923.field_41175.method_10221(this)).replace(':', '.'));
    }

    public class_2680 method_9564() { return defaultState; } // getDefaultState

    /** Drops the stack as an item entity at the centre of the block. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) { // dropStack
        if (world.field_9236 || stack.method_7960()) return;
        // Vanilla also checks the doTileDrops rule and jitters the position; this stub does
        // neither.
        world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack));
    }

    /** What breaking the block gives. */
    public static List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) { // getDroppedStacks
        // Ignores tool, entity and block entity, so Silk Touch and Fortune never apply, unlike
        // vanilla loot tables.
        return state.method_26204().getDrops(state, world.field_9229);
    }

    /** The block's own item, if it has one; air otherwise. */
    @Override
    public class_1792 method_8389() { return class_1747.BLOCK_ITEMS.getOrDefault(this, class_1802.field_8162); } // asItem

    /** By default a block drops its own item. */
    List<class_1799> getDrops(class_2680 state, class_5819 random) {
        class_1792 item = method_8389();
        return item == class_1802.field_8162 ? List.of() : List.of(new class_1799(item));
    }

    boolean canPlaceAt(class_2680 state, class_4538 world, class_2338 pos) { return true; }

    class_3610 getFluidState(class_2680 state) { return class_3610.EMPTY; }

    /** A right-click on the block by the player; PASS lets the held item act on it. */
    public class_1269 onUse(class_2680 state, class_1937 world, class_2338 pos, class_1657 player) { return class_1269.field_5811; }

    /** The block entity a newly placed block of this kind gets, if any. */
    class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return null; }

    @Override
    public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
