/*
 * Wires the mod into NeoForge's loading events: the constructor subscribes the handlers, and each
 * handler drains a pending collection on NeoForgePlatformServices into the matching NeoForge
 * registration call. Registry entries, data attachments, network payloads and entity attributes
 * wait in those collections and only reach the game when the matching event fires. The registry,
 * attachment and attribute collections are emptied once they are handled, but the payload list is
 * not. Common initialization is started both from common setup and from payload registration,
 * which relies on its run-once guard.
 */
package com.sytabex.companionai;

import com.sytabex.companionai.block.ModBlocks;
import com.sytabex.companionai.command.ModCommands;
import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.effect.ModMobEffects;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.item.ModItems;
import com.sytabex.companionai.menu.ModMenus;
import com.sytabex.companionai.platform.neoforge.NeoForgePlatformServices;
import com.sytabex.companionai.runes.ModRunes;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod(CompanionMod.MOD_ID)
public final class CompanionAINeoForge {

    /**
     * Registry, attribute, setup and payload events arrive on the mod bus passed in here.
     */
    public CompanionAINeoForge(IEventBus modBus) {
        CompanionMod.LOGGER.info("Inicializando CompanionRM no NeoForge...");
        modBus.addListener(this::onRegister);
        modBus.addListener(this::onEntityAttributes);
        // enqueueWork defers init to the main thread after the parallel setup phase, so it does
        // not run on a setup worker thread.
        modBus.addListener((FMLCommonSetupEvent e) -> e.enqueueWork(CompanionCommonInit::init));
        modBus.addListener(this::onRegisterPackets);
        // Command registration is a game-bus event, so it is subscribed on NeoForge.EVENT_BUS
        // rather than on modBus.
        NeoForge.EVENT_BUS.addListener(CompanionAINeoForge::onRegisterCommands);
    }

    /**
     * Called once for each registry. The chain picks at most one group by registry key, and
     * flushPending then runs for every registry, matched or not, so queued entries for any key
     * still get registered.
     */
    private void onRegister(RegisterEvent event) {
        // Cada grupo do mod é registrado quando chega o evento do seu registro.
        if (event.getRegistryKey().equals(Registries.BLOCK)) {
            ModBlocks.register();
        } else if (event.getRegistryKey().equals(Registries.ITEM)) {
            ModItems.register();
            ModRunes.register();
        } else if (event.getRegistryKey().equals(Registries.ENTITY_TYPE)) {
            ModEntities.register();
        } else if (event.getRegistryKey().equals(Registries.MENU)) {
            ModMenus.register();
        } else if (event.getRegistryKey().equals(Registries.MOB_EFFECT)) {
            ModMobEffects.register();
        } else if (event.getRegistryKey().equals(Registries.DATA_COMPONENT_TYPE)) {
            ModComponents.register();
        } else if (event.getRegistryKey().equals(NeoForgeRegistries.Keys.ATTACHMENT_TYPES)) {
            registerAttachments(event);
        }
        flushPending(event);
    }

    /** Registra o que ficou pendurado em {@code NeoForgePlatformServices.PENDING_REGISTRATIONS} para este registro. */
    private void flushPending(RegisterEvent event) {
        // Iterating a copy lets matched entries be removed from the shared collection inside the
        // loop. Entries for other registries stay queued for their own event.
        for (var p : new ArrayList<>(NeoForgePlatformServices.PENDING_REGISTRATIONS)) {
            if (!p.registryKey().equals(event.getRegistryKey())) continue;
            // The supplier defers reading the value until NeoForge asks for it.
            event.register(p.registryKey(), p.id(), () -> p.value());
            NeoForgePlatformServices.PENDING_REGISTRATIONS.remove(p);
        }
    }

    /**
     * Dados persistidos como attachment. A classe declara as entradas no
     * {@code <clinit>}, então precisa estar carregada antes de registrar — os
     * {@code forceLoad} abaixo fazem isso.
     */
    private void registerAttachments(RegisterEvent event) {
        // If a class cannot be found, only an error is logged and the remaining classes still
        // load, so any attachments that class would declare are absent from the loop below.
        forceLoad("book.WelcomeBook",
            "item.ResurrectionStoneItem",
            "memory.BehaviorProfiles",
            "memory.OwnerChronicle",
            "spawn.CompanionHomes",
            "spawn.RecruitFriend",
            "spawn.StarterCompanionSpawner");
        for (NeoForgePlatformServices.Pending<?> p : NeoForgePlatformServices.PENDING_ATTACHMENTS) {
            event.register(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, p.id(), p::type);
        }
        CompanionMod.LOGGER.info("Dados de save registrados: {}",
            NeoForgePlatformServices.PENDING_ATTACHMENTS.size());
        // The list is cleared after the loop, so a later ATTACHMENT_TYPES event would find nothing
        // left to register.
        NeoForgePlatformServices.PENDING_ATTACHMENTS.clear();
    }

    private static void forceLoad(String... suffixes) {
        for (String suffix : suffixes) {
            try {
                Class.forName("com.sytabex.companionai." + suffix);
            } catch (ClassNotFoundException e) {
                CompanionMod.LOGGER.error("classe de dado pendurado não encontrada: {}", suffix);
            }
        }
    }

    private void onRegisterPackets(RegisterPayloadHandlersEvent event) {
        // Garante que os pacotes pendentes já foram declarados.
        CompanionCommonInit.init();
        // "1" is the protocol version given to the registrar.
        PayloadRegistrar registrar = event.registrar("1");
        for (NeoForgePlatformServices.PendingPacket p : NeoForgePlatformServices.PENDING_PACKETS) {
            registerOne(registrar, p);
        }
        CompanionMod.LOGGER.info("Pacotes de rede registrados: {}",
            NeoForgePlatformServices.PENDING_PACKETS.size());
    }

    /**
     * A non-null toServer handler makes the payload server-bound. Otherwise it is registered
     * client-bound and toClient is called, so each entry is registered in exactly one direction.
     * The raw casts pass the entry's fields to the registrar's generic methods, which is why these
     * warnings are suppressed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerOne(PayloadRegistrar registrar,
                                    NeoForgePlatformServices.PendingPacket p) {
        if (p.toServer() != null) {
            registrar.playToServer((CustomPacketPayload.Type) p.type(), p.codec(),
                (payload, context) -> {
                    Player player = context.player();
                    // Server-bound payloads whose context player is not a ServerPlayer are dropped
                    // without calling the handler.
                    if (player instanceof ServerPlayer sp) {
                        ((BiConsumer) p.toServer()).accept(payload, sp);
                    }
                });
        } else {
            registrar.playToClient((CustomPacketPayload.Type) p.type(), p.codec(),
                (payload, context) -> ((Consumer) p.toClient()).accept(payload));
        }
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.registerAll(event.getDispatcher());
    }

    private void onEntityAttributes(EntityAttributeCreationEvent event) {
        for (NeoForgePlatformServices.PendingAttributes p
                : NeoForgePlatformServices.PENDING_ATTRIBUTES) {
            // Each builder is built at event time, and the list is cleared afterwards so no type
            // is put twice.
            event.put(p.type(), p.attributes().build());
        }
        NeoForgePlatformServices.PENDING_ATTRIBUTES.clear();
        // The companion type's attributes come straight from CompanionEntity, not from the pending
        // list.
        event.put(ModEntities.COMPANION_ENTITY_TYPE,
            CompanionEntity.createAttributes().build());
    }
}
