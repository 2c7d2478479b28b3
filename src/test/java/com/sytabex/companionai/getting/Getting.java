package com.sytabex.companionai.getting;

import com.sytabex.companionai.TestGame;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_3222;

/** What the tests of this package share: players joining and leaving. */
final class Getting {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Getting() {
    }

    /** A new player joining the server at {@code x 64 z}, the way the launcher joins its own player. */
    static class_3222 join(String name, double x, double z) {
        // The UUID is derived from the name bytes, so a player with the same name always gets the
        // same id.
        class_3222 player = new class_3222(TestGame.player().field_13995, TestGame.world(),
                UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        player.method_5808(x, 64, z, 0, 0);
        // Joining through the connect path runs the join handlers that give the starter companion
        // and the welcome book.
        player.field_13995.method_3760().onPlayerConnect(player);
        return player;
    }

    /** The stand-in has no disconnect: takes the player off the list and out of the world. */
    static void leave(class_3222 player) {
        player.field_13995.method_3760().getPlayerList().remove(player);
        TestGame.discard(player);
    }
}
