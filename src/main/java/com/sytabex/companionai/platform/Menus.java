package com.sytabex.companionai.platform;

import com.sytabex.companionai.platform.services.Services;

import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Cross-loader container-menu opening. A menu carries a small payload that is encoded into the open packet.
 * Delegates to {@link Services#PLATFORM}.
 */
public final class Menus {
    private Menus() {}

    /** Constructs the server-side menu for an opened container. */
    @FunctionalInterface
    public interface MenuBuilder {
        /**
         * containerId must be passed through to the menu so client and server menus match.
         */
        AbstractContainerMenu build(int containerId, Inventory playerInventory, Player player);
    }

    /**
     * Opens an extended {@code MenuType} container for {@code player}. {@code data} computes the screen payload from
     * the player at open time and {@code codec} encodes it.
     */
    public static <P> void open(ServerPlayer player, Component title, MenuBuilder builder,
            Function<ServerPlayer, P> data, StreamCodec<? super RegistryFriendlyByteBuf, P> codec) {
        // data runs once, when the menu opens, not each time the screen refreshes; the client must
        // decode with the same codec used for its MenuType.
        Services.PLATFORM.openMenu(player, title, builder, data, codec);
    }
}
