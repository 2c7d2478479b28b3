/*
 * Wires up the client side of the companion mod: initialization registers a client command, entity
 * renderers, menu screens, a rune item tint, seven key bindings, packet receivers, HUD drawing and
 * lifecycle hooks. Most of the work is deferred to callbacks. Three END_CLIENT_TICK handlers poll
 * the keys and the pending config request. Receivers hand payloads on the client thread to
 * CompanionHud, CompanionProfilesClient or an open IdentityScreen, while HUD callbacks draw
 * CompanionHud and PartyFrameHud. The static key fields are assigned in onInitializeClient and
 * read by the tick handlers; sendDirectedCommand turns the player's aim into a command packet, and
 * runeTintColor derives rune colours.
 */
package com.sytabex.companionai;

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
import com.sytabex.companionai.client.hud.HudSettings;
import com.sytabex.companionai.client.hud.PartyFrameHud;
import com.sytabex.companionai.client.render.CataclysmicTridentRenderer;
import com.sytabex.companionai.client.render.FireballProjectileRenderer;
import com.sytabex.companionai.client.render.IceShardRenderer;
import com.sytabex.companionai.client.render.SpectralTridentRenderer;
import com.sytabex.companionai.client.renderer.CompanionRenderer;
import com.sytabex.companionai.client.skin.CompanionSkinManager;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.menu.ModMenus;
import com.sytabex.companionai.runes.ModRunes;
import com.sytabex.companionai.runes.RuneFamily;
import com.sytabex.companionai.runes.RuneItem;
import com.sytabex.companionai.runes.RuneTier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_3929;
import net.minecraft.class_913;
import net.minecraft.class_948;
import net.minecraft.class_953;
import net.minecraft.class_954;
import org.lwjgl.glfw.GLFW;

/**
 * All state here is static, so the flag and key fields are shared by every callback registered in
 * onInitializeClient.
 */
@Environment(EnvType.CLIENT)
public class CompanionAIClient implements ClientModInitializer {
    /** Pedido do comando /companionconfig; a tela abre no tick em que nenhuma outra estiver aberta. */
    private static boolean openConfigPending = false;

    @Override
    public void onInitializeClient() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) ->
                dispatcher.register(ClientCommandManager.literal("companionconfig")
                        .executes(ctx -> {
                            // A tela não abre aqui: só marcamos o pedido e o tick abre depois.
                            openConfigPending = true;
                            // The command returns 1 after only setting the flag, so the command
                            // path never calls method_1507 itself.
                            return 1;
                        })));
        // Runs at the end of every client tick; while field_1755 holds any value the request stays
        // pending and is retried next tick, and the flag is cleared before method_1507 so each
        // request opens the screen once. ConfigScreen is built with null as its argument.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!openConfigPending) return;
            if (client.field_1755 != null) return; // espera o chat fechar
            openConfigPending = false;
            client.method_1507(new ConfigScreen(null));
        });

        // Each custom entity type gets a renderer factory; several reuse classes from
        // net.minecraft, and PRACTICE_ARROW and COMBAT_ARROW share class_954.
        EntityRendererRegistry.register(CompanionAI.COMPANION_ENTITY_TYPE, CompanionRenderer::new);
        EntityRendererRegistry.register(ModEntities.SPECTRAL_TRIDENT, SpectralTridentRenderer::new);
        EntityRendererRegistry.register(ModEntities.CATACLYSMIC_TRIDENT, CataclysmicTridentRenderer::new);
        EntityRendererRegistry.register(ModEntities.FIREBALL_PROJECTILE, FireballProjectileRenderer::new);
        EntityRendererRegistry.register(ModEntities.ICE_SHARD, IceShardRenderer::new);
        EntityRendererRegistry.register(ModEntities.EARTH_GOLEM, class_913::new);
        EntityRendererRegistry.register(ModEntities.SNOW_GOLEM_COMPANION, class_948::new);
        EntityRendererRegistry.register(ModEntities.COMPANION_SNOWBALL, class_953::new);
        EntityRendererRegistry.register(ModEntities.PRACTICE_ARROW, class_954::new);
        EntityRendererRegistry.register(ModEntities.COMBAT_ARROW, class_954::new);
        // Binds menu types from ModMenus to screen constructors; the remaining four menus are
        // bound further down, after the rune tint provider.
        class_3929.method_17542(ModMenus.COMPANION, CompanionScreen::new);
        class_3929.method_17542(ModMenus.SHOP, ShopScreen::new);
        class_3929.method_17542(ModMenus.ALDEAO_SHOP, AldeaoShopScreen::new);
        class_3929.method_17542(ModMenus.BACKPACK, CompanionBackpackScreen::new);
        class_3929.method_17542(ModMenus.RUNES, CompanionRunesScreen::new);
        // Tinta só na camada 0 das runas; as demais camadas ficam sem cor.
        ColorProviderRegistry.ITEM.register((stack, tintIndex) -> {
            // Any layer other than 0 gets opaque white, 0xFFFFFFFF, the same value returned for
            // stacks that are not a RuneItem.
            if (tintIndex != 0) return 0xFFFFFFFF;
            net.minecraft.class_1792 item = stack.method_7909();
            // Only RuneItem stacks get a derived colour; the provider is registered for every item
            // in ModRunes.ALL, passed as an array.
            if (item instanceof RuneItem runeItem) {
                return runeTintColor(runeItem.family(), runeItem.tier());
            }
            return 0xFFFFFFFF;
        }, ModRunes.ALL.toArray(new net.minecraft.class_1792[0]));
        class_3929.method_17542(ModMenus.RESURRECTION, ResurrectionScreen::new);
        class_3929.method_17542(ModMenus.RNG_SLOT, RngSlotScreen::new);
        class_3929.method_17542(ModMenus.BREW, BrewScreen::new);
        class_3929.method_17542(ModMenus.RECYCLE, RecycleScreen::new);

        // Default key G, in the key.categories.companionai group used by all seven bindings
        // registered here (G, H, V, B, J, K, P).
        openCompanionKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.companionai.open_companion",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G,
                "key.categories.companionai"
        ));

        // G abre o inventário da fada mais próxima; as demais teclas mandam comandos ou abrem telas.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The handler reads the key fields when it runs, so commandCompanionKey and the
            // others, assigned after this registration, must be set before the first tick or the
            // loops would throw. Each while loop repeats as long as method_1436 returns true.
            // Every branch skips when field_1724 is null, which sendDirectedCommand depends on
            // because it dereferences that field.
            while (openCompanionKey.method_1436()) {
                if (client.field_1724 != null) {
                    net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                            com.sytabex.companionai.network.OpenNearestCompanionPayload.INSTANCE);
                }
            }
            while (commandCompanionKey.method_1436()) {
                if (client.field_1724 != null) {
                    sendDirectedCommand(client);
                }
            }
            // The recall payload carries the boolean from method_5715 on the player, read at the
            // tick the key is handled.
            while (recallCompanionsKey.method_1436()) {
                if (client.field_1724 != null) {
                    net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                            new com.sytabex.companionai.network.RecallCompanionsPayload(
                                    client.field_1724.method_5715()));
                }
            }
            while (scatterCompanionsKey.method_1436()) {
                if (client.field_1724 != null) {
                    net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                            com.sytabex.companionai.network.ScatterCompanionsPayload.INSTANCE);
                }
            }
            // The chat history and roster screens open locally with no packet sent to the server.
            while (chatHistoryKey.method_1436()) {
                if (client.field_1724 != null) {
                    client.method_1507(
                            new com.sytabex.companionai.client.gui.CompanionChatHistoryScreen());
                }
            }
            while (rosterKey.method_1436()) {
                if (client.field_1724 != null) {
                    client.method_1507(
                            new com.sytabex.companionai.client.gui.CompanionRosterScreen());
                }
            }
        });

        recallCompanionsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.companionai.recall_companions",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                "key.categories.companionai"
        ));

        // Olhar pra uma ENTIDADE → comando dirigido; olhar pra BLOCO → comando posicional.
        commandCompanionKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.companionai.command_companion",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_V,
                "key.categories.companionai"
        ));

        scatterCompanionsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.companionai.scatter_companions",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                "key.categories.companionai"
        ));

        chatHistoryKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.companionai.chat_history",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_J,
                "key.categories.companionai"
        ));

        rosterKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.companionai.roster",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                "key.categories.companionai"
        ));

        // Falas das fadas: o pacote chega fora da thread do cliente; repassamos ao CompanionHud
        // via context.client().execute.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.sytabex.companionai.network.CompanionSpeechPayload.TYPE, (payload, context) ->
                        context.client().execute(() ->
                                CompanionHud.push(payload.entityId(), payload.line())));

        // CompanionHud draws before PartyFrameHud on every HUD render, so the party frame is
        // painted on top.
        net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.register((gfx, delta) -> {
            CompanionHud.render(gfx, delta);
            PartyFrameHud.render(gfx, delta);
        });

        // Com uma tela aberta, o party frame é desenhado depois do render dela.
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.register((client, screen, w, h) ->
                net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterRender(screen)
                        .register((scr, gfx, mx, my, delta) ->
                                PartyFrameHud.renderOverScreen(gfx, mx, my)));

        partyFrameKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.companionai.party_frame",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_P,
                "key.categories.companionai"
        ));
        // clientTick runs every tick after any toggles, whether or not P was pressed.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (partyFrameKey.method_1436()) PartyFrameHud.toggle(client);
            PartyFrameHud.clientTick(client);
        });

        // Perfis de comportamento (nomes e contagens) sincronizados pelo servidor.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.sytabex.companionai.network.BehaviorProfilesSyncPayload.TYPE,
                (payload, context) -> context.client().execute(() ->
                        com.sytabex.companionai.client.network.CompanionProfilesClient
                                .acceptSync(payload.names(), payload.counts())));

        // Crônica completa de uma fada, entregue à tela de identidade se ela estiver aberta.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                com.sytabex.companionai.network.ChronicleDataPayload.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    // The payload is applied only when the current screen is an IdentityScreen;
                    // otherwise it is dropped, and nothing buffers it.
                    net.minecraft.class_437 cur = context.client().field_1755;
                    if (cur instanceof com.sytabex.companionai.client.gui.IdentityScreen identityScreen) {
                        identityScreen.acceptFullChronicle(payload.entityId(), payload.data());
                    }
                }));

        // Zera o estado de comportamentos ao sair do mundo.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> com.sytabex.companionai.client.network.CompanionProfilesClient.clear());

        // Skin, party frame and HUD settings are loaded once the client has started, after all
        // registrations above.
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            CompanionSkinManager.load();
            PartyFrameHud.load();
            HudSettings.load();
        });
    }

    /**
     * Assigned in onInitializeClient and null until then; the tick handlers read them on every
     * tick.
     */
    private static net.minecraft.class_304 openCompanionKey;
    private static net.minecraft.class_304 commandCompanionKey;
    private static net.minecraft.class_304 recallCompanionsKey;
    private static net.minecraft.class_304 scatterCompanionsKey;
    private static net.minecraft.class_304 chatHistoryKey;
    private static net.minecraft.class_304 rosterKey;

    /** Vê o que a câmera está mirando — ENTIDADE (→ comando dirigido a ela) ou BLOCO
     *  (→ comando posicional) — e envia o pacote correspondente. Vence o alvo mais próximo. */
    private static void sendDirectedCommand(net.minecraft.class_310 client) {
        // Requires field_1724 to be non-null, which every caller checks first. The 48.0 range
        // bounds both the block ray and the entity sweep.
        net.minecraft.class_746 p = client.field_1724;
        double range = 48.0;
        net.minecraft.class_243 eye = p.method_33571();
        net.minecraft.class_243 look = p.method_5828(1.0F);
        // end is the eye position plus the look vector scaled by range, the far point of the aim
        // line.
        net.minecraft.class_243 end = eye.method_1019(look.method_1021(range));

        // Raycast de bloco e varredura de entidades vivas ao longo da mira.
        net.minecraft.class_239 blockHit = p.method_5745(range, 1.0F, false);
        // Only a hit of type field_1332 gets a real distance; any other result sets blockDist to
        // Double.MAX_VALUE, so any entity hit wins the comparison below.
        double blockDist = blockHit.method_17783() == net.minecraft.class_239.class_240.field_1332 ?
                blockHit.method_17784().method_1025(eye) : Double.MAX_VALUE;
        // The search box is built from the player's box and the look vector scaled to range, then
        // widened by 1.0.
        net.minecraft.class_238 box = p.method_5829().method_18804(look.method_1021(range)).method_1014(1.0);
        // Candidates must return false from method_7325, true from method_5863 and method_5805, be
        // class_1309 instances and not the player itself; range * range is passed as the distance
        // bound.
        net.minecraft.class_3966 entityHit = net.minecraft.class_1675.method_18075(
                p, eye, end, box,
                e -> !e.method_7325() && e.method_5863() && e.method_5805() && e instanceof net.minecraft.class_1309 && e != p,
                range * range);

        boolean all = p.method_5715();
        // Both distances come from method_1025 against eye, so they compare like with like. The
        // entity wins only when strictly closer, and a tie sends the block command. The entity
        // packet carries the id from method_5628, field_10980 in the position slot and the all
        // flag.
        if (entityHit != null && entityHit.method_17784().method_1025(eye) < blockDist) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.sytabex.companionai.network.CompanionCommandPayload(
                            true, entityHit.method_17782().method_5628(), net.minecraft.class_2338.field_10980, all));
        } else if (blockHit.method_17783() == net.minecraft.class_239.class_240.field_1332) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.sytabex.companionai.network.CompanionCommandPayload(
                            false, 0, ((net.minecraft.class_3965) blockHit).method_17777(), false));
        }
    }

    /**
     * Cor de tinta de uma runa (para o color provider): o matiz da família escalado por raridade;
     * a LENDÁRIA ainda é puxada ao dourado.
     */
    private static int runeTintColor(RuneFamily family, RuneTier tier) {
        // Example: a family colour of 0x00C84020, that is (200, 64, 32), becomes (130, 42, 21) at
        // COMMON with 0.65; at EPIC, 200 * 1.30 = 260 is clamped to 255.
        int base = family.color(); // matiz puro da família (0x00RRGGBB sem alfa)
        double mult = switch (tier) {
            case COMMON -> 0.65; // mais escura
            case RARE -> 1.00;
            case EPIC -> 1.30;
            case LEGENDARY -> 1.15; // puxada ao dourado abaixo
        };
        // Each channel is taken out with a shift and mask, then scaled, rounded and clamped; any
        // bits above the low 24 in base are ignored.
        int r = clampByte((int) Math.round(((base >> 16) & 0xFF) * mult));
        int g = clampByte((int) Math.round(((base >> 8) & 0xFF) * mult));
        int b = clampByte((int) Math.round((base & 0xFF) * mult));
        if (tier == RuneTier.LEGENDARY) {
            // Mistura 45% da cor com 55% de dourado (255, 210, 74).
            r = clampByte((int) Math.round(r * 0.45 + 255 * 0.55));
            g = clampByte((int) Math.round(g * 0.45 + 210 * 0.55));
            b = clampByte((int) Math.round(b * 0.45 + 74 * 0.55));
        }
        // Alpha is forced to 0xFF, so every returned tint is opaque.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Keeps each channel within 0 to 255, so scaling above 1.0 cannot spill into the neighbouring
     * channel when the channels are packed.
     */
    private static int clampByte(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /** Tecla P: liga/desliga o party frame. */
    private static net.minecraft.class_304 partyFrameKey;
}
