/*
 * Puts the platform service contract into effect on NeoForge. Event hooks add listeners to the
 * NeoForge event bus as soon as they are called. Packet types, registry entries, entity attributes
 * and attachment types are instead appended to public static lists, in call order. Those lists
 * belong to the class rather than to an instance, so entries from every instance build up in the
 * same place. Attachment handles close over their pending entry, so the same AttachmentType object
 * is used both when it is registered and when it is read.
 */
package com.sytabex.companionai.platform.neoforge;

import com.sytabex.companionai.platform.EntityEvents;
import com.sytabex.companionai.platform.Menus;
import com.sytabex.companionai.platform.PlayerEvents;
import com.sytabex.companionai.platform.services.PlatformServices;
import com.mojang.serialization.Codec;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * NeoForge implementation: bridges the cross-loader {@link PlatformServices} contract to NeoForge's
 * config path, event bus, payload distributor and attachments.
 *
 * Payload types, registry entries, entity attributes and attachment types are captured into the {@code PENDING_*}
 * lists for later registration.
 */
public final class NeoForgePlatformServices implements PlatformServices {
    @Override
    public Path configDir() {
        // Returns the loader's configuration directory as provided by FMLPaths.
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /**
     * A registered payload type awaiting registration. {@code toServer} is set for C2S registrations,
     * {@code toClient} for S2C.
     */
    public record PendingPacket(
            CustomPacketPayload.Type<?> type,
            StreamCodec<?, ?> codec,
            BiConsumer<?, ServerPlayer> toServer,
            Consumer<?> toClient) {}

    /**
     * Each entry has exactly one non-null handler, set by registerToServer or registerToClient;
     * this class never removes entries.
     */
    public static final List<PendingPacket> PENDING_PACKETS = new ArrayList<>();

    @Override
    public <P extends CustomPacketPayload> void registerToServer(
            CustomPacketPayload.Type<P> type,
            StreamCodec<? super RegistryFriendlyByteBuf, P> codec,
            BiConsumer<P, ServerPlayer> handler) {
        // A null toClient marks this entry as client-to-server, and the handler also receives the
        // sending ServerPlayer.
        PENDING_PACKETS.add(new PendingPacket(type, codec, handler, null));
    }

    @Override
    public <P extends CustomPacketPayload> void registerToClient(
            CustomPacketPayload.Type<P> type,
            StreamCodec<? super RegistryFriendlyByteBuf, P> codec,
            Consumer<P> clientHandler) {
        // A null toServer marks this entry as server-to-client.
        PENDING_PACKETS.add(new PendingPacket(type, codec, null, clientHandler));
    }

    @Override
    public void onAllowDeath(EntityEvents.AllowDeath handler) {
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent e) -> {
            // The death event carries no damage amount here, so the damage is always passed as 0f;
            // if the handler returns false, the event is cancelled, which keeps the entity alive.
            if (!handler.allowDeath(e.getEntity(), e.getSource(), 0f)) e.setCanceled(true);
        });
    }

    @Override
    public void onAfterDeath(EntityEvents.AfterDeath handler) {
        // Registered at lowest priority on the same death event, so it runs after AllowDeath
        // handlers and does not receive deaths they cancel.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingDeathEvent e) ->
                handler.afterDeath(e.getEntity(), e.getSource()));
    }

    @Override
    public void onAfterDamage(EntityEvents.AfterDamage handler) {
        // The damage dealt comes from getNewDamage, and blocked is always false because this event
        // is not checked for blocking.
        NeoForge.EVENT_BUS.addListener((LivingDamageEvent.Post e) ->
                handler.afterDamage(e.getEntity(), e.getSource(), e.getOriginalDamage(), e.getNewDamage(), false));
    }

    @Override
    public void onPlayerJoin(PlayerEvents.Join handler) {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> {
            // Only server players are passed on, because the login event exposes a general Player.
            if (e.getEntity() instanceof ServerPlayer sp) handler.onJoin(sp);
        });
    }

    @Override
    public void onServerTick(Consumer<MinecraftServer> handler) {
        // This runs on the Post phase, once per server tick after the tick's own work.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> handler.accept(e.getServer()));
    }

    @Override
    public <M extends AbstractContainerMenu, D> MenuType<M> extendedMenuType(MenuFactory<M, D> factory,
                                                                            StreamCodec<? super RegistryFriendlyByteBuf, D> codec) {
        // On the receiving side, the open-packet buffer is decoded with the same codec that
        // openMenu encodes with, and the decoded value is passed to the factory.
        return IMenuTypeExtension.create((syncId, inv, buf) -> factory.create(syncId, inv, codec.decode(buf)));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <P> void openMenu(ServerPlayer player, Component title, Menus.MenuBuilder builder,
                             Function<ServerPlayer, P> data, StreamCodec<? super RegistryFriendlyByteBuf, P> codec) {
        // The provider adapts the title and the builder; the menu itself is built only when the
        // player's openMenu calls createMenu.
        MenuProvider provider = new MenuProvider() {
            @Override
            public Component getDisplayName() {
                return title;
            }

            @Override
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                return builder.build(id, inv, p);
            }
        };
        // open together with the codec-encoded payload the client menu expects (mirrors extendedMenuType)
        player.openMenu(provider, buf -> codec.encode(buf, data.apply(player)));
    }

    /** A registry entry captured by {@link #register}, awaiting registration. */
    public record PendingRegistration(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation id, Object value) {}

    /**
     * Entries keep the registry's key rather than the registry itself, plus the value cast down to
     * Object.
     */
    public static final List<PendingRegistration> PENDING_REGISTRATIONS = new ArrayList<>();

    @Override
    public <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // The value is returned unchanged, so callers can hold a reference to it before it is
        // actually registered.
        PENDING_REGISTRATIONS.add(new PendingRegistration(registry.key(), id, value));
        return value;
    }

    /** A captured (entity type → attributes) mapping, awaiting registration. */
    public record PendingAttributes(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder attributes) {}

    public static final List<PendingAttributes> PENDING_ATTRIBUTES = new ArrayList<>();

    @Override
    public void registerEntityAttributes(EntityType<? extends LivingEntity> type, AttributeSupplier.Builder attributes) {
        // The builder is stored as given, without being built, so the attribute set is completed
        // later, when the list is processed.
        PENDING_ATTRIBUTES.add(new PendingAttributes(type, attributes));
    }

    @Override
    public <T> AttachedHandle<T> playerData(ResourceLocation id, Codec<T> codec) {
        // Player data is created with copyOnDeath set to true, and with no initializer, so its
        // default value is null.
        return attach(id, codec, null, true);
    }

    @Override
    public <T> AttachedHandle<T> playerData(ResourceLocation id, Codec<T> codec, Supplier<T> initializer) {
        return attach(id, codec, initializer, true);
    }

    @Override
    public <T> AttachedHandle<T> worldData(ResourceLocation id, Codec<T> codec) {
        // World data uses the same path but is not copied on death.
        return attach(id, codec, null, false);
    }

    /**
     * Builds an {@link AttachmentType} serialized with {@code codec} and optionally copied on death. The default value
     * comes from {@code initializer}, or is {@code null} when there is none; {@code null} values are not serialized.
     */
    private <T> AttachedHandle<T> attach(ResourceLocation id, Codec<T> codec, Supplier<T> initializer, boolean copyOnDeath) {
        // The default supplier ignores the holder; with no initializer, every holder starts at
        // null.
        AttachmentType.Builder<T> builder =
                AttachmentType.<T>builder(holder -> initializer == null ? null : initializer.get());
        // The predicate skips null values when saving, so a holder left at its null default writes
        // nothing.
        builder.serialize(codec, v -> v != null);
        if (copyOnDeath) builder.copyOnDeath();
        // The built type and its id are captured together, and that same object is the one the
        // handle reads from.
        Pending<T> pending = new Pending<>(id, builder.build());
        PENDING_ATTACHMENTS.add(pending);
        return new NeoAttached<>(pending);
    }

    /** A captured attachment type, awaiting registration. */
    public record Pending<T>(ResourceLocation id, AttachmentType<T> type) {}

    public static final List<Pending<?>> PENDING_ATTACHMENTS = new ArrayList<>();

    /**
     * Each method resolves pending.type(), so reads and writes go through the one AttachmentType
     * that was queued for registration.
     */
    private record NeoAttached<T>(Pending<T> pending) implements AttachedHandle<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T get(Entity entity) {
            // Both get and getOrCreate go through getData, so they behave the same here.
            return (T) entity.getData(pending.type());
        }

        @SuppressWarnings("unchecked")
        @Override
        public T getOr(Entity entity, T fallback) {
            T v = (T) entity.getData(pending.type());
            // For example, with no initializer the stored value is null, so getOr(entity, 5)
            // returns 5.
            return v != null ? v : fallback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T getOr(Level level, T fallback) {
            // The level overload works in the same way, applied to the level's own attachment
            // data.
            T v = (T) level.getData(pending.type());
            return v != null ? v : fallback;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T getOrCreate(Entity entity) {
            return (T) entity.getData(pending.type());
        }

        @Override
        public void set(Entity entity, T value) {
            // Storing null here is allowed by the type, and the serialize predicate then leaves
            // the value out of the saved data.
            entity.setData(pending.type(), value);
        }

        @Override
        public void set(Level level, T value) {
            level.setData(pending.type(), value);
        }
    }
}
