// Stand-in for Minecraft's entity/ItemEntity, only what CompanionAI calls.
package net.minecraft;

/**
 * A dropped item stack. Once its pickup delay has run out, a player touching it takes as much as fits in the
 * inventory; it is gone when empty or 6000 ticks old.
 */
public class class_1542 extends class_1297 implements class_8046 {
    private class_1799 stack = class_1799.field_8037;
    private int pickupDelay;
    private int itemAge;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.ITEM, world);
        method_5814(x, y, z);
        method_36456(field_5974.method_43057() * 360.0f);
        this.stack = stack;
    }

    public class_1799 method_6983() { return stack; } // getStack
    public void method_6979(class_1799 stack) { this.stack = stack; } // setStack
    public void method_6982(int ticks) { this.pickupDelay = ticks; } // setPickupDelay
    public void method_6988() { this.pickupDelay = 10; } // setToDefaultPickupDelay
    public boolean method_6977() { return pickupDelay > 0; } // cannotPickup

    /**
     * Always null in this stub, unlike Minecraft's item entity, which gives the entity recorded as
     * the item's owner.
     */
    @Override
    public class_1297 method_24921() { return null; } // getOwner

    @Override
    public class_2561 method_5477() { // getName
        return method_16914() ? method_5797() : stack.method_7964();
    }

    /**
     * Unlike Minecraft's, this tick never moves the item (no falling or velocity) and never merges
     * it with nearby stacks.
     */
    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (method_37908().field_9236) return;
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (++itemAge >= 6000) {
            method_31472();
            return;
        }
        if (pickupDelay == 0) {
            for (class_1657 player : method_37908().method_8390(class_1657.class, method_5829().method_1009(1.0, 0.5, 1.0), class_1297::method_5805)) {
                int before = stack.method_7947();
                player.method_31548().method_7394(stack);
                if (stack.method_7947() < before) player.method_6103(this, before - stack.method_7947());
                if (stack.method_7960()) {
                    method_31472();
                    return;
                }
            }
        }
    }

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        if (!stack.method_7960()) nbt.method_10566("Item", stack.encode(method_56673()));
        nbt.method_10569("PickupDelay", pickupDelay);
        nbt.method_10569("Age", itemAge);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        stack = nbt.method_10545("Item") ? class_1799.method_57360(method_56673(), nbt.method_10562("Item")).orElse(class_1799.field_8037) : class_1799.field_8037;
        pickupDelay = nbt.method_10550("PickupDelay");
        itemAge = nbt.method_10550("Age");
    }
}
