// Stand-in for the connection between a Fabric client and its server: the hooks the launchers set.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_5455;
import net.minecraft.class_638;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * There is no network: a payload or a screen-opening is encoded into a buffer and decoded straight away, then
 * handed to the other side through these hooks. The launchers set them:
 * <ul>
 * <li>{@link #clientOf}: the client playing as a server player, or null (the dedicated server: what is sent to the
 *     player is encoded and decoded, then dropped);</li>
 * <li>{@link #playerOf}: the server player a client plays as, or null when it is in no world;</li>
 * <li>{@link #serverThread} / {@link #clientThread}: where received payloads and screen-openings are handled (by
 *     default at once, on the caller's thread);</li>
 * <li>{@link #screenOpener}: on the client, builds the menu of a screen the server opened, and its screen.</li>
 * </ul>
 */
public final class PlayLink {
    private PlayLink() {
    }

    public static Function<class_3222, class_310> clientOf = player -> null;
    public static Function<class_310, class_3222> playerOf = client -> null;
    public static Executor serverThread = Runnable::run;
    public static Executor clientThread = Runnable::run;
    public static ScreenOpener screenOpener = (client, type, syncId, title, menu) -> { };

    @FunctionalInterface
    public interface ScreenOpener {
        /**
         * {@code menu} builds the client's menu from the client player's inventory, with the opening data the
         * server sent; the opener finds the screen registered for {@code type} (HandledScreens) and shows it.
         */
        void open(class_310 client, class_3917<?> type, int syncId, class_2561 title, Function<class_1661, class_1703> menu);
    }

    /**
     * What the server sends of the menu it opened for {@code player}: each changed slot and property goes to the
     * client's open menu if it has the same sync id.
     */
    public static class_1703.SyncHandler menuSync(class_3222 player) {
        return new class_1703.SyncHandler() {
            @Override
            public void updateSlot(class_1703 handler, int slot, class_1799 stack) {
                toClient(player, client -> {
                    class_1703 menu = openMenu(client, handler.field_7763);
                    // Both sides may show the same inventory (a companion's): only a stack that differs is set.
                    if (menu != null && !class_1799.method_7973(menu.method_7611(slot).method_7677(), stack)) menu.method_7611(slot).method_7673(stack);
                });
            }

            @Override
            public void updateProperty(class_1703 handler, int property, int value) {
                toClient(player, client -> {
                    class_1703 menu = openMenu(client, handler.field_7763);
                    if (menu != null) menu.setProperty(property, value);
                });
            }
        };
    }

    /** Runs {@code task} on the client thread with the client playing as {@code player}; nothing when none does. */
    public static void toClient(class_3222 player, Consumer<class_310> task) {
        class_310 client = clientOf.apply(player);
        if (client != null) clientThread.execute(() -> task.accept(client));
    }

    /** The client's open menu if it has {@code syncId}, else null. */
    private static class_1703 openMenu(class_310 client, int syncId) {
        class_1703 menu = client.field_1724 == null ? null : client.field_1724.currentScreenHandler;
        return menu != null && menu.field_7763 == syncId ? menu : null;
    }

    /** Encodes {@code value} with {@code codec} into a buffer and decodes it back, as sending it would. */
    public static <V> V transmit(class_9139<? super class_9129, V> codec, V value, class_5455 registries) {
        class_9129 buf = new class_9129(Unpooled.buffer(), registries);
        codec.method_56379(buf, value);
        // Leftover bytes after decoding are not checked here, while the vanilla connection rejects
        // a packet that is not read to its end.
        return codec.method_56378(buf);
    }

    /** What the server sends after it opened a vanilla {@code menu} for {@code player}: the client builds its own by type. */
    public static void sendOpenScreen(class_3222 player, class_1703 menu, class_2561 title) {
        class_3917<?> type = menu.method_17358();
        int syncId = menu.field_7763;
        toClient(player, client -> screenOpener.open(client, type, syncId, title, inventory -> type.create(syncId, inventory)));
    }

    /** What the server sends after it closed {@code player}'s menu {@code syncId}: the client closes that menu's screen. */
    public static void sendCloseScreen(class_3222 player, int syncId) {
        toClient(player, client -> {
            if (openMenu(client, syncId) == null) return;
            client.field_1724.currentScreenHandler = null;
            client.method_1507(null);
        });
    }

    /** What the server sends after {@code player} changed world (the respawn packet): the client plays in that world. */
    public static void sendRespawn(class_3222 player) {
        class_1937 world = player.method_37908();
        toClient(player, client -> client.joinWorld(new class_638(world)));
    }

    /**
     * What the server does after it opened {@code menu} for {@code player} from an ExtendedScreenHandlerFactory:
     * sends the opening data through the codec of the menu's type, and the client builds its own menu from it.
     */
    public static void sendOpenScreen(class_3222 player, class_1703 menu, ExtendedScreenHandlerFactory<?> factory) {
        sendOpenScreen(player, (ExtendedScreenHandlerType<?, ?>) menu.method_17358(), menu.field_7763, factory);
    }

    private static <T extends class_1703, D> void sendOpenScreen(class_3222 player, ExtendedScreenHandlerType<T, D> type,
                                                                  int syncId, ExtendedScreenHandlerFactory<?> factory) {
        @SuppressWarnings("unchecked")
        D data = transmit(type.getPacketCodec(), (D) factory.getScreenOpeningData(player), player.method_56673());
        class_2561 title = factory.method_5476();
        toClient(player, client -> screenOpener.open(client, type, syncId, title, inventory -> type.create(syncId, inventory, data)));
    }
}
