/*
 * Registers what the client side needs on NeoForge: entity renderers, menu screens, creative-tab
 * entries, key mappings, a HUD layer and a client-only config command. The annotated handlers run
 * on the mod bus. onClientSetup also attaches the command and tick handlers to the game bus,
 * because those two events are not fired on the mod bus. The tick handler turns key presses into
 * actions. It is also where the config screen actually opens, after the command requests it
 * through a static flag.
 */
package com.sytabex.companionai;

import com.sytabex.companionai.client.ClientKeyActions;
import com.sytabex.companionai.client.gui.AldeaoShopScreen;
import com.sytabex.companionai.client.gui.BrewScreen;
import com.sytabex.companionai.client.gui.CompanionBackpackScreen;
import com.sytabex.companionai.client.gui.CompanionRunesScreen;
import com.sytabex.companionai.client.gui.CompanionScreen;
import com.sytabex.companionai.client.gui.ConfigScreen;
import com.sytabex.companionai.client.gui.RecycleScreen;
import com.sytabex.companionai.client.gui.ResurrectionScreen;
import com.sytabex.companionai.client.gui.RngSlotScreen;
import com.sytabex.companionai.client.gui.ShopScreen;
import com.sytabex.companionai.client.hud.CompanionHud;
import com.sytabex.companionai.client.hud.PartyFrameHud;
import com.sytabex.companionai.client.render.CataclysmicTridentRenderer;
import com.sytabex.companionai.client.render.FireballProjectileRenderer;
import com.sytabex.companionai.client.render.IceShardRenderer;
import com.sytabex.companionai.client.render.SpectralTridentRenderer;
import com.sytabex.companionai.client.renderer.CompanionRenderer;
import com.sytabex.companionai.client.skin.CompanionSkinManager;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.item.ModItems;
import com.sytabex.companionai.menu.ModMenus;
import com.sytabex.companionai.runes.ModRunes;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.IronGolemRenderer;
import net.minecraft.client.renderer.entity.SnowGolemRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.client.renderer.entity.TippableArrowRenderer;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * Cliente NeoForge. Servidores dedicados não recebem estes eventos porque o
 * assinante é restrito a {@code Dist.CLIENT}.
 */
@EventBusSubscriber(modid = CompanionMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CompanionAINeoForgeClient {

    /**
     * Only static handlers and key mappings live here, so no instance is ever created.
     */
    private CompanionAINeoForgeClient() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type gets a renderer factory. One arrow renderer class serves both arrow
        // types.
        event.registerEntityRenderer(ModEntities.COMPANION_ENTITY_TYPE, CompanionRenderer::new);
        event.registerEntityRenderer(ModEntities.SPECTRAL_TRIDENT, SpectralTridentRenderer::new);
        event.registerEntityRenderer(ModEntities.CATACLYSMIC_TRIDENT, CataclysmicTridentRenderer::new);
        event.registerEntityRenderer(ModEntities.FIREBALL_PROJECTILE, FireballProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.ICE_SHARD, IceShardRenderer::new);
        // Minions e projéteis reaproveitam os renderers do jogo.
        event.registerEntityRenderer(ModEntities.EARTH_GOLEM, IronGolemRenderer::new);
        event.registerEntityRenderer(ModEntities.SNOW_GOLEM_COMPANION, SnowGolemRenderer::new);
        event.registerEntityRenderer(ModEntities.COMPANION_SNOWBALL, ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.PRACTICE_ARROW, TippableArrowRenderer::new);
        event.registerEntityRenderer(ModEntities.COMBAT_ARROW, TippableArrowRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.COMPANION, CompanionScreen::new);
        event.register(ModMenus.SHOP, ShopScreen::new);
        event.register(ModMenus.ALDEAO_SHOP, AldeaoShopScreen::new);
        event.register(ModMenus.BACKPACK, CompanionBackpackScreen::new);
        event.register(ModMenus.RUNES, CompanionRunesScreen::new);
        event.register(ModMenus.RESURRECTION, ResurrectionScreen::new);
        event.register(ModMenus.RNG_SLOT, RngSlotScreen::new);
        event.register(ModMenus.BREW, BrewScreen::new);
        event.register(ModMenus.RECYCLE, RecycleScreen::new);
    }

    // ===== Abas do Criativo =====

    @SubscribeEvent
    public static void onBuildCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by reference against the vanilla constants. Tabs other than these
        // two get no entries from this mod.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(ModItems.COMPANION_SPAWN_EGG);
        } else if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            // Runes are accepted in ModRunes.ALL order, before the remaining tool items.
            for (Item rune : ModRunes.ALL) event.accept(rune);
            event.accept(ModItems.COMPANION_BACKPACK);
            event.accept(ModItems.RESURRECTION_STONE);
            event.accept(ModItems.SUPPLIES_WALK);
            event.accept(ModItems.SUPPLIES_JOURNEY);
            event.accept(ModItems.EXCURSION_TABLE);
        }
    }

    // ===== Atalhos =====

    private static final String CATEGORIA = "key.categories.companionai";

    // Códigos GLFW (GLFW_KEY_*), do tipo KEYSYM.
    public static final KeyMapping ABRIR = tecla("open_companion", 71);     // G
    public static final KeyMapping CHAMAR = tecla("recall_companions", 72); // H
    public static final KeyMapping COMANDAR = tecla("command_companion", 86);   // V
    public static final KeyMapping DISPERSAR = tecla("scatter_companions", 66); // B
    public static final KeyMapping FALAS = tecla("chat_history", 74);           // J
    public static final KeyMapping LISTA = tecla("roster", 75);                 // K
    public static final KeyMapping MATILHA = tecla("party_frame", 80);          // P

    /**
     * Builds a keyboard mapping whose translation key is "key.companionai." plus the name, for
     * example "key.companionai.roster" for the K binding. All mappings share one category, and the
     * int is only the default keycode.
     */
    private static KeyMapping tecla(String nome, int codigo) {
        return new KeyMapping("key.companionai." + nome, InputConstants.Type.KEYSYM,
            codigo, CATEGORIA);
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Only mappings registered here show up in the controls screen. All seven are registered.
        event.register(ABRIR);
        event.register(CHAMAR);
        event.register(COMANDAR);
        event.register(DISPERSAR);
        event.register(FALAS);
        event.register(LISTA);
        event.register(MATILHA);
    }

    /** Abertura pendente dos ajustes, feita num tick seguinte ao do comando. */
    private static boolean abrirAjustesPendente = false;

    /**
     * Comando do lado do cliente ({@code /companionconfig}) que abre a tela de
     * ajustes. Roda no cliente, então o servidor não o vê.
     *
     * <p>Abrimos num tick posterior, com nenhuma tela aberta, e não aqui, porque
     * o chat ainda está aberto enquanto o comando é processado.
     */
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // The command only sets the flag and returns 1 to report success. The screen itself is
        // opened by onClientTick.
        event.getDispatcher().register(Commands.literal("companionconfig")
            .executes(ctx -> {
                abrirAjustesPendente = true;   // abre num próximo tick, fora do chat
                return 1;
            }));
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // Without a player the whole tick is skipped, so no pending screen opens and no clicks are
        // consumed.
        if (client.player == null) return;
        // The flag stays set across ticks until the chat, or any other screen, has closed.
        // Clearing it before setScreen means the screen opens only once for each command.
        if (abrirAjustesPendente && client.screen == null) {
            abrirAjustesPendente = false;
            client.setScreen(new ConfigScreen(null));
        }
        PartyFrameHud.clientTick(client);
        // consumeClick returns true once for each queued press, so every while loop runs its
        // action once per press made since the last tick. For example, two presses of H in one
        // tick recall twice.
        while (ABRIR.consumeClick()) {
            ClientKeyActions.openNearest();
        }
        while (CHAMAR.consumeClick()) {
            ClientKeyActions.recall(client);
        }
        while (COMANDAR.consumeClick()) {
            ClientKeyActions.directedCommand(client);
        }
        while (DISPERSAR.consumeClick()) {
            ClientKeyActions.scatter();
        }
        while (FALAS.consumeClick()) {
            ClientKeyActions.openChatHistory(client);
        }
        while (LISTA.consumeClick()) {
            ClientKeyActions.openRoster(client);
        }
        // Alterna o painel da matilha.
        while (MATILHA.consumeClick()) {
            ClientKeyActions.togglePartyFrame(client);
        }
    }

    @SubscribeEvent
    public static void onRegisterHud(RegisterGuiLayersEvent event) {
        // A single layer named companionai:companion_hud, drawn above all the other layers.
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(CompanionMod.MOD_ID, "companion_hud"),
            (graphics, deltaTracker) -> {
                // The order matters: PartyFrameHud draws after CompanionHud, so where the two
                // overlap the party frame shows on top.
                CompanionHud.render(graphics, deltaTracker);
                PartyFrameHud.render(graphics, deltaTracker);   // matilha, acima
            });
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // These two handlers have no @SubscribeEvent because their events fire on the game bus, so
        // they are attached here during client setup.
        NeoForge.EVENT_BUS.addListener(CompanionAINeoForgeClient::onRegisterClientCommands);
        NeoForge.EVENT_BUS.addListener(CompanionAINeoForgeClient::onClientTick);
        // The skin and party-frame data are loaded on the main thread via enqueueWork, after the
        // parallel setup phase.
        event.enqueueWork(() -> {
            CompanionSkinManager.load();
            PartyFrameHud.load();
        });
    }
}
