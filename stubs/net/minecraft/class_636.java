// Stand-in for Minecraft's client/network/ClientPlayerInteractionManager (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.function.BiPredicate;
import net.fabricmc.fabric.impl.networking.PlayLink;

/** The client's actions that go to the server. */
public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    /** Clicks button {@code buttonId} of the menu {@code syncId}. */
    public void method_2900(int syncId, int buttonId) { // clickButton
        click(syncId, (menu, player) -> menu.method_7604(player, buttonId));
    }

    /** Clicks slot {@code slotId} of the menu {@code syncId} with {@code button}. */
    public void clickSlot(int syncId, int slotId, int button, class_1713 action) {
        // Only the server-side menu is clicked here; Minecraft clicks the client's own menu first,
        // then sends the click.
        click(syncId, (menu, player) -> {
            menu.method_7593(slotId, button, action, player);
            return true;
        });
    }

    /**
     * On the server, if the menu {@code syncId} is still the player's open one, it handles the click and, when it took
     * it, sends its changes.
     */
    private void click(int syncId, BiPredicate<class_1703, class_3222> handle) {
        class_3222 player = PlayLink.playerOf.apply(client);
        if (player == null) return;
        PlayLink.serverThread.execute(() -> {
            class_1703 menu = player.currentScreenHandler;
            if (menu != null && menu.field_7763 == syncId && !player.method_7325() && menu.method_7597(player)
                    && handle.test(menu, player)) {
                menu.method_7623();
            }
        });
    }
}
