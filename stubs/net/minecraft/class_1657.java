// Stand-in for Minecraft's entity/player/PlayerEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

/**
 * A player: a name, an inventory (which also holds what the player wears and holds), abilities and the screen it
 * has open, and the messages it was sent. Players have no AI; whoever plays moves them.
 */
public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final List<ReceivedMessage> messages = new ArrayList<>();
    public class_1703 currentScreenHandler;
    private int sleepTimer;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.PLAYER, world);
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    protected class_5132.class_5133 defaultAttributes() {
        return class_1309.createLivingAttributes()
                .method_26868(class_5134.field_23721, 1.0)
                .method_26868(class_5134.field_23719, 0.1)
                .add(class_5134.field_23723);
    }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(name); } // getName

    public class_1661 method_31548() { return inventory; } // getInventory
    public class_1656 method_31549() { return abilities; } // getAbilities

    // ---- equipment lives in the inventory ----

    @Override
    public class_1799 method_6118(class_1304 slot) { // getEquippedStack
        return switch (slot) {
            case field_6173 -> inventory.getMainHandStack();
            case field_6171 -> inventory.offHand.get(0);
            default -> inventory.armor.get(armorIndex(slot));
        };
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) { // equipStack
        switch (slot) {
            case field_6173 -> inventory.field_7547.set(inventory.selectedSlot, stack);
            case field_6171 -> inventory.offHand.set(0, stack);
            default -> inventory.armor.set(armorIndex(slot), stack);
        }
    }

    private static int armorIndex(class_1304 slot) {
        return switch (slot) {
            case field_6166 -> 0;
            case field_6172 -> 1;
            case field_6174 -> 2;
            default -> 3;
        };
    }

    // ---- sleep ----

    /** Lies down in a bed (where it stands): the SLEEPING pose, the sleep timer from 0. */
    public void sleep() {
        method_18380(class_4050.field_18081);
        sleepTimer = 0;
    }

    public boolean isSleeping() { return method_18376() == class_4050.field_18081; }

    /** Asleep 100 ticks: long enough for the night to pass. */
    public boolean sleptLongEnough() { return isSleeping() && sleepTimer >= 100; }

    /** Ticks as a living entity; a sleeper counts its sleep, and wakes (stands) when it is day. */
    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (!isSleeping()) return;
        sleepTimer = Math.min(100, sleepTimer + 1);
        if (!method_37908().field_9236 && !method_37908().method_23886()) method_18380(class_4050.field_18076);
    }

    // ---- screens, items, messages ----

    /** Opens the factory's menu; only a server player really opens one. */
    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); } // openHandledScreen

    public void method_7346() { // closeHandledScreen
        if (currentScreenHandler != null) currentScreenHandler.method_7595(this);
        currentScreenHandler = null;
    }

    /** Throws the stack from the eyes the way the player looks; it cannot be picked up for 40 ticks. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) { // dropItem
        if (stack.method_7960()) return null;
        // retainOwnership is ignored here; Minecraft records the player as the item's thrower when
        // it is true.
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        // The throw goes straight along the look here; Minecraft adds a slight upward push and a
        // random spread.
        item.method_18799(method_5828(1.0f).method_1021(0.3));
        method_37908().method_8649(item);
        return item;
    }

    /** What kind of message it was: a system line, or the action bar over the hotbar. */
    public enum MessageKind { SYSTEM, ACTION_BAR }

    public record ReceivedMessage(MessageKind kind, class_2561 text) {
        @Override
        public String toString() {
            return "[" + kind + "] " + text.getString();
        }
    }

    /** A message for the player: on the chat, or over the hotbar when {@code overlay}; kept until taken. */
    public void method_7353(class_2561 message, boolean overlay) { // sendMessage
        messages.add(new ReceivedMessage(overlay ? MessageKind.ACTION_BAR : MessageKind.SYSTEM, message));
    }

    /** The messages received since the last call. */
    public List<ReceivedMessage> takeNewMessages() {
        List<ReceivedMessage> fresh = List.copyOf(messages);
        messages.clear();
        return fresh;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) { // damage
        if ((abilities.invulnerable || abilities.field_7477) && !source.method_48789(class_8103.field_42242)) return false;
        return super.method_5643(source, amount);
    }

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10566("Inventory", inventory.writeNbt(method_56673()));
        nbt.method_10569("SelectedItemSlot", inventory.selectedSlot);
        // Creative is saved at the top level here; Minecraft keeps abilities in an "abilities"
        // compound.
        nbt.method_10556("creative", abilities.field_7477);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        inventory.readNbt(nbt.method_10554("Inventory", 10), method_56673());
        inventory.selectedSlot = nbt.method_10550("SelectedItemSlot");
        abilities.field_7477 = nbt.method_10577("creative");
    }
}
