// Stand-in for Minecraft's client/gui/screen/ingame/HandledScreens, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Which screen shows each menu type; when the server opens a menu, {@link #open} builds its screen and shows it. The
 * vanilla anvil and chests show a plain screen: their slots and title; the enchanting table adds its three offers.
 */
public class class_3929 {
    private static final Map<class_3917<?>, class_3929.class_3930<?, ?>> PROVIDERS = new HashMap<>();

    static {
        method_17542(class_3917.ANVIL, PlainScreen<class_1706>::new);
        method_17542(class_3917.ENCHANTMENT, EnchantmentScreen::new);
        method_17542(class_3917.field_17326, ChestScreen::new);
        method_17542(class_3917.field_17327, ChestScreen::new);
    }

    /** A chest's panel is as tall as its rows. */
    private static class ChestScreen extends PlainScreen<class_1707> {
        ChestScreen(class_1707 handler, class_1661 inventory, class_2561 title) {
            super(handler, inventory, title);
            field_2779 = 114 + handler.getRows() * 18;
            field_25270 = field_2779 - 94;
        }
    }

    /**
     * The enchanting table: three offer buttons, each pressing the menu's button i, labelled with the offer the server
     * last sent (its level cost, enchantment and level); a button without an offer is inactive.
     */
    private static class EnchantmentScreen extends PlainScreen<class_1718> {
        /**
         * Vanilla's enchanting screen has no buttons: it draws the offers and finds the clicked
         * one itself. Here they are button widgets.
         */
        private final class_4185[] offers = new class_4185[3];

        EnchantmentScreen(class_1718 handler, class_1661 inventory, class_2561 title) {
            super(handler, inventory, title);
        }

        @Override
        protected void method_25426() { // init
            super.method_25426();
            for (int i = 0; i < 3; i++) {
                int id = i;
                offers[i] = method_37063(class_4185.method_46430(class_2561.method_43473(),
                                button -> field_22787.field_1761.method_2900(field_2797.field_7763, id))
                        .method_46434(field_2776 + 60, field_2800 + 14 + 19 * i, 108, 19).method_46431());
            }
            method_37432();
        }

        @Override
        protected void method_37432() { // handledScreenTick
            for (int i = 0; i < 3; i++) {
                offers[i].method_25355(class_2561.method_43470(offer(i)));
                offers[i].field_22763 = field_2797.field_7808[i] > 0;
            }
        }

        /** Offer i as "cost: enchantment level", or empty when there is none. */
        private String offer(int i) {
            int cost = field_2797.field_7808[i];
            if (cost <= 0) return "";
            class_6880<class_1887> shown = field_22787.field_1687.method_30349().method_30530(class_7924.field_41265)
                    .method_40295().method_10200(field_2797.field_7812[i]);
            if (shown == null || shown.method_40230().isEmpty()) return String.valueOf(cost);
            return cost + ": " + shown.method_40230().get().method_29177() + " " + field_2797.field_7810[i];
        }
    }

    /** A screen over a vanilla menu that draws no background. */
    private static class PlainScreen<T extends class_1703> extends class_465<T> {
        PlainScreen(T handler, class_1661 inventory, class_2561 title) {
            super(handler, inventory, title);
        }

        /**
         * Vanilla screens draw their texture here; this stub draws nothing.
         */
        @Override
        protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) { } // drawBackground
    }

    public static <M extends class_1703, U extends class_437> void method_17542(class_3917<? extends M> type, class_3929.class_3930<M, U> provider) { // register
        if (PROVIDERS.putIfAbsent(type, provider) != null) {
            throw new IllegalStateException("Duplicate registration for " + type);
        }
    }

    /**
     * The client side of a menu the server opened: builds the client's menu from the client player's inventory
     * ({@code menu}), makes it the player's open menu and shows the screen registered for {@code type}. A type without
     * a screen is ignored. Matches {@code PlayLink.ScreenOpener}.
     */
    public static void open(class_310 client, class_3917<?> type, int syncId, class_2561 title,
                            Function<class_1661, class_1703> menu) {
        class_3929.class_3930<?, ?> provider = PROVIDERS.get(type);
        // Vanilla logs a warning for a type without a screen; this stub returns silently.
        if (provider == null || client.field_1724 == null) return;
        class_1703 handler = menu.apply(client.field_1724.method_31548());
        client.field_1724.currentScreenHandler = handler;
        client.method_1507(create(provider, handler, client.field_1724.method_31548(), title));
    }

    @SuppressWarnings("unchecked")
    private static <M extends class_1703> class_437 create(class_3929.class_3930<M, ?> provider, class_1703 handler,
                                                          class_1661 inventory, class_2561 title) {
        return provider.create((M) handler, inventory, title);
    }

    @FunctionalInterface
    public static interface class_3930<M extends class_1703, U extends class_437> {
        U create(M handler, class_1661 playerInventory, class_2561 title);
    }
}
