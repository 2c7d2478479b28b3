// Stand-in for Minecraft's client/network/ClientPlayerEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.UUID;
import net.fabricmc.fabric.impl.networking.PlayLink;

/** The player the client plays as, in the client's world; its server-side twin is found through PlayLink. */
public class class_746 extends class_1657 {
    private final class_310 client;

    public class_746(class_310 client, class_638 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.client = client;
    }

    /** Tells the server the menu is closed, then closes the open screen (which closes the client's menu). */
    @Override
    public void method_7346() { // closeHandledScreen
        class_3222 player = PlayLink.playerOf.apply(client);
        if (player != null) PlayLink.serverThread.execute(player::method_7346);
        client.method_1507(null);
        // Left null here, unlike Minecraft, which puts back the player's inventory menu.
        currentScreenHandler = null;
    }
}
