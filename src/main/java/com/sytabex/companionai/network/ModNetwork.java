/*
 * Registers the mod's custom packets and holds the server-side logic that each client request
 * runs. register() calls grouped helpers. Each helper binds a payload type, its stream codec and a
 * handler through c2s, which passes them to Services.PLATFORM.registerToServer; registerS2C binds
 * client-bound payloads to ClientPacketHandlers. Most server handlers first turn the sent entity
 * id into a companion through resolveOwned or an inline equivalent, so the server decides
 * ownership and distance, and then change that companion's state or open a menu. Feedback goes
 * back as action-bar or chat messages, companion speech, particles, or a sync payload sent with
 * ServerNet.sendTo. The static helpers for ring positions, ally tests and particle marks are
 * shared by the recall and command handlers.
 */
package com.sytabex.companionai.network;

import com.sytabex.companionai.client.network.ClientPacketHandlers;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.excursion.ExcursionBoard;
import com.sytabex.companionai.menu.CompanionBackpackMenu;
import com.sytabex.companionai.menu.CompanionRunesMenu;
import com.sytabex.companionai.platform.services.Services;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.shop.AldeaoShopMenu;
import com.sytabex.companionai.spawn.RecruitFriend;
import com.sytabex.companionai.station.PortableStation;
import com.sytabex.companionai.station.Recycling;
import com.sytabex.companionai.tag.CompanionTags;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.phys.Vec3;

/**
 * Registro central de pacotes.
 */
public final class ModNetwork {
    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private ModNetwork() {
    }

    /** Raio do recall ("Chamar para mim"). */
    public static final double RECALL_RANGE = 64.0;

    /** Posição de convocação para o {@code idx}-ésimo aldeão num recall em massa. {@code idx}
     *  0 fica exatamente na base; do 1 em diante, o anel Chebyshev cresce a cada 8. */
    public static BlockPos ringSpotAround(BlockPos base, int idx) {
        // Index 0, or any negative index, returns the base itself, so the first companion sent
        // stands exactly on the anchored home.
        if (idx <= 0) return base;
        // Rounds up in groups of eight: indices 1–8 give ring 1, 9–16 give ring 2 and 17–24 give
        // ring 3, so each ring holds eight spots at that distance from the base.
        int ring = (idx + 7) / 8;
        // Slot cycles 0..7 within a ring; for example idx 9 gives ring 2 and slot 0, and idx 16
        // gives ring 2 and slot 7.
        int slot = (idx - 1) % 8;
        // The paired offset tables list four cardinal directions (slots 0–3) and then four
        // diagonals (slots 4–7); dx and dz must stay the same length and in step.
        int[] dx = {1, -1, 0, 0, 1, 1, -1, -1};
        int[] dz = {0, 0, 1, -1, 1, -1, 1, -1};
        // The unit direction is scaled by the ring number and Y is left alone, so idx 9 lands two
        // blocks toward +X of the base and idx 8 lands at offset (-1, 0, -1).
        return base.offset(dx[slot] * ring, 0, dz[slot] * ring);
    }

    /** Marca visual de "este foi quem executou o comando": rajada curta de partículas
     *  sobre o aldeão. */
    public static void markCommandExecutor(ServerLevel sl, CompanionEntity executor) {
        // Spawns six end-rod particles 2.4 blocks above the companion's feet, spread 0.15
        // horizontally and 0.25 vertically with a small speed; it only marks and changes no state.
        sl.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                executor.getX(), executor.getY() + 2.4, executor.getZ(),
                6, 0.15, 0.25, 0.15, 0.02);
    }

    /** Só aldeão do dono e ao alcance. Quem manda é o servidor. */
    public static CompanionEntity resolveOwned(ServerPlayer player, int entityId) {
        // Looks the id up only in the player's current level, so an id for an entity in another
        // dimension or not present resolves to nothing.
        Entity entity = player.serverLevel().getEntity(entityId);
        // A missing entity or any other entity type yields null, and every caller treats null as
        // "ignore this packet".
        if (!(entity instanceof CompanionEntity companion)) {
            return null;
        }
        // A squared distance of 256 means 16 blocks; a companion owned by someone else, or farther
        // away, is rejected the same way as a missing one.
        if (!companion.isOwnedBy(player) || player.distanceToSqr(companion) > 256.0) {
            return null;
        }
        return companion;
    }

    /**
     * Registers every server-bound group first, then the client-bound payloads handled in
     * registerS2C.
     */
    public static void register() {
        registerSmallC2S();
        registerSmallC2S2();
        registerSmallC2S3();
        registerSmallC2S4();
        registerProfiles();
        registerRecall();
        registerCommand();
        registerToggles();
        registerS2C();
    }

    private static void registerSmallC2S() {
        // Skin cycling: any negative direction steps back one variant and zero or positive steps
        // forward, so a large value cannot skip several variants.
        c2s(SetCompanionSkinPayload.TYPE, SetCompanionSkinPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c != null) c.cycleSkinVariant(p.direction() < 0 ? -1 : 1);
                });

        c2s(OpenCompanionRunesPayload.TYPE, OpenCompanionRunesPayload.STREAM_CODEC,
                (p, player) -> {
                    // Same pattern as the other small handlers: resolveOwned gates the action,
                    // then the runes menu opens for that player and companion.
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c != null) CompanionRunesMenu.open(player, c);
                });

        c2s(OpenCompanionBackpackPayload.TYPE, OpenCompanionBackpackPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c != null) CompanionBackpackMenu.open(player, c);
                });

        c2s(RecruitFriendPayload.TYPE, RecruitFriendPayload.STREAM_CODEC,
                (p, player) -> {
                    // Recruiting passes the requesting player and an owned companion within 16
                    // blocks to RecruitFriend.
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c != null) RecruitFriend.recruit(player, c);
                });

        // Renascença do aldeão.
        c2s(ResetCompanionPayload.TYPE, ResetCompanionPayload.STREAM_CODEC,
                (p, player) -> {
                    // Rebirth runs only after the ownership and 16-block checks pass; a failed
                    // check silently drops the request.
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c != null) c.renascer();
                });

        // Abre o menu de um aldeão específico pelo id (vivo, do dono, até 32 blocos).
        c2s(OpenCompanionByIdPayload.TYPE, OpenCompanionByIdPayload.STREAM_CODEC,
                (p, player) -> {
                    // Inline check instead of resolveOwned: it also requires the companion to be
                    // alive, and it allows up to 32 blocks instead of 16.
                    Entity e = player.serverLevel().getEntity(p.entityId());
                    if (!(e instanceof CompanionEntity c) || !c.isAlive() || !c.isOwnedBy(player)) return;
                    // 32 * 32 = 1024 is the squared form of 32 blocks, compared against
                    // distanceToSqr without taking a root.
                    if (player.distanceToSqr(c) > 32 * 32) return;
                    com.sytabex.companionai.menu.CompanionMenu.open(player, c);
                });

        // Crônica completa, enviada sob demanda quando a aba abre.
        c2s(RequestChroniclePayload.TYPE, RequestChroniclePayload.STREAM_CODEC,
                (p, player) -> {
                    // Resolves the companion by id and answers with a ChronicleDataPayload that
                    // carries its id and full chronicle, sent only to the requesting player.
                    Entity entity = player.serverLevel().getEntity(p.entityId());
                    if (!(entity instanceof CompanionEntity companion)) return;
                    // The companion must be within 16 blocks (256 squared); a request that fails
                    // either check gets no reply.
                    if (player.distanceToSqr(companion) > 256.0) return;
                    com.sytabex.companionai.platform.ServerNet.sendTo(player,
                            new ChronicleDataPayload(companion.getId(),
                                    companion.fullChronicleData()));
                });
    }

    private static void registerSmallC2S2() {
        c2s(OreFilterPayload.TYPE, OreFilterPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // "*" is a wildcard that allows or denies every ore type at once; any other
                    // key toggles a single ore type.
                    if ("*".equals(p.oreKey())) {
                        if (p.allowed()) c.allowAllOreTypes(); else c.denyAllOreTypes();
                    } else {
                        // The setter takes a denied flag, so allowed is inverted: allowed=true
                        // clears the denial for that key.
                        c.setOreTypeDenied(p.oreKey(), !p.allowed());
                    }
                });

        // Epíteto: rotação manual (ou volta ao automático). Só avisa no actionbar que se alterou.
        c2s(CycleEpithetPayload.TYPE, CycleEpithetPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // cycleEpithet returns the translation key now in use; an empty key means no
                    // epithet and is shown with the companionai.epithet.none text.
                    String key = c.cycleEpithet(p.resetToAuto());
                    net.minecraft.network.chat.Component title = key.isEmpty()
                            ? net.minecraft.network.chat.Component.translatable("companionai.epithet.none")
                            : net.minecraft.network.chat.Component.translatable(key);
                    // The second argument true puts the message in the action bar instead of chat;
                    // the message key depends only on whether the player asked to return to
                    // automatic choice.
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            p.resetToAuto() ? "companionai.epithet.auto_set" : "companionai.epithet.set",
                            title), true);
                });

        // Especialização: só um aprendiz de nível 10 ou mais pode escolher outra classe.
        c2s(SetCompanionClassPayload.TYPE, SetCompanionClassPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // An unknown class id produces an empty Optional, and the packet is ignored.
                    com.sytabex.companionai.progression.CompanionClass.tryFromId(p.classId())
                            .ifPresent(cls -> {
                                // All three conditions must hold: the chosen class is not
                                // APPRENTICE, the companion is still APPRENTICE, and its level
                                // reaches CLASS_CHOICE_LEVEL. This packet therefore changes the
                                // class only while the companion is an apprentice.
                                if (cls != com.sytabex.companionai.progression.CompanionClass.APPRENTICE
                                        && c.getCompanionClass()
                                        == com.sytabex.companionai.progression.CompanionClass.APPRENTICE
                                        && c.getLevel() >= com.sytabex.companionai.progression.ProgressionConfig.CLASS_CHOICE_LEVEL) {
                                    c.setCompanionClass(cls);
                                }
                            });
                });

        // Base: ancora a casa do jogador onde ele está.
        c2s(SetHomePayload.TYPE, SetHomePayload.STREAM_CODEC,
                (p, player) -> {
                    // Takes no entity: the home is the player's current dimension and block
                    // position, stored for that player through CompanionHomes.HOME.set.
                    var home = new com.sytabex.companionai.spawn.CompanionHomes.HomePos(
                            player.serverLevel().dimension(), player.blockPosition());
                    com.sytabex.companionai.spawn.CompanionHomes.HOME.set(player, home);
                    // Registra na crônica o bioma onde a base ficou.
                    com.sytabex.companionai.memory.OwnerChronicle.get(player).setHomeBiome(
                            com.sytabex.companionai.memory.CompanionDialogue.biomeCategory(
                                    player.level(), player.blockPosition()));
                    // false sends this message to chat rather than the action bar, with the home's
                    // X, Y and Z as arguments.
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            "companionai.home.set", home.pos().getX(), home.pos().getY(),
                            home.pos().getZ()), false);
                });

        // Copiar config: copia SÓ os toggles persistentes (BehaviorProfiles.copyToggles).
        // Guarda de proximidade (32 blocos), e os DOIS aldeões têm de ser do jogador.
        c2s(CopyCompanionSettingsPayload.TYPE, CopyCompanionSettingsPayload.STREAM_CODEC,
                (p, player) -> {
                    // Copying a companion onto itself is dropped before any lookup.
                    if (p.sourceId() == p.targetId()) return;
                    Entity src = player.serverLevel().getEntity(p.sourceId());
                    Entity dst = player.serverLevel().getEntity(p.targetId());
                    // Both ids must resolve to companions in the player's level; a missing or
                    // different entity on either side cancels the copy.
                    if (!(src instanceof CompanionEntity source)
                            || !(dst instanceof CompanionEntity target)) return;
                    if (!source.isOwnedBy(player) || !target.isOwnedBy(player)) return;
                    // Each of the two companions must be within 32 blocks (1024 squared) of the
                    // player, not just one of them.
                    if (player.distanceToSqr(source) > 32 * 32
                            || player.distanceToSqr(target) > 32 * 32) return;
                    // Toggles are copied only after every check passes, and then the target speaks
                    // a line that names the source companion.
                    com.sytabex.companionai.memory.BehaviorProfiles.copyToggles(source, target);
                    CompanionEntity.speakTo(target, player,
                            net.minecraft.network.chat.Component.translatable(
                                    "companionai.voice.settings_copied", source.getName().getString()));
                });
    }

    private static void registerSmallC2S3() {
        c2s(PotionFilterPayload.TYPE, PotionFilterPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // Reserved keys are tested before the per-potion case. "@enabled" switches
                    // brewing, "@upgrade" switches brew upgrades and "*" allows or denies every
                    // potion, so none of them reaches setPotionAllowed as a potion key.
                    if ("@enabled".equals(p.potionKey())) {
                        c.setBrewingEnabled(p.allowed());
                    } else if ("@upgrade".equals(p.potionKey())) {
                        c.setBrewUpgradeEnabled(p.allowed());
                    } else if ("*".equals(p.potionKey())) {
                        if (p.allowed()) c.allowAllPotions(); else c.denyAllPotions();
                    } else {
                        // Any other key is treated as one potion id, and the allowed flag is
                        // passed as is, unlike the ore filter, which inverts it.
                        c.setPotionAllowed(p.potionKey(), p.allowed());
                    }
                });

        c2s(SetCompanionNamePayload.TYPE, SetCompanionNamePayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // Trimming happens before the length cap, so surrounding spaces do not count
                    // toward MAX_LEN, and a name made only of spaces becomes empty.
                    String name = p.name().trim();
                    // A longer name is cut to its first MAX_LEN characters rather than rejected.
                    if (name.length() > SetCompanionNamePayload.MAX_LEN) name = name.substring(0, SetCompanionNamePayload.MAX_LEN);
                    // An empty name clears the custom name and hides the name tag.
                    if (name.isEmpty()) {
                        c.setCustomName(null);
                        c.setCustomNameVisible(false);
                    } else {
                        // Component.literal shows the player's text exactly as typed, with no
                        // translation lookup.
                        c.setCustomName(net.minecraft.network.chat.Component.literal(name));
                        c.setCustomNameVisible(true);
                    }
                });

        // Árvore de upgrades: compra um upgrade OU reseta (skillOrdinal == -1 → devolve tudo).
        c2s(com.sytabex.companionai.network.SkillUpgradePayload.TYPE,
                com.sytabex.companionai.network.SkillUpgradePayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // -1 is the reset signal and must be tested before the bounds checks below,
                    // which would otherwise reject it.
                    if (p.skillOrdinal() == -1) {
                        c.respecUpgrades();
                        return;
                    }
                    com.sytabex.companionai.progression.Skill[] skills =
                            com.sytabex.companionai.progression.Skill.values();
                    com.sytabex.companionai.progression.SkillUpgrades.Path[] paths =
                            com.sytabex.companionai.progression.SkillUpgrades.Path.values();
                    // Ordinals are raw integers from the client, so both are range-checked against
                    // the enum arrays before indexing; out-of-range values are ignored instead of
                    // throwing.
                    if (p.skillOrdinal() < 0 || p.skillOrdinal() >= skills.length) return;
                    if (p.pathOrdinal() < 0 || p.pathOrdinal() >= paths.length) return;
                    // The upgrade is bought with the enum constants at those ordinals, so client
                    // and server must share the same enum order.
                    c.buyUpgrade(skills[p.skillOrdinal()], paths[p.pathOrdinal()]);
                });

        c2s(OpenNearestCompanionPayload.TYPE, OpenNearestCompanionPayload.STREAM_CODEC,
                (p, player) -> {
                    // Scans living, owned companions inside the player's box grown by 24 blocks
                    // per side and keeps the one with the smallest squared distance; on a tie the
                    // first one found stays.
                    CompanionEntity best = null;
                    double bestD = Double.MAX_VALUE;
                    for (CompanionEntity c : player.serverLevel().getEntitiesOfClass(CompanionEntity.class,
                            player.getBoundingBox().inflate(24),
                            e -> e.isAlive() && e.isOwnedBy(player))) {
                        double d = player.distanceToSqr(c);
                        if (d < bestD) {
                            bestD = d;
                            best = c;
                        }
                    }
                    // With no candidate, the player gets an action-bar notice and no menu opens.
                    if (best == null) {
                        player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                                "companionai.recall.none_nearby"), true);
                        return;
                    }
                    com.sytabex.companionai.menu.CompanionMenu.open(player, best);
                });
    }

    private static void registerSmallC2S4() {
        c2s(SetCompanionModePayload.TYPE, SetCompanionModePayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // The mode string is converted by CompanionMode.fromName. For GUARD, the guard
                    // point is set to the companion's current block before the mode switch, so it
                    // guards where it stands.
                    CompanionMode novoModo = CompanionMode.fromName(p.mode());
                    if (novoModo == CompanionMode.GUARD) c.setGuardPos(c.blockPosition());
                    c.setMode(novoModo);
                });

        // Serviços da estação portátil: o serviço chega como id, resolvido contra o enum —
        // id desconhecido é descartado.
        c2s(StationActionPayload.TYPE, StationActionPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // Linear search of the Service values by id: the first match wins, and an
                    // unknown id leaves service null and ends the handler.
                    PortableStation.Service service = null;
                    for (PortableStation.Service candidato : PortableStation.Service.values()) {
                        if (candidato.getId().equals(p.service())) {
                            service = candidato;
                            break;
                        }
                    }
                    if (service == null) return;
                    // Only the exact action "unlock" attempts an unlock; any other action string
                    // opens the service for the player.
                    if ("unlock".equals(p.action())) {
                        c.attemptStationUnlock(service);
                    } else {
                        c.openStationService(service, player);
                    }
                });

        // Filtro de reciclagem: um item por toque; "*" marca todos os itens recicláveis
        // (Recycling.inScope) ou limpa a lista inteira.
        c2s(RecycleFilterPayload.TYPE, RecycleFilterPayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // A concrete item key sets the allowed flag for that one key.
                    if (!"*".equals(p.itemKey())) {
                        c.setRecycleAllowed(p.itemKey(), p.allowed());
                    } else if (p.allowed()) {
                        // Wildcard allow walks the whole item registry and builds a one-item stack
                        // for each entry to test Recycling.inScope. It then allows each in-scope
                        // item under its registry id string in namespace:path form.
                        for (net.minecraft.world.item.Item item : net.minecraft.core.registries.BuiltInRegistries.ITEM) {
                            if (Recycling.inScope(new net.minecraft.world.item.ItemStack(item))) {
                                c.setRecycleAllowed(
                                        net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).toString(),
                                        true);
                            }
                        }
                    } else {
                        // Wildcard deny clears the list with one call instead of walking the
                        // registry.
                        c.clearRecycleAllowed();
                    }
                });

        // Baús: abre o baú de minérios do minerador ou a loja do aldeão, se a habilidade existir.
        c2s(OpenCompanionStoragePayload.TYPE, OpenCompanionStoragePayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // Storage is a plain string: only "ORE_CHEST" and "ALDEAO_CHEST" do anything,
                    // and any other value is ignored.
                    String storage = p.storage();
                    if ("ORE_CHEST".equals(storage)) {
                        // The ore chest requires class MINER with MINER_ORE_CHEST; if the check
                        // fails, the player gets no feedback.
                        if (c.getCompanionClass() == CompanionClass.MINER
                                && c.hasSkill(Skill.MINER_ORE_CHEST)) {
                            c.openOreChest(player);
                        }
                    } else if ("ALDEAO_CHEST".equals(storage)) {
                        // The shop requires class VILLAGER with VILLAGER_HARVEST_BASIC, again with
                        // no feedback on failure.
                        if (c.getCompanionClass() == CompanionClass.VILLAGER
                                && c.hasSkill(Skill.VILLAGER_HARVEST_BASIC)) {
                            AldeaoShopMenu.open(player, c);
                        }
                    }
                });

        // Inicia a excursão escolhida no quadro.
        c2s(StartExcursionPayload.TYPE, StartExcursionPayload.STREAM_CODEC,
                (p, player) -> ExcursionBoard.start(player, p.index(), p.companionId()));

        // Dispersar: cada aldeão do dono por perto (6 blocos), em pé, recebe uma ordem de
        // movimento 3 blocos para longe do jogador. O feedback é no actionbar.
        c2s(ScatterCompanionsPayload.TYPE, ScatterCompanionsPayload.STREAM_CODEC,
                (p, player) -> {
                    // Counts the companions actually ordered, so the message can report the
                    // number.
                    int espalhados = 0;
                    // Only living, owned companions within 6 blocks per side of the player's box
                    // that are neither downed nor sitting are moved.
                    for (CompanionEntity c : player.serverLevel().getEntitiesOfClass(CompanionEntity.class,
                            player.getBoundingBox().inflate(6.0),
                            e -> e.isAlive() && e.isOwnedBy(player)
                                    && !e.isDowned() && !e.isOrderedToSit())) {
                        // The direction from player to companion is flattened to the horizontal
                        // plane, so the move keeps the companion's own height.
                        Vec3 away = c.position().subtract(player.position());
                        away = new Vec3(away.x, 0, away.z);
                        // A companion standing on the player's column (squared length under 0.001,
                        // about 0.03 blocks) has no usable direction, so a random horizontal angle
                        // is drawn from the companion's own random source.
                        if (away.lengthSqr() < 0.001) {
                            double ang = c.getRandom().nextDouble() * Math.PI * 2;
                            away = new Vec3(Math.cos(ang), 0, Math.sin(ang));
                        }
                        // Every companion is sent exactly 3 blocks outward; for example, one
                        // standing 2 blocks toward +X of the player gets a target 5 blocks toward
                        // +X.
                        away = away.normalize().scale(3.0);
                        // BlockPos.containing floors the coordinates; the boolean and the SCATTER
                        // origin are passed straight to commandMoveTo.
                        c.commandMoveTo(BlockPos.containing(c.position().add(away)), true,
                                com.sytabex.companionai.entity.CompanionEntity.CommandOrigin.SCATTER);
                        espalhados++;
                    }
                    // The count picks the done or none message and is also passed as its argument.
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            espalhados > 0 ? "companionai.scatter.done" : "companionai.scatter.none",
                            espalhados), true);
                });
    }

    private static void registerProfiles() {
        // O painel pede / nomeia; salvar e aplicar são por aldeão (o servidor confere o dono) e devolvem a fala do aldeão.
        c2s(BehaviorProfilePayload.TYPE, BehaviorProfilePayload.STREAM_CODEC,
                (p, player) -> {
                    // Only slots 0–3 exist; any other slot drops the packet without a sync reply.
                    int slot = p.slot();
                    if (slot < 0 || slot >= 4) return;
                    com.sytabex.companionai.memory.BehaviorProfiles profiles =
                            com.sytabex.companionai.memory.BehaviorProfiles.get(player);
                    // "request" changes nothing and falls through to the sync, and "rename" needs
                    // no companion. "save" and "apply" need an owned companion within 16 blocks.
                    switch (p.action()) {
                        case "request" -> { /* só a lista */ }
                        case "rename" -> profiles.rename(slot, p.name());
                        case "save", "apply" -> {
                            CompanionEntity c = resolveOwned(player, p.entityId());
                            // A failed companion lookup returns from the whole handler, so no sync
                            // is sent either.
                            if (c == null) return;
                            String custom = profiles.nameOf(slot);
                            // An unnamed slot gets a default label numbered from 1, so slot 0
                            // appears as profile 1.
                            net.minecraft.network.chat.Component profileName = custom.isEmpty()
                                    ? net.minecraft.network.chat.Component.translatable(
                                            "companionai.gui.profile_default", slot + 1)
                                    : net.minecraft.network.chat.Component.literal(custom);
                            // save is followed by the profile_saved line. apply speaks
                            // profile_applied when it returns true and the profile_empty line when
                            // it returns false.
                            if ("save".equals(p.action())) {
                                profiles.save(slot, c);
                                CompanionEntity.speakTo(c, player,
                                        net.minecraft.network.chat.Component.translatable(
                                                "companionai.voice.profile_saved", profileName));
                            } else if (profiles.apply(slot, c)) {
                                CompanionEntity.speakTo(c, player,
                                        net.minecraft.network.chat.Component.translatable(
                                                "companionai.voice.profile_applied", profileName));
                            } else {
                                CompanionEntity.speakTo(c, player,
                                        net.minecraft.network.chat.Component.translatable(
                                                "companionai.voice.profile_empty"));
                            }
                        }
                        // An unknown action string ends the handler before the sync.
                        default -> { return; }
                    }
                    // Edição de nome, salvar, aplicar ou pedir voltam com a lista atualizada.
                    java.util.List<String> names = new java.util.ArrayList<>();
                    // Both lists are built in slot order 0–3, so index i of names and index i of
                    // counts describe the same slot.
                    java.util.List<Integer> counts = new java.util.ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        names.add(profiles.nameOf(i));
                        counts.add(profiles.countOf(i));
                    }
                    // The refreshed list goes back only to the requesting player.
                    com.sytabex.companionai.platform.ServerNet.sendTo(player,
                            new BehaviorProfilesSyncPayload(names, counts));
                });
    }

    private static void registerRecall() {
        // Recall em massa: todos os companheiros vivos do dono, ao alcance, em MODO FOLLOW,
        // voltam até o jogador. GUARD/STAY não voltam — chamar o bando não derruba a vigia.
        c2s(RecallCompanionsPayload.TYPE, RecallCompanionsPayload.STREAM_CODEC,
                (p, player) -> {
                    // The home flag switches to the send-home path and skips the follow recall
                    // entirely.
                    if (p.home()) {
                        // Base: manda a matilha viva do dono para a casa ancorada.
                        mandarPraBase(player);
                        return;
                    }
                    // Recall moves only FOLLOW companions that are alive, owned, not downed and
                    // within RECALL_RANGE blocks per side of the player's box.
                    int chamados = 0;
                    for (CompanionEntity c : player.serverLevel().getEntitiesOfClass(CompanionEntity.class,
                            player.getBoundingBox().inflate(RECALL_RANGE),
                            // Só o modo FOLLOW volta; GUARD/STAY ficam onde estão.
                            e -> e.isAlive() && e.isOwnedBy(player) && !e.isDowned()
                                    && e.getMode() == CompanionMode.FOLLOW)) {
                         // recallTo pulls each match toward the player; the final count selects
                         // the done or none message.
                         c.recallTo(player);
                        chamados++;
                    }
                    player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                            chamados > 0 ? "companionai.recall.done" : "companionai.recall.none", chamados), true);
                });
    }

    /**
     * Manda a matilha viva do dono para a casa ancorada, em anel: o 1º na base, depois um anel
     * por ordem de chamada (nada de empilhar). Troca o modo para GUARD na posição recebida.
     */
    private static void mandarPraBase(ServerPlayer player) {
        // Without an anchored home, the player is told so and nothing moves.
        var home = com.sytabex.companionai.spawn.CompanionHomes.HOME.get(player);
        if (home == null) {
            player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                    "companionai.home.missing"), true);
            return;
        }
        // The home dimension may differ from the player's; if the server has no level for it, the
        // method ends without a message.
        ServerLevel homeLevel = player.getServer().getLevel(home.dimension());
        if (homeLevel == null) return;
        // Mesma dimensão: procura ao redor do jogador; senão, ao redor da base.
        net.minecraft.world.phys.AABB searchBox = player.serverLevel() == homeLevel
                ? player.getBoundingBox().inflate(RECALL_RANGE * 6)
                : new net.minecraft.world.phys.AABB(home.pos()).inflate(256);
        // Companions are searched only in the home's level: within 384 blocks per side of the
        // player (RECALL_RANGE times 6) when the player is in that level, otherwise within 256
        // blocks of the home block.
        java.util.List<CompanionEntity> matilha = homeLevel.getEntitiesOfClass(CompanionEntity.class, searchBox,
                e -> e.isAlive() && e.isOwnedBy(player) && !e.isDowned());
        int enviados = 0;
        for (CompanionEntity c : matilha) {
            // enviados doubles as the ring index: the first companion gets the base itself, the
            // next eight get the spots one block away and the ninth onward the spots two blocks
            // away.
            BlockPos spot = ringSpotAround(home.pos(), enviados);
            // The guard point is set before the mode switch and the move, so each companion guards
            // its own ring spot rather than the place it started from.
            c.setGuardPos(spot);
            c.setMode(CompanionMode.GUARD);
            c.recallToPoint(spot);
            enviados++;
        }
        // Reports how many companions were sent, or the none message when the search found nobody.
        player.displayClientMessage(enviados > 0
                ? net.minecraft.network.chat.Component.translatable("companionai.home.sent", enviados)
                : net.minecraft.network.chat.Component.translatable("companionai.home.none"), true);
    }

    private static void registerCommand() {
        // Comando apontado: o alvo (entidade viva ou bloco carregado) tem de estar a até 64 blocos
        // do dono; executa o aldeão do dono mais próximo do alvo.
        c2s(CompanionCommandPayload.TYPE, CompanionCommandPayload.STREAM_CODEC,
                (p, player) -> {
                    // targetEntity stays null for a block target, and that null later selects the
                    // move or switch branch.
                    LivingEntity targetEntity = null;
                    Vec3 targetPoint;
                    if (p.entityTarget()) {
                        Entity e = player.serverLevel().getEntity(p.entityId());
                        // An entity target must be a living, alive entity in the player's level;
                        // otherwise the command is dropped.
                        if (!(e instanceof LivingEntity living) || !living.isAlive()) return;
                        targetEntity = living;
                        targetPoint = living.position();
                    } else {
                        // A block target must be in a loaded area, and distances are measured from
                        // the block's centre.
                        if (!player.serverLevel().isLoaded(p.pos())) return;
                        targetPoint = Vec3.atCenterOf(p.pos());
                    }
                    // The target must be within 64 blocks in a straight line of the player (4096
                    // squared).
                    if (player.position().distanceToSqr(targetPoint) > 64.0 * 64.0) return;
                    // Matilha: comando de ataque para o bando inteiro.
                    if (p.all() && targetEntity != null) {
                        // Pack mode needs an entity target; with a block target the all flag has
                        // no effect and the single-executor path runs.
                        comandarMatilha(player, targetEntity);
                        return;
                    }
                    // The executor is the owned, standing companion closest to the target point,
                    // not to the player, chosen from those within 64 blocks per side of the
                    // player.
                    CompanionEntity executor = null;
                    double bestD = Double.MAX_VALUE;
                    for (CompanionEntity c : player.serverLevel().getEntitiesOfClass(CompanionEntity.class,
                            player.getBoundingBox().inflate(64),
                            e -> e.isAlive() && e.isOwnedBy(player) && !e.isDowned())) {
                        double d = c.position().distanceToSqr(targetPoint);
                        if (d < bestD) {
                            bestD = d;
                            executor = c;
                        }
                    }
                    // No eligible companion gives the same none-nearby notice as opening the
                    // nearest menu.
                    if (executor == null) {
                        player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                                "companionai.recall.none_nearby"), true);
                        return;
                    }
                    // Block targets skip the ally check; the SWITCHES tag decides between
                    // activating the block and just walking to it.
                    if (targetEntity == null) {
                        // Interruptor (alavanca/botão...): aciona; qualquer outro bloco: só vai até lá.
                        if (player.serverLevel().getBlockState(p.pos()).is(CompanionTags.SWITCHES)) {
                            executor.commandActivateSwitch(p.pos());
                        } else {
                            executor.commandMoveTo(p.pos());
                        }
                        // The executor is marked in both block branches.
                        markCommandExecutor(player.serverLevel(), executor);
                        return;
                    }
                    // Alvo aliado: o aldeão recusa a ordem em vez de atacar.
                    if (ehAliado(executor, targetEntity, player)) {
                        // A refused order skips both particle effects, so nothing is marked.
                        executor.refuseCommand();
                        return;
                    }
                    // Only a non-allied entity target reaches the attack: the executor is marked
                    // with end rods and the target with crit particles.
                    executor.commandAttack(targetEntity);
                    markCommandExecutor(player.serverLevel(), executor);
                    anelNoAlvo(player, targetEntity);
                });
    }

    /** Matilha: todo aldeão do dono ao alcance, em pé e para quem o alvo não é aliado,
     *  recebe a ordem de ataque. */
    private static void comandarMatilha(ServerPlayer player, LivingEntity alvo) {
        // engajados counts the companions that accept the order; the ally test runs for each
        // companion, so one may skip the target while another attacks it.
        int engajados = 0;
        for (CompanionEntity c : player.serverLevel().getEntitiesOfClass(CompanionEntity.class,
                player.getBoundingBox().inflate(64),
                e -> e.isAlive() && e.isOwnedBy(player) && !e.isDowned())) {
            if (ehAliado(c, alvo, player)) continue;
            c.commandAttack(alvo);
            engajados++;
            markCommandExecutor(player.serverLevel(), c);
        }
        // The target is marked once, after the loop, and only if at least one companion engaged;
        // the message shows the count or reuses the none-nearby text.
        if (engajados > 0) anelNoAlvo(player, alvo);
        player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                engajados > 0 ? "companionai.command.all_engaged" : "companionai.recall.none_nearby",
                engajados), true);
    }

    /** Alvo aliado: companheiro aliado, aldeão, o próprio jogador, pet dele ou invocação amiga. */
    private static boolean ehAliado(CompanionEntity executor, LivingEntity alvo, ServerPlayer player) {
        // Any of five cases counts as allied: a companion the executor treats as allied, any
        // AbstractVillager (wandering traders included), the commanding player, a tamed animal
        // owned by that player, or a summon the executor treats as allied.
        return (alvo instanceof CompanionEntity tc && executor.isAlliedCompanion(tc))
                || alvo instanceof AbstractVillager
                || alvo == player
                || (alvo instanceof TamableAnimal pet && pet.isOwnedBy(player))
                || executor.isAlliedSummon(alvo);
    }

    /** Partículas de crítico sobre o alvo comandado: retorno visual do comando mesmo de longe. */
    private static void anelNoAlvo(ServerPlayer player, LivingEntity alvo) {
        // Twelve crit particles at 60% of the target's bounding-box height keep the mark on the
        // body of short and tall mobs alike; for a 2-block-tall mob that is 1.2 blocks above its
        // feet.
        player.serverLevel().sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT,
                alvo.getX(), alvo.getY() + alvo.getBbHeight() * 0.6, alvo.getZ(),
                12, 0.35, 0.35, 0.35, 0.05);
    }

    // -------- Toggles --------
    private static void registerToggles() {
        c2s(SetCompanionTogglePayload.TYPE, SetCompanionTogglePayload.STREAM_CODEC,
                (p, player) -> {
                    CompanionEntity c = resolveOwned(player, p.entityId());
                    if (c == null) return;
                    // Toggle names must match exactly. Boolean switches take p.value(), while
                    // craft, craft_armor and follow_range ignore it and cycle to the next setting
                    // on each packet.
                    switch (p.toggle()) {
                        case "chop" -> c.setChopEnabled(p.value());
                        case "kill_hostile" -> c.setKillHostileInFollow(p.value());
                        case "kill_animal" -> c.setKillAnimalInFollow(p.value());
                        case "craft" -> c.cycleCraftToolsMode();
                        case "craft_armor" -> c.cycleCraftArmorMode();
                        case "place_torch" -> c.setPlaceTorchEnabled(p.value());
                        case "smelt_ore" -> c.setSmeltOreEnabled(p.value());
                        case "auto_collect" -> c.setAutoCollectEnabled(p.value());
                        case "store_in_chests" -> c.setStoreInChestsEnabled(p.value());
                        case "mine" -> c.setMineEnabled(p.value());
                        case "dig_to_ore" -> c.setDigToOreEnabled(p.value());
                        case "recycle_auto" -> c.setRecycleAutoEnabled(p.value());
                        case "follow_range" -> c.cycleFollowRange();
                        case "fish" -> c.setVillagerFishEnabled(p.value());
                        case "animal_care" -> c.setAnimalCareEnabled(p.value());
                        case "self_enchant" -> c.setSelfEnchantEnabled(p.value());
                        // autonomous also ignores the value and flips behaviour based on the
                        // current autonomous state.
                        case "autonomous" -> autonomo(c, player);
                        // Any unmatched name goes to visibilidade, which acts only on the vis:
                        // prefix.
                        default -> visibilidade(c, p);
                    }
                });
    }

    /** Modo autônomo do minerador (exige a habilidade): parado → começa; em curso → volta. */
    private static void autonomo(CompanionEntity c, ServerPlayer player) {
        // Without MINER_AUTONOMOUS the companion only speaks the locked line and its state is
        // untouched.
        if (!c.hasSkill(Skill.MINER_AUTONOMOUS)) {
            CompanionEntity.speakTo(c, player, net.minecraft.network.chat.Component.translatable(
                    "companionai.voice.autonomous_locked"));
        } else if (c.getAutonomousState() == com.sytabex.companionai.progression.runtime.AutonomousState.IDLE) {
            // From IDLE a packet starts the run, and in any other state the same packet stops it,
            // so repeated packets alternate between start and return.
            c.startAutonomous();
            CompanionEntity.speakTo(c, player, net.minecraft.network.chat.Component.translatable(
                    "companionai.voice.autonomous_start"));
        } else {
            c.stopAutonomous();
            CompanionEntity.speakTo(c, player, net.minecraft.network.chat.Component.translatable(
                    "companionai.voice.autonomous_return"));
        }
    }

    /** Toggles de visibilidade de equipamento ("vis:<slot>"). */
    private static void visibilidade(CompanionEntity c, SetCompanionTogglePayload p) {
        String t = p.toggle();
        // A name without the vis: prefix is an unknown toggle and is dropped.
        if (!t.startsWith("vis:")) return;
        // The rest of the name is the slot, e.g. vis:head gives head, which is upper-cased with
        // Locale.ROOT to HEAD so the default locale cannot change the letters.
        String slotName = t.substring("vis:".length());
        // Enum.valueOf throws IllegalArgumentException for a name that matches no EquipmentSlot;
        // the catch below makes a bad slot name change nothing.
        try {
            c.setEquipVisible(net.minecraft.world.entity.EquipmentSlot.valueOf(
                    slotName.toUpperCase(java.util.Locale.ROOT)), p.value());
        } catch (IllegalArgumentException ignored) {
            // id de slot desconhecido: ignora.
        }
    }

    private static void registerS2C() {
        // Client-bound registrations: each decoded payload is unpacked into plain arguments for a
        // ClientPacketHandlers method.
        Services.PLATFORM.registerToClient(CompanionSpeechPayload.TYPE, CompanionSpeechPayload.STREAM_CODEC,
                p -> ClientPacketHandlers.onSpeech(p.entityId(), p.line()));

        // Receives the profile list that the BehaviorProfilePayload handler sends after each
        // accepted action.
        Services.PLATFORM.registerToClient(BehaviorProfilesSyncPayload.TYPE, BehaviorProfilesSyncPayload.STREAM_CODEC,
                p -> ClientPacketHandlers.onProfiles(p.names(), p.counts()));

        // The excursion board arrives as parallel fields passed to one handler.
        Services.PLATFORM.registerToClient(ExcursionBoardPayload.TYPE, ExcursionBoardPayload.STREAM_CODEC,
                p -> ClientPacketHandlers.onExcursionBoard(p.grades(), p.names(), p.ids(),
                        p.levels(), p.supplies(), p.canReroll()));

        // Crônica completa, sob demanda.
        Services.PLATFORM.registerToClient(ChronicleDataPayload.TYPE, ChronicleDataPayload.STREAM_CODEC,
                p -> ClientPacketHandlers.onChronicle(p.entityId(), p.data()));
    }

    // ---- Atalhos de registro ----

    private static <P extends CustomPacketPayload> void c2s(CustomPacketPayload.Type<P> type,
                                                            StreamCodec<? super RegistryFriendlyByteBuf, P> codec,
                                                            BiConsumer<P, ServerPlayer> handler) {
        // The type parameter P ties the payload type, its codec and the handler together, so each
        // lambda above gets its own payload class with typed accessors; the codec may decode from
        // any supertype of RegistryFriendlyByteBuf.
        Services.PLATFORM.registerToServer(type, codec, handler);
    }
}
