/*
 * Registers the companion entity type, its spawn egg and the resurrection stone as static fields,
 * and then onInitialize wires the rest of the mod to the server: it loads the config, registers
 * attributes and subsystems, adds natural spawns, gives hostile mobs a goal that targets
 * companions, and registers network receivers, creative-tab entries, commands and listeners for
 * combat, death, block breaking and damage. Most receivers follow one pattern: they look up the
 * payload's entity id in the sender's level, require a CompanionEntity that passes method_6171 for
 * the sender within squared distance 256 (16 blocks), and then call one companion method. A
 * payload type must be registered with PayloadTypeRegistry before its receiver is added. The
 * static helpers hold the logic that the lambdas share: ring placement around a home, the spawn
 * restriction, finding the lanceiro for a drain, and particles.
 */
package com.sytabex.companionai;

import com.sytabex.companionai.book.WelcomeBook;
import com.sytabex.companionai.command.CompanionChronicleCommand;
import com.sytabex.companionai.command.CompanionCommand;
import com.sytabex.companionai.command.CompanionGuideCommand;
import com.sytabex.companionai.command.CompanionHelpCommand;
import com.sytabex.companionai.command.CompanionPatrolCommand;
import com.sytabex.companionai.command.CompanionRememberCommand;
import com.sytabex.companionai.command.CompanionScoutCommand;
import com.sytabex.companionai.command.FindCompanionCommand;
import com.sytabex.companionai.component.ModComponents;
import com.sytabex.companionai.config.CompanionConfig;
import com.sytabex.companionai.effect.ModMobEffects;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.EarthGolemEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.entity.SnowGolemEntity;
import com.sytabex.companionai.entity.SpectralTridentEntity;
import com.sytabex.companionai.entity.ai.MobTargetCompanionGoal;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.entity.pseudodeath.PseudoDeathListener;
import com.sytabex.companionai.entity.skill.lethal_guard.LethalGuardDeathListener;
import com.sytabex.companionai.entity.skill.revive.ReviveDeathListener;
import com.sytabex.companionai.entity.skill.totem.TotemDeathListener;
import com.sytabex.companionai.item.ModItems;
import com.sytabex.companionai.item.ResurrectionStoneItem;
import com.sytabex.companionai.memory.BehaviorProfiles;
import com.sytabex.companionai.memory.CompanionDialogue;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.memory.OwnerChronicle;
import com.sytabex.companionai.menu.CompanionBackpackMenu;
import com.sytabex.companionai.menu.CompanionMenu;
import com.sytabex.companionai.menu.CompanionRunesMenu;
import com.sytabex.companionai.menu.ModMenus;
import com.sytabex.companionai.mining.OreCatalog;
import com.sytabex.companionai.mixin.MobAccessor;
import com.sytabex.companionai.network.BehaviorProfilePayload;
import com.sytabex.companionai.network.BehaviorProfilesSyncPayload;
import com.sytabex.companionai.network.ChronicleDataPayload;
import com.sytabex.companionai.network.CompanionCommandPayload;
import com.sytabex.companionai.network.CompanionSpeechPayload;
import com.sytabex.companionai.network.CopyCompanionSettingsPayload;
import com.sytabex.companionai.network.CycleEpithetPayload;
import com.sytabex.companionai.network.OpenCompanionBackpackPayload;
import com.sytabex.companionai.network.OpenCompanionByIdPayload;
import com.sytabex.companionai.network.OpenCompanionRunesPayload;
import com.sytabex.companionai.network.OpenCompanionStoragePayload;
import com.sytabex.companionai.network.OpenNearestCompanionPayload;
import com.sytabex.companionai.network.OreFilterPayload;
import com.sytabex.companionai.network.PotionFilterPayload;
import com.sytabex.companionai.network.RecallCompanionsPayload;
import com.sytabex.companionai.network.RecruitFriendPayload;
import com.sytabex.companionai.network.RecycleFilterPayload;
import com.sytabex.companionai.network.RequestChroniclePayload;
import com.sytabex.companionai.network.ResetCompanionPayload;
import com.sytabex.companionai.network.ScatterCompanionsPayload;
import com.sytabex.companionai.network.SetCompanionClassPayload;
import com.sytabex.companionai.network.SetCompanionModePayload;
import com.sytabex.companionai.network.SetCompanionNamePayload;
import com.sytabex.companionai.network.SetCompanionSkinPayload;
import com.sytabex.companionai.network.SetCompanionTogglePayload;
import com.sytabex.companionai.network.SetHomePayload;
import com.sytabex.companionai.network.SkillUpgradePayload;
import com.sytabex.companionai.network.StationActionPayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.progression.runtime.AutonomousState;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import com.sytabex.companionai.runes.LegendaryRuneDropListener;
import com.sytabex.companionai.runes.ModRunes;
import com.sytabex.companionai.runes.RuneFamily;
import com.sytabex.companionai.runes.RuneTier;
import com.sytabex.companionai.shop.AldeaoShopMenu;
import com.sytabex.companionai.shop.ShopPool;
import com.sytabex.companionai.spawn.CompanionHomes;
import com.sytabex.companionai.spawn.RecruitFriend;
import com.sytabex.companionai.spawn.StarterCompanionSpawner;
import com.sytabex.companionai.station.PortableStation;
import com.sytabex.companionai.station.Recycling;
import com.sytabex.companionai.tag.CompanionTags;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBiomeTags;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1621;
import net.minecraft.class_1657;
import net.minecraft.class_1680;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_3988;
import net.minecraft.class_5354;
import net.minecraft.class_5819;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9169;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CompanionAI - inicializador principal do mod Fabric.
 * <p>
 * Registra entidade, itens, spawn natural, payloads de rede, comandos e
 * os eventos de combate, morte e mineração usados pelos companheiros.
 */
public class CompanionAI implements ModInitializer {

    /**
     * Namespace for every identifier registered here, and the name of the shared logger.
     */
    public static final String MOD_ID = "companionai";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Distância mínima entre companheiros sem dono no spawn natural. */
    public static final int MIN_NATURAL_SPAWN_DISTANCE = 400;
    /** Distância que o aventureiro deve manter do centro do mapa (world spawn). */
    public static final int MIN_SPAWN_DISTANCE_FROM_WORLDSPAWN = 700;

    /**
     * Tipo de entidade do companheiro.
     */
    public static final class_1299<CompanionEntity> COMPANION_ENTITY_TYPE =
            class_2378.method_10230(
                    class_7923.field_41177,
                    class_2960.method_60655(MOD_ID, "companion"),
                    FabricEntityType.Builder
                            .createMob(CompanionEntity::new, class_1311.field_6294,
                                    builder -> builder.spawnRestriction(class_9169.field_48745,
                                            class_2902.class_2903.field_13203,
                                            CompanionAI::companionNaturalSpawnRules))
                            .method_17687(0.6f, 1.8f)
                            .build()
            );

    /** Ovo de spawn do companheiro. */
    public static final class_1792 COMPANION_SPAWN_EGG =
            class_2378.method_10230(
                    class_7923.field_41178,
                    class_2960.method_60655(MOD_ID, "companion_spawn_egg"),
                    new class_1826(COMPANION_ENTITY_TYPE, 0x88CCFF, 0xFFCC44,
                            new class_1792.class_1793())
            );

    /** Pedra da ressurreição. */
    public static final class_1792 RESURRECTION_STONE =
            class_2378.method_10230(
                    class_7923.field_41178,
                    class_2960.method_60655(MOD_ID, "resurrection_stone"),
                    new ResurrectionStoneItem(new class_1792.class_1793()
                            .method_7889(1).method_7894(class_1814.field_8904))
            );

    /** Alcance da drenagem espectral, em blocos, entre o atacante e o lanceiro. */
    private static final float SPECTRAL_DRAIN_RANGE = 12f;
    /** Cura máxima por golpe da drenagem espectral do lanceiro. */
    private static final float SPECTRAL_DRAIN_CAP = 4f;
    /** Alcance de convocação e de comando, em blocos. */
    private static final double RECALL_RANGE = 64.0;

    /** Ponto {@code idx} em anéis quadrados ao redor de {@code base} (mesmo y). 0 = centro. */
    private static class_2338 ringSpotAround(class_2338 base, int idx) {
        // Index 0, or any negative index, returns the base itself. This lets the caller pass a
        // running counter so that the first companion takes the home block.
        if (idx <= 0) return base;
        // Indices 1–8 fall in ring 1, 9–16 in ring 2, and so on: for idx 9, (9+7)/8 = 2.
        int ring = (idx + 7) / 8;
        // Picks one of the eight directions: idx 1 gives slot 0, idx 8 gives slot 7, and idx 9
        // starts again at slot 0 one ring further out.
        int slot = (idx - 1) % 8;
        // The first four pairs are the axis neighbours and the last four are the diagonals. Each
        // ring therefore holds exactly eight spots at distance ring along x and z, and cells
        // between them, such as (2,1), are never used.
        int[] dx = {1, -1, 0, 0, 1, 1, -1, -1};
        int[] dz = {0, 0, 1, -1, 1, -1, 1, -1};
        // Worked example: idx 5 gives ring 1 and slot 4, so the result is base offset by (+1, 0,
        // +1). idx 10 gives ring 2 and slot 1, so the offset is (-2, 0, 0). The y value is left
        // unchanged.
        return base.method_10069(dx[slot] * ring, 0, dz[slot] * ring);
    }

    /** Spawn natural: regras de animal, longe do spawn do mundo e a ≥ {@link #MIN_NATURAL_SPAWN_DISTANCE} de outros companheiros sem dono. */
    private static boolean companionNaturalSpawnRules(class_1299<CompanionEntity> type, class_1936 level,
                                                      class_3730 reason, class_2338 pos, class_5819 random) {
        // The base check from class_1429 runs first. When it rejects the spot, no entity search is
        // done, which keeps the costly query below for spots that would otherwise pass.
        if (!class_1429.method_20663(type, level, reason, pos, random)) return false;
        // Reference point for the keep-away rule: the world spawn position taken from the level
        // properties.
        class_2338 worldSpawn = level.method_8401().method_56126();
        // Only horizontal offsets count, so height difference plays no part in the keep-away test.
        double sdx = pos.method_10263() - worldSpawn.method_10263(), sdz = pos.method_10260() - worldSpawn.method_10260();
        // The squares are compared to avoid a square root: 700² = 490000. A spot 600 east and 300
        // south of spawn gives 360000 + 90000 = 450000, which is less, so it is rejected. The cast
        // to double keeps the product out of int arithmetic.
        if (sdx * sdx + sdz * sdz < MIN_SPAWN_DISTANCE_FROM_WORLDSPAWN * (double) MIN_SPAWN_DISTANCE_FROM_WORLDSPAWN) {
            return false;
        }
        // The search radius is the minimum gap between unowned companions, 400 blocks.
        double r = MIN_NATURAL_SPAWN_DISTANCE;
        // The distance test below measures from the centre of the candidate block.
        double cx = pos.method_10263() + 0.5, cy = pos.method_10264() + 0.5, cz = pos.method_10260() + 0.5;
        // The box reaches 400 blocks horizontally but only 128 vertically, so a companion more
        // than 128 blocks above or below is not seen at all.
        class_238 box = new class_238(pos).method_1009(r, 128, r);
        // The squared radius is 160000. The box is a cube, so its corners lie beyond 400 blocks;
        // this spherical test drops those.
        double sq = r * r;
        // Spawning is allowed only when no companion that fails method_6181 (unowned, per the
        // Javadoc) lies within the sphere. Owned companions never block a natural spawn.
        return level.method_8390(CompanionEntity.class, box,
                other -> !other.method_6181() && other.method_5649(cx, cy, cz) < sq).isEmpty();
    }

    /**
     * Runs once at mod load. Config is loaded before any registration that may read it, and each
     * payload type is registered before its receiver. The two AFTER_KILLED_OTHER_ENTITY listeners
     * both run on every kill, in the order they are registered.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("Inicializando CompanionAI...");

        // 1. Configuração
        CompanionConfig.load();

        // 2. Atributos da entidade
        FabricDefaultAttributeRegistry.register(COMPANION_ENTITY_TYPE, CompanionEntity.createAttributes());

        // 3. Registros de menus, componentes, itens e demais sistemas
        ModMenus.register();
        ModComponents.register();
        ModItems.register();
        ModRunes.register();
        ModMobEffects.register();
        WelcomeBook.register();
        CompanionHomes.register();
        OwnerChronicle.register();
        BehaviorProfiles.register();
        RecruitFriend.register();

        // 5.1 Spawn natural em biomas selecionados e nas tags de planície, savana, taiga, neve e deserto.
        BiomeModifications.addSpawn(
                BiomeSelectors.includeByKey(
                                class_1972.field_9451,
                                class_1972.field_9455,
                                class_1972.field_9449,
                                class_1972.field_35117,
                                class_1972.field_9420,
                                class_1972.field_9424)
                        .or(BiomeSelectors.tag(ConventionalBiomeTags.IS_PLAINS))
                        .or(BiomeSelectors.tag(ConventionalBiomeTags.IS_SAVANNA))
                        .or(BiomeSelectors.tag(ConventionalBiomeTags.IS_TAIGA))
                        .or(BiomeSelectors.tag(ConventionalBiomeTags.IS_SNOWY))
                        .or(BiomeSelectors.tag(ConventionalBiomeTags.IS_DESERT)),
                class_1311.field_6294, COMPANION_ENTITY_TYPE, 6, 1, 1);

        // 5.2 Companheiro inicial.
        StarterCompanionSpawner.register();

        // 5.4 Mobs hostis (exceto neutros e slimes) também passam a mirar companheiros.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Fires for every entity load on the server, including reloads from disk, so each
            // loaded instance that is a class_1308 and a class_1569, but neither a class_5354 nor
            // a class_1621, gets one MobTargetCompanionGoal at priority 2. The goal is added
            // through the MobAccessor mixin because the target selector has no public getter here.
            if (entity instanceof class_1308 mob
                    && mob instanceof class_1569
                    && !(mob instanceof class_5354)
                    && !(mob instanceof class_1621)) {
                ((MobAccessor) mob).getTargetSelector().method_6277(2, new MobTargetCompanionGoal(mob));
            }
        });

        // 5.5 Carrega o catálogo da loja ao iniciar o servidor; o catálogo de minérios é invalidado a cada carga de tags.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> ShopPool.loadFromResources(server.method_34864()));
        // The second argument, which tells whether the load happened on a client, is ignored, so
        // every tag reload on either side throws away the cached ore catalog.
        CommonLifecycleEvents.TAGS_LOADED.register((registries, client) -> OreCatalog.invalidate());

        // 6. Network payloads
        PayloadTypeRegistry.playC2S().register(SetCompanionModePayload.TYPE, SetCompanionModePayload.STREAM_CODEC);
        // Registered only for server-to-client traffic: the server sends speech to clients, and no
        // server receiver exists for it.
        PayloadTypeRegistry.playS2C().register(CompanionSpeechPayload.TYPE, CompanionSpeechPayload.STREAM_CODEC);

        // 7. Handlers servidor
        ServerPlayNetworking.registerGlobalReceiver(SetCompanionModePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // The id is resolved only in the sender's own level, so a companion in another
            // dimension is never found and the request is silently dropped.
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                // Guard: só o dono pode trocar o modo.
                if (!companion.method_6171(player)) return;
                // Dono a até 16 blocos do companheiro.
                if (player.method_5858(companion) > 256) return;

                // The mode name comes from the client as a string and is turned into a
                // CompanionMode by fromName before use.
                CompanionMode newMode = CompanionMode.fromName(payload.mode());
                // Guard mode anchors on the companion's current block position, not the player's.
                // The post is written before setMode runs, so the new mode already has it.
                if (newMode == CompanionMode.GUARD) {
                    companion.setGuardPos(companion.method_24515());
                }
                companion.setMode(newMode);
            }
        });

        // 7.0 Épiteto cosmético: cicla o título exibido ou volta ao automático.
        PayloadTypeRegistry.playC2S().register(CycleEpithetPayload.TYPE, CycleEpithetPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(CycleEpithetPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // cycleEpithet returns the translation key now in use. An empty key means no title
                // is shown, and the "none" key is displayed in its place.
                String key = companion.cycleEpithet(payload.resetToAuto());
                class_2561 title = key.isEmpty()
                        ? class_2561.method_43471("companionai.epithet.none")
                        : class_2561.method_43471(key);
                // The message key depends on whether the client asked to return to automatic or to
                // cycle, and the chosen title is passed as the argument.
                player.method_7353(class_2561.method_43469(
                        payload.resetToAuto() ? "companionai.epithet.auto_set" : "companionai.epithet.set",
                        title), true);
            }
        });

        // 7.0a Skin cosmética manual (seta do menu): cicla a skin para frente/trás.
        PayloadTypeRegistry.playC2S().register(SetCompanionSkinPayload.TYPE, SetCompanionSkinPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SetCompanionSkinPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // Any negative direction steps back by one; zero or positive steps forward by one.
                // Larger values never skip variants.
                companion.cycleSkinVariant(payload.direction() < 0 ? -1 : 1);
            }
        });

        // 7a. Payloads de armazém e de classe (handlers registrados mais abaixo).
        PayloadTypeRegistry.playC2S().register(OpenCompanionStoragePayload.TYPE, OpenCompanionStoragePayload.STREAM_CODEC);
        // Only the type is registered here; its receiver is added further down. The same goes for
        // the storage payload registered just above.
        PayloadTypeRegistry.playC2S().register(SetCompanionClassPayload.TYPE, SetCompanionClassPayload.STREAM_CODEC);

        // 8. Runas: abrir menu.
        // 9. Companion backpack (mochila de itens do companheiro).
        PayloadTypeRegistry.playC2S().register(OpenCompanionRunesPayload.TYPE, OpenCompanionRunesPayload.STREAM_CODEC);
        // Opens the rune menu for the owner within 16 blocks; the menu class receives both the
        // player and the companion.
        ServerPlayNetworking.registerGlobalReceiver(OpenCompanionRunesPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                CompanionRunesMenu.open(player, companion);
            }
        });
        PayloadTypeRegistry.playC2S().register(OpenCompanionBackpackPayload.TYPE, OpenCompanionBackpackPayload.STREAM_CODEC);
        // Same guard as the rune menu, opening the companion's backpack menu instead.
        ServerPlayNetworking.registerGlobalReceiver(OpenCompanionBackpackPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                CompanionBackpackMenu.open(player, companion);
            }
        });
        // 9a. Recrutar amigo.
        PayloadTypeRegistry.playC2S().register(RecruitFriendPayload.TYPE, RecruitFriendPayload.STREAM_CODEC);
        // Recruitment is delegated to RecruitFriend with the owner and the companion already
        // checked for range.
        ServerPlayNetworking.registerGlobalReceiver(RecruitFriendPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                RecruitFriend.recruit(player, companion);
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(SetCompanionClassPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // An unknown class id yields an empty Optional and the request does nothing.
                CompanionClass.tryFromId(payload.classId()).ifPresent(cls -> {
                    // Especialização: só a partir de aprendiz e do nível 10.
                    if (cls == CompanionClass.APPRENTICE) return; // aprendiz não é especialização
                    // A companion can be specialized only once: after it leaves APPRENTICE, every
                    // later class request is dropped here.
                    if (companion.getCompanionClass() != CompanionClass.APPRENTICE) return; // já especializado
                    // The level gate comes from ProgressionConfig. A companion below
                    // CLASS_CHOICE_LEVEL keeps APPRENTICE and gets no reply.
                    if (companion.getLevel() < ProgressionConfig.CLASS_CHOICE_LEVEL) return; // nível insuficiente
                    companion.setCompanionClass(cls);
                });
            }
        });

        // 7d. Renascer: reinicia o companheiro.
        PayloadTypeRegistry.playC2S().register(ResetCompanionPayload.TYPE, ResetCompanionPayload.STREAM_CODEC);
        // renascer is called only after the same owner and 16-block checks as the other companion
        // actions.
        ServerPlayNetworking.registerGlobalReceiver(ResetCompanionPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                companion.renascer();
            }
        });

        // 7b. Toggles: validados no servidor (dono + proximidade)
        // para não confiar em mensagem do cliente.
        PayloadTypeRegistry.playC2S().register(SetCompanionTogglePayload.TYPE, SetCompanionTogglePayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SetCompanionTogglePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // The toggle name is matched exactly and is case-sensitive. Most branches copy
                // payload.value(); "craft", "craft_armor" and "follow_range" advance a cycle and
                // ignore the value.
                switch (payload.toggle()) {
                    case "chop" -> companion.setChopEnabled(payload.value());
                    case "kill_hostile" -> companion.setKillHostileInFollow(payload.value());
                    case "kill_animal" -> companion.setKillAnimalInFollow(payload.value());
                    case "craft" -> companion.cycleCraftToolsMode();
                    case "craft_armor" -> companion.cycleCraftArmorMode();
                    case "place_torch" -> companion.setPlaceTorchEnabled(payload.value());
                    case "smelt_ore" -> companion.setSmeltOreEnabled(payload.value());
                    case "auto_collect" -> companion.setAutoCollectEnabled(payload.value());
                    case "store_in_chests" -> companion.setStoreInChestsEnabled(payload.value());
                    case "mine" -> companion.setMineEnabled(payload.value());
                    case "dig_to_ore" -> companion.setDigToOreEnabled(payload.value());
                    case "recycle_auto" -> companion.setRecycleAutoEnabled(payload.value());
                    case "follow_range" -> companion.cycleFollowRange();
                    case "fish" -> companion.setVillagerFishEnabled(payload.value());
                    case "animal_care" -> companion.setAnimalCareEnabled(payload.value());
                    case "self_enchant" -> companion.setSelfEnchantEnabled(payload.value());
                    // Autônomo: inicia ou encerra o modo autônomo (exige a habilidade).
                    case "autonomous" -> {
                        // Without MINER_AUTONOMOUS the companion only tells the player it is
                        // locked. With it, the same message flips between start and stop depending
                        // on whether the state is IDLE, and payload.value() plays no part.
                        if (!companion.hasSkill(Skill.MINER_AUTONOMOUS)) {
                            CompanionEntity.speakTo(companion, player,
                                    class_2561.method_43471("companionai.voice.autonomous_locked"));
                        } else if (companion.getAutonomousState() == AutonomousState.IDLE) {
                            companion.startAutonomous();
                            CompanionEntity.speakTo(companion, player,
                                    class_2561.method_43471("companionai.voice.autonomous_start"));
                        } else {
                            companion.stopAutonomous();
                            CompanionEntity.speakTo(companion, player,
                                    class_2561.method_43471("companionai.voice.autonomous_return"));
                        }
                    }
                    // "vis:<SLOT>" = liga/desliga os itens equipados naquele slot na renderização
                    default -> {
                        // Any unmatched toggle lands here. Names without the "vis:" prefix do
                        // nothing.
                        String t = payload.toggle();
                        if (t.startsWith("vis:")) {
                            // What follows the prefix must be an exact constant name of
                            // class_1304, such as the screen sends it.
                            String slotName = t.substring("vis:".length());
                            // valueOf throws IllegalArgumentException for an unknown or wrongly
                            // cased name. The catch swallows it, so a bad slot leaves visibility
                            // unchanged.
                            try {
                                companion.setEquipVisible(
                                        class_1304.valueOf(slotName), payload.value()); // the constant name as the screen sends it
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                }
            }
        });

        // 7d. Dono trocou de dimensão.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register(
                CompanionEntity::onOwnerChangedDimension);

        // 7e. Perfis de comportamento: salvar, aplicar e renomear perfis de toggles.
        PayloadTypeRegistry.playC2S().register(BehaviorProfilePayload.TYPE, BehaviorProfilePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(BehaviorProfilesSyncPayload.TYPE, BehaviorProfilesSyncPayload.STREAM_CODEC);
        // Profiles are stored per player, not per companion, so any of the player's companions can
        // load a profile saved from another.
        ServerPlayNetworking.registerGlobalReceiver(BehaviorProfilePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            int slot = payload.slot();
            // Only slots 0 to 3 exist. An out-of-range slot is dropped with no sync reply.
            if (slot < 0 || slot >= 4) return;
            BehaviorProfiles profiles = BehaviorProfiles.get(player);
            switch (payload.action()) {
                // save and apply need a reachable companion that the sender owns. A failed guard
                // returns from the whole lambda, so no sync is sent for that request.
                case "save", "apply" -> {
                    class_1297 entity = player.method_51469().method_8469(payload.entityId());
                    if (!(entity instanceof CompanionEntity companion)) return;
                    if (!companion.method_6171(player)) return;
                    if (player.method_5858(companion) > 256) return;
                    // An empty custom name falls back to a numbered default label. The slot is
                    // shown as slot + 1, so slot 0 appears as profile 1.
                    String custom = profiles.nameOf(slot);
                    class_2561 profileName = custom.isEmpty()
                            ? class_2561.method_43469("companionai.gui.profile_default", slot + 1)
                            : class_2561.method_43470(custom);
                    if ("save".equals(payload.action())) {
                        profiles.save(slot, companion);
                        CompanionEntity.speakTo(companion, player,
                                class_2561.method_43469("companionai.voice.profile_saved", profileName));
                    } else if (profiles.apply(slot, companion)) {
                        CompanionEntity.speakTo(companion, player,
                                class_2561.method_43469("companionai.voice.profile_applied", profileName));
                    } else {
                        CompanionEntity.speakTo(companion, player,
                                class_2561.method_43471("companionai.voice.profile_empty"));
                    }
                }
                // Renaming needs no companion, so it works without any entity in range.
                case "rename" -> profiles.rename(slot, payload.name());
                // Does nothing on purpose, so control falls through to the sync below; the client
                // uses this to fetch the current names and counts.
                case "request" -> {
                }
                default -> {
                    // An unknown action returns before the sync, so the client gets no reply.
                    return;
                }
            }
            // After any accepted action, all four slots' names and counts are sent back in slot
            // order, keeping the client list complete even when only one slot changed.
            List<String> names = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                names.add(profiles.nameOf(i));
                counts.add(profiles.countOf(i));
            }
            ServerPlayNetworking.send(player, new BehaviorProfilesSyncPayload(names, counts));
        });

        // 7f. Copiar configurações: copia os toggles de uma entidade para outra, ambas do jogador/proprietário.
        PayloadTypeRegistry.playC2S().register(CopyCompanionSettingsPayload.TYPE, CopyCompanionSettingsPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(CopyCompanionSettingsPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // Copying a companion onto itself is rejected before any lookup.
            if (payload.sourceId() == payload.targetId()) return;
            class_1297 src = player.method_51469().method_8469(payload.sourceId());
            class_1297 dst = player.method_51469().method_8469(payload.targetId());
            if (!(src instanceof CompanionEntity source) || !(dst instanceof CompanionEntity target)) return;
            if (!source.method_6171(player) || !target.method_6171(player)) return;
            // Both companions must be within 32 blocks (squared 1024), a looser reach than the 16
            // blocks the other handlers use.
            if (player.method_5858(source) > 32 * 32 || player.method_5858(target) > 32 * 32) return;
            BehaviorProfiles.copyToggles(source, target);
            // The confirmation is spoken by the target and names the source by its display name.
            CompanionEntity.speakTo(target, player,
                    class_2561.method_43469("companionai.voice.settings_copied",
                            source.method_5477().getString()));
        });

        // 7b. Filtro de minérios que ele tenta minerar.
        PayloadTypeRegistry.playC2S().register(OreFilterPayload.TYPE, OreFilterPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(OreFilterPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // The "*" key is checked before per-ore keys, so no ore can use that key.
                if ("*".equals(payload.oreKey())) {
                    // "*" = atalho do botão Tudo/Nenhum.
                    if (payload.allowed()) companion.allowAllOreTypes();
                    else companion.denyAllOreTypes();
                } else {
                    // The companion stores a deny flag, so "allowed" is negated: allowed true
                    // clears the denial for that ore.
                    companion.setOreTypeDenied(payload.oreKey(), !payload.allowed());
                }
            }
        });

        // 7b. Filtro de poções e opções de preparo (espelha OreFilterPayload).
        PayloadTypeRegistry.playC2S().register(PotionFilterPayload.TYPE, PotionFilterPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(PotionFilterPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // The two "@" keys are options rather than potions and are checked before "*" and
                // the per-potion keys, so a potion key that began with "@" and matched one of them
                // would never reach setPotionAllowed.
                if ("@enabled".equals(payload.potionKey())) {
                    companion.setBrewingEnabled(payload.allowed());
                } else if ("@upgrade".equals(payload.potionKey())) {
                    companion.setBrewUpgradeEnabled(payload.allowed());
                } else if ("*".equals(payload.potionKey())) {
                    // "*" = atalho do botão Tudo/Nenhum.
                    if (payload.allowed()) companion.allowAllPotions();
                    else companion.denyAllPotions();
                } else {
                    companion.setPotionAllowed(payload.potionKey(), payload.allowed());
                }
            }
        });

        // 7c. Nome próprio (vazio = remove o nome).
        PayloadTypeRegistry.playC2S().register(SetCompanionNamePayload.TYPE, SetCompanionNamePayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SetCompanionNamePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // Trimming happens before the length cap, so surrounding spaces do not use up
                // characters, and a name made only of spaces becomes empty.
                String name = payload.name().trim();
                // Names longer than MAX_LEN are cut short instead of refused.
                if (name.length() > SetCompanionNamePayload.MAX_LEN) name = name.substring(0, SetCompanionNamePayload.MAX_LEN);
                // An empty name clears the custom name and passes false to method_5880; a
                // non-empty one sets it as literal text and passes true.
                if (name.isEmpty()) {
                    companion.method_5665(null);
                    companion.method_5880(false);
                } else {
                    companion.method_5665(class_2561.method_43470(name));
                    companion.method_5880(true);
                }
            }
        });

        // 7d. Abre o menu do companheiro próprio mais próximo do jogador (até 24 blocos).
        PayloadTypeRegistry.playC2S().register(OpenNearestCompanionPayload.TYPE, OpenNearestCompanionPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(OpenNearestCompanionPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            CompanionEntity best = null;
            double bestD = Double.MAX_VALUE;
            // Only companions that pass method_5805 and method_6171 inside a box 24 blocks around
            // the player's bounding box are considered. Downed companions are not excluded here,
            // unlike in the command handlers.
            for (CompanionEntity c : player.method_51469().method_8390(
                    CompanionEntity.class, player.method_5829().method_1014(24),
                    e -> e.method_5805() && e.method_6171(player))) {
                // The comparison uses squared distance to the player. With a strict less-than, the
                // first companion found wins a tie.
                double d = player.method_5858(c);
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            // No owned companion nearby: the player gets a message and no menu opens.
            if (best == null) {
                player.method_7353(class_2561.method_43471("companionai.recall.none_nearby"), true);
                return;
            }
            CompanionMenu.open(player, best);
        });

        // 7d0. Abrir menu do companheiro ESPECÍFICO apontado (localizador).
        PayloadTypeRegistry.playC2S().register(OpenCompanionByIdPayload.TYPE, OpenCompanionByIdPayload.STREAM_CODEC);
        // Used when the client already knows which companion it wants. The target must pass
        // method_5805 and ownership and be within 32 blocks (squared 1024); otherwise nothing
        // happens and no message is sent.
        ServerPlayNetworking.registerGlobalReceiver(OpenCompanionByIdPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 e = player.method_51469().method_8469(payload.entityId());
            if (e instanceof CompanionEntity c && c.method_5805() && c.method_6171(player)
                    && player.method_5858(c) <= 32 * 32) {
                CompanionMenu.open(player, c);
            }
        });

        // 7d2. Comandar: o jogador aponta um alvo e manda atacar/ir/ativar.
        PayloadTypeRegistry.playC2S().register(CompanionCommandPayload.TYPE, CompanionCommandPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(CompanionCommandPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1309 targetEntity = null;
            class_243 targetPoint;
            // An entity order needs a class_1309 that passes method_5805; anything else drops the
            // whole command.
            if (payload.entityTarget()) {
                class_1297 e = player.method_51469().method_8469(payload.entityId());
                if (!(e instanceof class_1309 living) || !living.method_5805()) return;
                targetEntity = living;
                targetPoint = living.method_19538();
            } else {
                // A block order is dropped when method_8477 returns false for the position.
                if (!player.method_51469().method_8477(payload.pos())) return;
                // The order point is the centre of the block, which is later used to pick the
                // nearest executor.
                targetPoint = class_243.method_24953(payload.pos());
            }
            // The order point must be within 64 blocks of the player (squared 4096) for both
            // entity and block orders.
            if (player.method_19538().method_1025(targetPoint) > RECALL_RANGE * RECALL_RANGE) return;
            // Ataque em grupo: TODOS os seus companheiros engajam o alvo.
            if (payload.all() && targetEntity != null) {
                class_1309 tgt = targetEntity;
                int engaged = 0;
                for (CompanionEntity c : player.method_51469().method_8390(
                        CompanionEntity.class, player.method_5829().method_1014(RECALL_RANGE),
                        e -> e.method_5805() && e.method_6171(player) && !e.isDowned())) {
                    // Ally filter: an allied companion, any class_3988, the player, a class_1321
                    // owned by the player, or an allied summon. An ally is skipped per companion,
                    // so a group order on an ally engages nobody and reports zero.
                    boolean ally = (tgt instanceof CompanionEntity tc && c.isAlliedCompanion(tc))
                            || tgt instanceof class_3988 || tgt == player
                            || (tgt instanceof class_1321 pet
                                && pet.method_6171(player))
                            || c.isAlliedSummon(tgt);
                    if (ally) continue;
                    c.commandAttack(tgt);
                    engaged++;
                    // Each companion that takes the order gets its own marker particles, so the
                    // player sees who responded.
                    markCommandExecutor(player.method_51469(), c);
                }
                // Particles at the target appear only when at least one companion engaged. They
                // are placed at 60% of the target's height.
                if (engaged > 0) {
                    player.method_51469().method_14199(class_2398.field_11205,
                            tgt.method_23317(), tgt.method_23318() + tgt.method_17682() * 0.6, tgt.method_23321(),
                            12, 0.35, 0.35, 0.35, 0.05);
                }
                // The engaged count is passed in both cases; the "none nearby" key simply receives
                // 0.
                player.method_7353(class_2561.method_43469(
                        engaged > 0 ? "companionai.command.all_engaged" : "companionai.recall.none_nearby",
                        engaged), true);
                return;
            }
            // Quem executa: o seu companheiro vivo mais próximo do ponto/alvo da ordem (até RECALL_RANGE).
            CompanionEntity executor = null;
            double bestD = Double.MAX_VALUE;
            for (CompanionEntity c : player.method_51469().method_8390(
                    CompanionEntity.class, player.method_5829().method_1014(RECALL_RANGE),
                    e -> e.method_5805() && e.method_6171(player) && !e.isDowned())) {
                double d = c.method_19538().method_1025(targetPoint);
                if (d < bestD) {
                    bestD = d;
                    executor = c;
                }
            }
            // No eligible companion: the player is told and nothing else happens.
            if (executor == null) {
                player.method_7353(class_2561.method_43471("companionai.recall.none_nearby"), true);
                return;
            }
            // A block order activates blocks tagged SWITCHES and otherwise becomes a move to that
            // block.
            if (targetEntity == null) {
                // Alvo-bloco: interruptor = ATIVA; outro bloco = IR até ele.
                if (player.method_51469().method_8320(payload.pos())
                        .method_26164(CompanionTags.SWITCHES)) {
                    executor.commandActivateSwitch(payload.pos());
                } else {
                    executor.commandMoveTo(payload.pos());
                }
                markCommandExecutor(player.method_51469(), executor);
                return;
            }
            // Nunca manda atacar seu próprio time (aliado).
            boolean ally = (targetEntity instanceof CompanionEntity tc && executor.isAlliedCompanion(tc))
                    || targetEntity instanceof class_3988 || targetEntity == player
                    || targetEntity instanceof class_1321 pet
                    && pet.method_6171(player)
                    || executor.isAlliedSummon(targetEntity);
            // When the target is an ally, the chosen executor refuses instead of another companion
            // being tried.
            if (ally) {
                executor.refuseCommand();
                return;
            }
            // The attack goes to one companion only; the target is then marked with particles at
            // 60% of its height.
            executor.commandAttack(targetEntity);
            markCommandExecutor(player.method_51469(), executor);
            player.method_51469().method_14199(class_2398.field_11205,
                    targetEntity.method_23317(), targetEntity.method_23318() + targetEntity.method_17682() * 0.6,
                    targetEntity.method_23321(),
                    12, 0.35, 0.35, 0.35, 0.05);
        });

        // 7c. Convocar: companheiros em modo seguir num raio de RECALL_RANGE voltam ao jogador
        // (via CompanionEntity#recallTo). Com home, vão guardar a casa marcada.
        PayloadTypeRegistry.playC2S().register(RecallCompanionsPayload.TYPE, RecallCompanionsPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(RecallCompanionsPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // Home mode needs a home attached to the player; without one the player is told and
            // nothing moves.
            if (payload.home()) {
                // Retorno à base: os companheiros ficam de guarda em anéis ao redor da casa marcada.
                CompanionHomes.HomePos home = player.getAttached(CompanionHomes.HOME);
                if (home == null) {
                    player.method_7353(class_2561.method_43471("companionai.home.missing"), true);
                    return;
                }
                // The home's dimension is resolved on the server; if that level is not loaded or
                // does not exist, the request ends silently.
                class_3218 homeLevel = player.method_5682()
                        .method_3847(home.dimension());
                if (homeLevel == null) return;
                // Na mesma dimensão: raio amplo ao redor do jogador. Em
                // dimensão diferente: os que estão nos arredores da casa.
                class_238 searchBox = player.method_51469() == homeLevel
                        ? player.method_5829().method_1014(RECALL_RANGE * 6)
                        : new class_238(home.pos()).method_1014(256);
                int sent = 0;
                for (CompanionEntity c : homeLevel.method_8390(
                        CompanionEntity.class, searchBox,
                        e -> e.method_5805() && e.method_6171(player) && !e.isDowned())) {
                    // The counter doubles as the ring index: the first companion gets the home
                    // block, the next eight ring 1, then ring 2, so companions spread out and do
                    // not stack on one spot.
                    class_2338 spot = ringSpotAround(home.pos(), sent);
                    // The guard post is set before the mode and the movement, so guard mode starts
                    // with the ring spot already assigned.
                    c.setGuardPos(spot);
                    c.setMode(CompanionMode.GUARD);
                    c.recallToPoint(spot);
                    sent++;
                }
                player.method_7353(sent > 0
                        ? class_2561.method_43469("companionai.home.sent", sent)
                        : class_2561.method_43471("companionai.home.none"), true);
                return;
            }
            // A plain recall only affects FOLLOW-mode companions within 64 blocks; companions in
            // guard or other modes stay put.
            int recalled = 0;
            for (CompanionEntity c : player.method_51469().method_8390(
                    CompanionEntity.class, player.method_5829().method_1014(RECALL_RANGE),
                    e -> e.method_5805() && e.method_6171(player) && !e.isDowned()
                            && e.getMode() == CompanionMode.FOLLOW)) {
                c.recallTo(player);
                recalled++;
            }
            player.method_7353(class_2561.method_43469(
                    recalled > 0 ? "companionai.recall.done" : "companionai.recall.none", recalled), true);
        });

        // 7d. Marcar a casa: grava o ponto atual do jogador como base dos companheiros.
        PayloadTypeRegistry.playC2S().register(SetHomePayload.TYPE, SetHomePayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SetHomePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // The home stores the player's current dimension key and block position, replacing any
            // earlier home.
            CompanionHomes.HomePos home = new CompanionHomes.HomePos(
                    player.method_51469().method_27983(), player.method_24515());
            player.setAttached(CompanionHomes.HOME, home);
            // The biome category at the new home is also written to the owner's chronicle.
            OwnerChronicle.get(player).setHomeBiome(CompanionDialogue.biomeCategory(player.method_37908(), player.method_24515()));
            // Confirms with the stored x, y, z; the false argument sends it as a normal message
            // rather than the way the range replies use true.
            player.method_7353(class_2561.method_43469("companionai.home.set",
                    home.pos().method_10263(), home.pos().method_10264(), home.pos().method_10260()), false);
        });

        // 7e. Espalhar: companheiros do jogador a até 6 blocos se afastam e deixam a área livre.
        PayloadTypeRegistry.playC2S().register(ScatterCompanionsPayload.TYPE, ScatterCompanionsPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(ScatterCompanionsPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            int scattered = 0;
            for (CompanionEntity c : player.method_51469().method_8390(
                    CompanionEntity.class, player.method_5829().method_1014(6.0),
                    e -> e.method_5805() && e.method_6171(player) && !e.isDowned() && !e.method_24345())) {
                // The away vector points from the player to the companion, with y set to zero so
                // the move stays level.
                class_243 away = c.method_19538().method_1020(player.method_19538());
                away = new class_243(away.field_1352, 0, away.field_1350);
                // When the companion stands almost exactly above or below the player (squared
                // horizontal offset under 0.001), the direction is undefined, so a random angle
                // from the companion's own random source is used.
                if (away.method_1027() < 0.001) {
                    double ang = c.method_59922().method_43058() * Math.PI * 2.0;
                    away = new class_243(Math.cos(ang), 0, Math.sin(ang));
                }
                // Scaled to exactly 3 blocks. A companion at player + (1, 0, 1) goes to its own
                // position + (2.12, 0, 2.12), since the normalized (0.707, 0, 0.707) times 3 gives
                // that.
                away = away.method_1029().method_1021(3.0);
                // The destination is turned into a block position and issued as an ordinary move
                // order.
                c.commandMoveTo(class_2338.method_49638(c.method_19538().method_1019(away)));
                scattered++;
            }
            player.method_7353(class_2561.method_43469(
                    scattered > 0 ? "companionai.scatter.done" : "companionai.scatter.none", scattered), true);
        });

        // 10. Compra de upgrade de habilidade (skillOrdinal -1 = redistribuir).
        PayloadTypeRegistry.playC2S().register(SkillUpgradePayload.TYPE, SkillUpgradePayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SkillUpgradePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // -1 is the sentinel for a full respec and is checked before the range checks,
                // which would otherwise reject it.
                if (payload.skillOrdinal() == -1) {
                    companion.respecUpgrades();
                    return;
                }
                // The ordinals index the enum value arrays, so they depend on declaration order in
                // Skill and SkillUpgrades.Path.
                Skill[] skills = Skill.values(); SkillUpgrades.Path[] paths = SkillUpgrades.Path.values();
                // Out-of-range ordinals are dropped silently, so a crafted payload cannot index
                // past either array.
                if (payload.skillOrdinal() < 0 || payload.skillOrdinal() >= skills.length) return;
                if (payload.pathOrdinal() < 0 || payload.pathOrdinal() >= paths.length) return;
                companion.buyUpgrade(skills[payload.skillOrdinal()], paths[payload.pathOrdinal()]);
            }
        });

        // 11. Filtro de reciclagem ("*" = todos/nenhum).
        PayloadTypeRegistry.playC2S().register(RecycleFilterPayload.TYPE, RecycleFilterPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(RecycleFilterPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                // Allowing "*" walks the whole item registry and marks each item that
                // Recycling.inScope accepts, stored by its registry id string. Denying "*" clears
                // the list. The work grows with the size of the item registry.
                if ("*".equals(payload.itemKey())) {
                    if (payload.allowed()) {
                        for (class_1792 item : class_7923.field_41178) {
                            if (Recycling.inScope(new class_1799(item))) companion.setRecycleAllowed(class_7923.field_41178.method_10221(item).toString(), true);
                        }
                    } else {
                        companion.clearRecycleAllowed();
                    }
                } else {
                    // A single key is stored as sent, with no check that it names a real or
                    // in-scope item.
                    companion.setRecycleAllowed(payload.itemKey(), payload.allowed());
                }
            }
        });
        // 12. Crônica do companheiro enviada ao cliente.
        PayloadTypeRegistry.playC2S().register(RequestChroniclePayload.TYPE, RequestChroniclePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(ChronicleDataPayload.TYPE, ChronicleDataPayload.STREAM_CODEC);
        // Only the 16-block range is checked, with no owner test, so any nearby player can read
        // this companion's chronicle.
        ServerPlayNetworking.registerGlobalReceiver(RequestChroniclePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (player.method_5858(companion) > 256) return;
                // The reply carries the companion's entity id so the client can match the data to
                // the screen that asked.
                ServerPlayNetworking.send(player,
                        new ChronicleDataPayload(companion.method_5628(), companion.fullChronicleData()));
            }
        });

        // 13. Estação portátil: abre um serviço ou tenta desbloqueá-lo.
        PayloadTypeRegistry.playC2S().register(StationActionPayload.TYPE, StationActionPayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(StationActionPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                PortableStation.Service service = null;
                // Services are matched by their string id with a linear scan; an unknown id leaves
                // service null and the request is ignored.
                for (PortableStation.Service s : PortableStation.Service.values()) {
                    if (s.getId().equals(payload.service())) {
                        service = s;
                        break;
                    }
                }
                if (service == null) return;
                // Only "unlock" attempts an unlock; every other action string opens the service.
                if ("unlock".equals(payload.action())) {
                    companion.attemptStationUnlock(service);
                } else {
                    companion.openStationService(service, player);
                }
            }
        });

        // 12. Armazéns pelo botão do menu: baú de minérios (Minerador) ou loja do Aldeão.
        ServerPlayNetworking.registerGlobalReceiver(OpenCompanionStoragePayload.TYPE,
                (payload, context) -> {
            // Storage access depends on class and skill; a request that fails either check, or
            // names an unknown storage, gets no reply.
            class_3222 player = context.player();
            class_1297 entity = player.method_51469().method_8469(payload.entityId());
            if (entity instanceof CompanionEntity companion) {
                if (!companion.method_6171(player)) return;
                if (player.method_5858(companion) > 256) return;
                String storage = payload.storage();
                // The ore chest needs the MINER class with MINER_ORE_CHEST.
                if ("ORE_CHEST".equals(storage)) {
                    if (companion.getCompanionClass() == CompanionClass.MINER
                            && companion.hasSkill(Skill.MINER_ORE_CHEST)) {
                        companion.openOreChest(player);
                    }
                } else if ("ALDEAO_CHEST".equals(storage)) {
                    // The shop needs the VILLAGER class with VILLAGER_HARVEST_BASIC.
                    if (companion.getCompanionClass() == CompanionClass.VILLAGER
                            && companion.hasSkill(Skill.VILLAGER_HARVEST_BASIC)) {
                        AldeaoShopMenu.open(player, companion);
                    }
                }
            }
        });

        // 14. Ovo de spawn no inventário criativo (aba de ovos)
        // 15. Runas, mochila e pedra da ressurreição no inventário criativo
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
                .register(entries -> entries.method_45421(COMPANION_SPAWN_EGG));
        // Entries are added in this order: every rune in ModRunes.ALL, then the backpack, then the
        // stone.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                .register(entries -> {
                    for (class_1792 item : ModRunes.ALL) entries.method_45421(item);
                    entries.method_45421(ModItems.COMPANION_BACKPACK);
                    entries.method_45421(RESURRECTION_STONE);
                });

        // 14. Comandos
        CommandRegistrationCallback.EVENT.register((dispatcher, res, env) -> {
            // Runs each time a dispatcher is built, so all eight command trees are added to every
            // dispatcher.
            CompanionCommand.register(dispatcher);
            FindCompanionCommand.register(dispatcher);
            CompanionChronicleCommand.register(dispatcher);
            CompanionGuideCommand.register(dispatcher);
            CompanionRememberCommand.register(dispatcher);
            CompanionScoutCommand.register(dispatcher);
            CompanionPatrolCommand.register(dispatcher);
            CompanionHelpCommand.register(dispatcher);
        });

        // 16. Progressão por abate: abates do companheiro geram XP.
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((serverLevel, killer, killed) -> {
            // Kill XP is computed from the killed entity by ProgressionConfig.
            if (killer instanceof CompanionEntity companion) {
                companion.addXp(ProgressionConfig.xpForKill(killed));
                // Sintonia elemental: ao abater, ganha um efeito por 2s. Recarga de 15s.
                if (companion.getCompanionClass() == CompanionClass.ELEMENTALIST
                        && companion.hasSkill(Skill.ELEMENTAL_ATTUNEMENT)
                        && companion.isCooldownReady(Skill.ELEMENTAL_ATTUNEMENT)) {
                    // The effect lasts 40 ticks (2 s) at amplifier 4. The cooldown of 300 ticks
                    // (15 s) is set right after, and since readiness is checked first, two kills
                    // inside that window grant the effect only once.
                    companion.method_6092(new class_1293(
                            class_1294.field_5907, 40, 4, false, false));
                    companion.setCooldown(Skill.ELEMENTAL_ATTUNEMENT, 300);
                }
                // Gesto de vitória após o abate.
                companion.tryVictoryGesture();
            } else if (killer instanceof SpectralTridentEntity spectral) {
                // Abate pelo tridente espectral: o XP vai para o lanceiro dono.
                UUID lanceiroUuid = spectral.method_6139();
                // For a trident kill the XP goes to the companion whose UUID the trident reports,
                // looked up in the same level; if that entity is not a CompanionEntity, no XP is
                // given. Trident kills grant no attunement and no gesture.
                if (lanceiroUuid == null) return;
                class_1297 ownerEntity = serverLevel.method_14190(lanceiroUuid);
                if (ownerEntity instanceof CompanionEntity lanceiro) {
                    lanceiro.addXp(ProgressionConfig.xpForKill(killed));
                }
            }
        });

        // 17. Crônica: morte do jogador + chefe derrotado
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Every player death records its dimension and block position, whether or not the
            // player owns companions.
            if (entity instanceof class_3222 deadOwner) {
                // Guarda onde o dono morreu.
                OwnerChronicle.get(deadOwner).setLastDeath(deadOwner.method_37908().method_27983(), deadOwner.method_24515());
            }
            // Everything after this applies only to entities whose type is in the BOSSES tag.
            if (!entity.method_5864().method_20210(CompanionTags.BOSSES)) return;
            class_1937 level = entity.method_37908();
            if (!(level instanceof class_3218 serverLevel)) return;
            String bossName = entity.method_5864().method_5882();
            // Every companion within 48 blocks of the boss quips, owned or not.
            List<CompanionEntity> comps = serverLevel.method_18467(
                    CompanionEntity.class, entity.method_5829().method_1014(48.0));
            for (CompanionEntity c : comps) {
                // Comentário sobre o chefe derrotado
                c.ambientQuip(CompanionDialogue.eventLine(
                        "boss_kill", c.method_59922()));
                // Only owned companions (method_6181) whose memory reports a first "boss" event
                // get a FIRST_BOSS chronicle entry with the type's name from method_5882.
                if (c.method_6181() && c.getMemory().firstTime("boss")) {
                    c.chronicle(CompanionMemory.EventKind.FIRST_BOSS, bossName);
                }
            }
        });

        // 18a. Impede quebrar o bloco de treino que um companheiro próximo está usando.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Only breaks of class_2246.field_22422 are examined; any other block is allowed
            // straight away.
            if (!state.method_27852(class_2246.field_22422)) return true;
            if (world instanceof class_3218 serverLevel) {
                // Returning false cancels the break. That happens when any companion within 8
                // blocks reports this exact position as its practice target; off the server the
                // break is allowed.
                return serverLevel.method_8390(CompanionEntity.class, new class_238(pos).method_1014(8.0),
                        cc -> pos.equals(cc.getPracticeTargetPos())).isEmpty();
            }
            return true;
        });

        // 18. Blocos minerados pelo dono: crônica e comentário de descoberta rara
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world instanceof class_3218 serverLevel) {
                // Every block broken on the server goes into the owner's chronicle before the
                // rarity check.
                OwnerChronicle.get(player).addBlockMined(OwnerChronicle.blockKey(state));
                // A null key means the block is not a rare find, and no companion comments.
                String rareKey = CompanionEntity.rareDiscoveryKey(state);
                if (rareKey == null) return;
                // Candidates are owned by the breaker, not downed, not method_24345, have no
                // target (method_5968 null), and are within 16 blocks of the block.
                List<CompanionEntity> nearby = serverLevel.method_8390(
                        CompanionEntity.class, new class_238(pos).method_1014(16),
                        c -> c.method_6181() && c.method_6171(player) && !c.isDowned() && !c.method_24345()
                                && c.method_5968() == null);
                if (nearby.isEmpty()) return;
                // Distances are measured to the centre of the broken block, and only the single
                // closest candidate comments.
                class_243 center = class_243.method_24953(pos);
                CompanionEntity closest = null;
                double best = Double.MAX_VALUE;
                for (CompanionEntity c : nearby) {
                    double d = c.method_5707(center);
                    if (d < best) { best = d; closest = c; }
                }
                if (closest != null) closest.ownerDiscoveryQuip(state, pos, rareKey);
            }
        });

        // 19. Crônica de abates do dono e chance de runa ao matar hostis
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, killer, killed) -> {
            // Player kills are recorded by the killed entity's type id, for every kind of entity.
            if (killer instanceof class_1657 kp) {
                OwnerChronicle.get(kp).addMobKilled(
                        class_7923.field_41177.method_10221(killed.method_5864()).toString());
            }
            // Rune drops need a class_1569 victim killed by a player or by an owned companion.
            if (!(killed instanceof class_1569)) return;
            boolean byPlayerOrCompanion = killer instanceof class_1657
                    || (killer instanceof CompanionEntity c && c.method_6181());
            if (!byPlayerOrCompanion) return;
            // 3% de chance de runa; dessas, 20% épicas.
            if (world.field_9229.method_43057() >= 0.03f) return;
            RuneTier tier =
                    world.field_9229.method_43057() < 0.2f ? RuneTier.EPIC
                            : RuneTier.RARE;
            RuneFamily[] fams = RuneFamily.values();
            // Each rune family has an equal chance.
            RuneFamily fam = fams[world.field_9229.method_43048(fams.length)];
            class_1799 rune = new class_1799(ModRunes.get(fam, tier));
            // The rune drops at the victim's position, half a block up; method_6988 is called on
            // the item entity before it is added to the world.
            class_1542 drop =
                    new class_1542(world,
                            killed.method_23317(), killed.method_23318() + 0.5, killed.method_23321(), rune);
            drop.method_6988();
            world.method_8649(drop);
        });

        // 16. Efeitos de dano: estilo do dono, agressores do dono, drenagens e bolas de neve.
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseAmount, damageTaken, blocked) -> {
            // A blocked hit skips every effect below, including style tracking and snowball
            // effects.
            if (blocked) return;
            // Estilo adaptativo: cada golpe do dono (corpo a corpo ou à distância) é registrado
            // pelos companheiros dele num raio de 32 blocos.
            class_1297 sourceEntity = source.method_5529();
            if (sourceEntity instanceof class_3222 stylePlayer) {
                class_1937 victimLevel = entity.method_37908();
                if (victimLevel instanceof class_3218 styleLevel) {
                    // A hit counts as ranged when the direct source is set and is not the player,
                    // such as a projectile; melee hits have the player as the direct source.
                    boolean ranged = source.method_5526() != null
                            && source.method_5526() != stylePlayer;
                    // Every companion of that player within 32 blocks records the style, whatever
                    // entity was hit.
                    for (CompanionEntity comp : styleLevel.method_8390(CompanionEntity.class,
                            stylePlayer.method_5829().method_1014(32), cc -> cc.method_6171(stylePlayer))) {
                        comp.getMemory().recordOwnerStyle(ranged);
                    }
                }
            }
            // Registra o tipo de hostil que feriu o dono.
            if (entity instanceof class_3222 hurtOwner) {
                class_1297 hurtSource = source.method_5529();
                // Only class_1569 attackers that are also class_1309 are recorded, by entity type
                // id.
                if (hurtSource instanceof class_1569 enemy && enemy instanceof class_1309 atk) {
                    OwnerChronicle.get(hurtOwner).addOwnerAttacker(
                            class_7923.field_41177.method_10221(atk.method_5864()).toString());
                }
            }
            // Bola de neve do golem de neve → 4 de dano + congela o alvo por 5s (exceto aliados do Elementalista).
            if (source.method_5526() instanceof class_1680 snowball) {
                class_1297 shooter = snowball.method_24921();
                // This branch runs before the zero-damage check, so even a snowball hit that did
                // no damage deals 4 damage and freezes for 100 ticks. The return ends handling for
                // this hit, so no drain or later snowball logic runs.
                if (shooter instanceof SnowGolemEntity snowGolem
                        && entity instanceof class_1309 snowVictim
                        && !SkillRuntimeHandler.isElementalistAlly(entity)) {
                    snowVictim.method_5643(snowVictim.method_37908().method_48963().method_48812(snowGolem), 4.0f);
                    SkillRuntimeHandler.freezeTarget(snowVictim, 100); // ~5s frozen
                    return;
                }
            }
            // From here on, only hits that did real damage count.
            if (damageTaken <= 0) return;
            // Damage dealt to companions or spectral tridents never feeds a drain.
            if (entity instanceof CompanionEntity || entity instanceof SpectralTridentEntity) return;
            class_1297 attacker = source.method_5529();
            if (attacker == null) return;
            // Lanceiro: drenagem espectral cura parte do dano causado.
            CompanionEntity lanceiro = resolveLanceiroFromAttacker(attacker);
            // The heal needs the skill, health below maximum, and the attacker within 12 blocks
            // (squared 144) of the lanceiro.
            if (lanceiro != null && lanceiro.hasSkill(Skill.SPELL_LANCER_SPECTRAL_DRAIN)
                    && lanceiro.method_6032() < lanceiro.method_6063()
                    && attacker.method_5858(lanceiro) <= SPECTRAL_DRAIN_RANGE * SPECTRAL_DRAIN_RANGE) {
                // 10% of the damage, capped at 4: a 30-damage hit heals 3, and a 50-damage hit
                // heals 4 instead of 5.
                float healAmount = Math.min(damageTaken * 0.10f, SPECTRAL_DRAIN_CAP);
                lanceiro.method_6025(healAmount);
                // Efeito de partículas para indicar a cura
                spawnDrainParticles(attacker, lanceiro);
            }
            // Elementalista: drenagem do vazio corpo a corpo, mais forte abaixo de metade da vida.
            if (attacker instanceof CompanionEntity elementalist
                    && elementalist.getCompanionClass() == CompanionClass.ELEMENTALIST
                    && elementalist.hasSkill(Skill.ELEMENTAL_VOID_DRAIN)
                    && elementalist.isMeleeAttacking()
                    && !(entity instanceof class_1657)
                    && elementalist.method_6032() < elementalist.method_6063()) {
                // Base heal is 10% of the damage. The multiplier grows linearly from 1.0 at half
                // health to 1.5 at zero health.
                float baseHeal = damageTaken * 0.10f;
                float healthPercent = elementalist.method_6032() / elementalist.method_6063();
                // Example: at 6 of 20 health the percent is 0.3, so the multiplier is 1 + 0.2 =
                // 1.2, and a 10-damage hit heals 1 × 1.2 = 1.2.
                float rampMultiplier = healthPercent < 0.5f ? (1.0f + (0.5f - healthPercent)) : 1.0f;
                float heal = baseHeal * rampMultiplier;
                elementalist.method_6025(heal);
                // Partículas da drenagem
                spawnVoidDrainParticles(elementalist, (class_3218) elementalist.method_37908());
            }
            // Bola de neve do golem de neve: dano + congelamento (5s), exceto jogadores e aliados do mod
            if (source.method_5526() instanceof class_1680 snowball2) {
                class_1297 shooter = snowball2.method_24921();
                if (shooter instanceof SnowGolemEntity snowGolem
                        && entity instanceof class_1309 snowVictim
                        && !(entity instanceof class_1657)
                        && !(entity instanceof CompanionEntity)
                        && !(entity instanceof EarthGolemEntity)
                        && !(entity instanceof SnowGolemEntity)) {
                    snowVictim.method_5643(snowVictim.method_37908().method_48963().method_48812(snowGolem), 4.0f);
                    SkillRuntimeHandler.freezeTarget(snowVictim, 100); // 5s = 100 ticks
                }
            }
        });

        // 17. Reviver
        ReviveDeathListener.register();

        // 17b. Runa lendária
        LegendaryRuneDropListener.register();

        // 17c. Guarda letal
        LethalGuardDeathListener.register();

        // 17d. Totem e pseudo-morte
        TotemDeathListener.register();
        PseudoDeathListener.register();

        // 20. Demais entidades do mod
        ModEntities.register();

        LOGGER.info("CompanionAI inicializado com sucesso!");
    }

    /**
     * Lanceiro ligado ao atacante: dono do tridente espectral, ou lanceiro do jogador atacante
     * num raio de 12 blocos; null se não houver.
     */
    @Nullable
    private static CompanionEntity resolveLanceiroFromAttacker(class_1297 attacker) {
        // Lookups below need a server level; any other level yields no lanceiro.
        if (!(attacker.method_37908() instanceof class_3218 sl)) return null;
        // A trident counts only when its owner UUID resolves, in the same level, to a SPELL_LANCER
        // companion.
        if (attacker instanceof SpectralTridentEntity spectral) {
            UUID ownerUuid = spectral.method_6139();
            if (ownerUuid == null) return null;
            class_1297 ownerEntity = sl.method_14190(ownerUuid);
            return ownerEntity instanceof CompanionEntity comp
                    && comp.getCompanionClass() == CompanionClass.SPELL_LANCER ? comp : null;
        }
        // For a player attacker, the companions in a box 12 blocks around the player are scanned,
        // and the first SPELL_LANCER whose owner UUID matches is returned. With several lanceiros,
        // only that first one heals.
        if (attacker instanceof class_1657 player) {
            UUID playerUuid = player.method_5667();
            class_238 aabb = player.method_5829().method_1014(12);
            for (CompanionEntity comp : sl.method_18467(CompanionEntity.class, aabb)) {
                if (comp.getCompanionClass() == CompanionClass.SPELL_LANCER
                        && playerUuid.equals(comp.method_6139())) {
                    return comp;
                }
            }
        }
        return null;
    }

    /**
     * Partículas no lanceiro para mostrar a cura da drenagem espectral.
     */
    private static void spawnDrainParticles(class_1297 attacker, CompanionEntity lanceiro) {
        // The cast relies on the lanceiro being in a server level, which the resolver guarantees,
        // since it searches only server levels.
        class_3218 sl = (class_3218) lanceiro.method_37908();
        // Dispara a partícula na altura dos olhos do lanceiro.
        sl.method_14199(
                class_2398.field_11201,
                lanceiro.method_23317(), lanceiro.method_23320(), lanceiro.method_23321(), // x, y, z
                3, // count
                0.3, 0.3, 0.3, // deltaX, deltaY, deltaZ (spread)
                0.0    // speed
        );
    }

    /**
     * Void Drain burst particles (same pattern as spawnDrainParticles, but at the Elementalist's eye height).
     */
    private static void spawnVoidDrainParticles(CompanionEntity elementalist, class_3218 level) {
        // Four particles are spread 0.3 blocks around the elementalist's eye position, with zero
        // speed.
        level.method_14199(
                class_2398.field_11249,
                elementalist.method_23317(), elementalist.method_23320(), elementalist.method_23321(),
                4,
                0.3, 0.3, 0.3,
                0.0
        );
    }

    /**
     * Partículas acima do companheiro que recebeu a ordem, para o jogador ver quem vai executá-la.
     */
    private static void markCommandExecutor(class_3218 level, CompanionEntity executor) {
        // Six particles are placed 2.4 blocks above the executor's feet, so they show above its
        // head.
        level.method_14199(
                class_2398.field_11207,
                executor.method_23317(), executor.method_23318() + 2.4, executor.method_23321(),
                6, 0.15, 0.25, 0.15, 0.02);
    }
}
