// Stand-in for Minecraft's server/PlayerManager (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;


/** The players on the server. */
public class class_3324 {
    private final net.minecraft.server.MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(net.minecraft.server.MinecraftServer server) {
        this.server = server;
    }

    /** Puts the player in its world and on the list, then tells the mods it joined. */
    public void onPlayerConnect(class_3222 player) {
        players.add(player);
        player.method_51469().method_8649(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987,
                payload -> ServerPlayNetworking.send(player, payload), server);
    }

    public List<class_3222> getPlayerList() { return players; }

    public class_3222 method_14602(UUID p0) { // getPlayer
        for (class_3222 player : players) if (player.method_5667().equals(p0)) return player;
        return null;
    }
}
