// Stand-in for Minecraft's screen/ScreenHandlerType, only what CompanionAI calls.
package net.minecraft;

import java.util.function.BiFunction;

/**
 * The kind of a screen handler, registered in the screen handler registry; a vanilla kind builds the client's menu
 * when the server opens one.
 */
public class class_3917<T extends class_1703> {
    public static final class_3917<class_1707> field_17326 = register("generic_9x3", (syncId, inventory) -> new class_1707(class_3917.field_17326, syncId, inventory, 3)); // GENERIC_9X3
    public static final class_3917<class_1707> field_17327 = register("generic_9x6", (syncId, inventory) -> new class_1707(class_3917.field_17327, syncId, inventory, 6)); // GENERIC_9X6
    public static final class_3917<class_1706> ANVIL = register("anvil", (syncId, inventory) -> new class_1706(syncId, inventory, class_3914.EMPTY));
    public static final class_3917<class_1718> ENCHANTMENT = register("enchantment", class_1718::new);

    private final BiFunction<Integer, class_1661, T> factory;

    public class_3917() {
        this(null);
    }

    private class_3917(BiFunction<Integer, class_1661, T> factory) {
        this.factory = factory;
    }

    private static <T extends class_1703> class_3917<T> register(String id, BiFunction<Integer, class_1661, T> factory) {
        return class_2378.method_10230(class_7923.field_41187, class_2960.method_60656(id), new class_3917<>(factory));
    }

    /** The client's menu for a screen the server opened. */
    public T create(int syncId, class_1661 inventory) {
        return factory.apply(syncId, inventory);
    }
}
