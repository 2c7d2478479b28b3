package com.sytabex.companionai.excursion;

import com.sytabex.companionai.CompanionMod;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.ModEntities;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.platform.ServerEvents;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Coracao do sistema de excursoes: parte, mantem a conta do tempo (ticker no
 * server) e entrega a volta.
 */
public final class Excursions {

    /** Verificacao de retorno a cada segundo (ticks). */
    private static final int CHECK_EVERY = 20;

    /** Tags no snapshot pra recriar a entidade com a identidade certa. */
    private static final String KEY_UUID = "ExcursionUuid";
    private static final String KEY_NAME = "ExcursionName";

    private Excursions() {}

    private static int contador = 0;

    public static void register() {
        ServerEvents.onServerTick(Excursions::tickServer);
    }

    private static void tickServer(MinecraftServer server) {
        // The counter is static and shared by every server this JVM runs. It is checked only once
        // every CHECK_EVERY ticks, so returns can run up to about one second late.
        if (++contador % CHECK_EVERY != 0) return;
        ExcursionStore store = ExcursionStore.get(server);
        // All timing uses the overworld game time, matching the times stored in depart.
        long agora = server.overworld().getGameTime();
        for (UUID id : store.due(agora)) {
            trazerDeVolta(server, id, store);
        }
    }

    // ---- Partida ------------------------------------------------------------

    /** Excursao sem busca — atalho pro caminho completo. */
    public static boolean depart(CompanionEntity companion, ExcursionGrade grade) {
        return depart(companion, grade, null, null);
    }

    /**
     * Manda o companheiro pra expedicao. Serializa o retrato COMPLETO, grava a
     * conta do tempo e REMOVE a entidade do mundo.
     *
     * @param estrutura a BUSCA; {@code null} = excursao de saque.
     * @param alvo o ponto onde a estrutura foi localizada; {@code null} usa a
     *             posicao atual do companheiro.
     * @return {@code false} se nao da pra partir agora (fora do server, sem
     *         dono ou ja em excursao).
     */
    public static boolean depart(CompanionEntity companion, ExcursionGrade grade,
                                 ExcursionStructure estrutura, BlockPos alvo) {
        if (!(companion.level() instanceof ServerLevel level)) return false;
        MinecraftServer server = level.getServer();
        UUID dono = companion.getOwnerUUID();
        if (dono == null) return false;
        ExcursionStore store = ExcursionStore.get(server);
        // This guard stops a second snapshot from overwriting an active entry for the same
        // companion.
        if (store.isOnExcursion(companion.getUUID())) return false;

        // Prepara o companheiro antes de tirar o retrato.
        companion.prepareForExcursion();

        CompoundTag retrato = new CompoundTag();
        // The snapshot is taken after prepareForExcursion, so whatever that step changes is what
        // gets saved and restored.
        companion.addAdditionalSaveData(retrato);
        // The UUID is stored inside the snapshot itself, so the entity can be recreated under the
        // same identity.
        retrato.putUUID(KEY_UUID, companion.getUUID());
        if (companion.hasCustomName()) retrato.putString(KEY_NAME, companion.getCustomName().getString());

        long agora = server.overworld().getGameTime();
        int duracaoTicks = grade.durationTicks(companion.getPeakLevel());
        // The loot seed is drawn at departure and saved, so a restart while away does not change
        // the loot.
        long semente = level.getRandom().nextLong();
        store.put(companion.getUUID(), new ExcursionStore.Excursion(dono, retrato,
                agora + duracaoTicks, agora, level.dimension(),
                companion.blockPosition(), grade.id(),
                semente, estrutura == null ? "" : estrutura.id(),
                alvo == null ? companion.blockPosition() : alvo.immutable()));

        companion.markDepartingOnExcursion();
        // The entity is removed only after the store entry is written, so the companion is always
        // either in the world or in the store.
        companion.discard();

        CompanionMod.LOGGER.info("Excursao: {} partiu no grau {} por {} ticks",
                companion.getUUID(), grade.id(), duracaoTicks);
        return true;
    }

    // ---- Volta --------------------------------------------------------------

    /** Recria a criaturinha, sorteia o saque a partir da semente e entrega tudo. */
    private static void trazerDeVolta(MinecraftServer server, UUID id, ExcursionStore store) {
        ExcursionStore.Excursion x = store.get(id);
        if (x == null) return;

        ServerPlayer dono = server.getPlayerList().getPlayer(x.owner());
        // Entrega onde o dono ESTIVER; offline, volta pro lugar da partida
        // (ou pro overworld se a dimensao nao existir mais).
        ServerLevel destino = dono != null ? dono.serverLevel() : server.getLevel(x.dimension());
        // Falls back to the overworld when the saved dimension no longer exists.
        if (destino == null) destino = server.overworld();
        BlockPos onde = dono != null ? dono.blockPosition() : x.departure();

        CompanionEntity c = ModEntities.COMPANION_ENTITY_TYPE.create(destino);
        if (c == null) {
            CompanionMod.LOGGER.error("Excursao: nao consegui recriar {}", id);
            // If the entity can't be recreated, the entry stays in the store, so the return is
            // retried on the next check.
            return;
        }
        // UUID recolocado antes de entrar no mundo, pra manter a identidade.
        CompoundTag retrato = x.snapshot();
        // The UUID must be set before addFreshEntity. After that the level already tracks the
        // entity under its UUID.
        if (retrato.hasUUID(KEY_UUID)) c.setUUID(retrato.getUUID(KEY_UUID));
        c.moveTo(onde.getX() + 0.5, onde.getY(), onde.getZ() + 0.5, 0f, 0f);
        destino.addFreshEntity(c);
        // The snapshot is applied after the entity is added to the world.
        c.applyExcursionReturn(retrato);

        entregarResultado(destino, c, x, dono);
        // The store entry is removed only after delivery, so an exception during delivery leaves
        // it in place to retry.
        store.remove(id);

        CompanionMod.LOGGER.info("Excursao: {} voltou em {}", id, destino.dimension().location());
    }

    /**
     * Entrega o que a volta trouxe.
     * <ul>
     *   <li>BUSCA: registra a estrutura na memoria de area, cronica "achou"
     *       e avisa o dono + chat com as coordenadas.</li>
     *   <li>SAQUE: sorteia o saque a partir da semente GRAVADA, aplica o
     *       desfecho no estado, cronica e avisa o dono.</li>
     * </ul>
     */
    private static void entregarResultado(ServerLevel level, CompanionEntity c,
                                          ExcursionStore.Excursion x, ServerPlayer dono) {
        ExcursionGrade grade = ExcursionGrade.fromId(x.grade());
        // The outcome uses the level's own random, not the saved seed, so only the items are
        // reproducible, not the outcome.
        ExcursionOutcome desfecho = grade.rollOutcome(level.getRandom());

        if (x.isStructure()) {
            entregarDescoberta(c, x, dono, desfecho);
            return;
        }

        if (desfecho != ExcursionOutcome.TRANQUILA) {
            // For loot excursions, damage is applied before the loot roll, and TRANQUILA leaves
            // health untouched.
            c.setHealth(desfecho.healthAfter(c.getMaxHealth()));
        }

        List<ItemStack> itens = ExcursionLoot.roll(level, grade, desfecho, c, x.seed());

        for (ItemStack pilha : itens) {
            ItemStack sobra = c.addToInventoryOrBackpack(pilha);
            // Items that fit neither the inventory nor the backpack drop at the companion's feet
            // instead of being lost.
            if (!sobra.isEmpty()) c.spawnAtLocation(sobra);
        }

        c.addXp(grade.xp());
        c.chronicle(CompanionMemory.EventKind.EXCURSION, grade.nameKey());
        if (dono != null) {
            // Picks one of three line variants, 0 to 2, and the translation keys must exist for
            // each.
            int variacao = level.getRandom().nextInt(3);
            c.sayExcursionReturn(dono, desfecho.lineKey(variacao));
        }

        int total = 0;
        for (ItemStack pilha : itens) total += pilha.getCount();
        CompanionMod.LOGGER.info("Excursao: {} grau {} desfecho {} com {} pilhas ({} itens)",
                c.getUUID(), grade.id(), desfecho.id(), itens.size(), total);
    }

    /** A estrutura foi achada: memoria de area, cronica, falas e coordenadas. */
    private static void entregarDescoberta(CompanionEntity c, ExcursionStore.Excursion x,
                                           ServerPlayer dono, ExcursionOutcome desfecho) {
        ExcursionStructure estrutura = ExcursionStructure.fromId(x.structure());
        BlockPos alvo = x.target();

        if (desfecho != ExcursionOutcome.TRANQUILA) {
            c.setHealth(desfecho.healthAfter(c.getMaxHealth()));
        }
        c.addXp(ExcursionGrade.fromId(x.grade()).xp());
        c.getMemory().recordPoint(alvo, "structure", estrutura.id());
        c.chronicle(CompanionMemory.EventKind.EXCURSION_FOUND, estrutura.nameKey());

        if (dono != null) {
            c.sayExcursionFound(dono, estrutura.nameKey(), alvo);
            // As coordenadas vao no CHAT tambem: a bolha some, o endereco fica na mao.
            dono.sendSystemMessage(Component.translatable(
                    "companionai.excursion.found_chat",
                    Component.translatable(estrutura.nameKey()).copy().withStyle(ChatFormatting.WHITE),
                    alvo.getX(), alvo.getZ())
                    .copy().withStyle(ChatFormatting.GRAY));
        }

        CompanionMod.LOGGER.info("Excursao: {} achou {} em {}", c.getUUID(), estrutura.id(), alvo);
    }

    // ---- Consultas pros paineis ----------------------------------------------

    /** Nome do companheiro como gravado no retrato (pra chamada nominal). */
    public static String nameOf(ExcursionStore.Excursion x) {
        return x.snapshot().contains(KEY_NAME, Tag.TAG_STRING)
                ? x.snapshot().getString(KEY_NAME)
                : Component.translatable("entity.companionai.companion").getString();
    }

    /** Segundos restantes ate a volta (0 se ja devia ter voltado). */
    public static int secondsLeft(MinecraftServer server, ExcursionStore.Excursion x) {
        long faltam = x.returnAt() - server.overworld().getGameTime();
        // Integer division by 20 ticks per second rounds down, so 39 ticks left shows as 1 second.
        return (int) Math.max(0, faltam / 20);
    }
}
