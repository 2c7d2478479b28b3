/*
 * Runs a per-player excursion board. Each in-game day yields three missions that are derived from
 * the day number and whether the player has used that day's reroll, so open and start recompute
 * the same list instead of storing it. open gathers nearby eligible companions and the player's
 * supply count into a payload sent to the client. start receives the chosen index, recomputes the
 * list, and checks the companion, its level, the supplies and, for structure missions, a located
 * target before calling Excursions.depart. A mission string is a grade id, optionally followed by
 * "@" and a structure id.
 */
package com.sytabex.companionai.excursion;

import com.sytabex.companionai.CompanionMod;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.ModItems;
import com.sytabex.companionai.network.ExcursionBoardPayload;
import com.sytabex.companionai.platform.ServerNet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class ExcursionBoard {
    /**
     * Number of missions drawn per day; grades are drawn with replacement, so the same grade can
     * appear more than once.
     */
    private static final int VAGAS = 3;
    private static final double RAIO = 16.0;

    private ExcursionBoard() {
    }

    /**
     * Supplies needed per grade. WALK and JOURNEY fall to the default of 0, and they are also the
     * grades that despachaveis keeps off the board.
     */
    public static int custo(ExcursionGrade grade) {
        return switch (grade) {
            default -> 0;
            case EXPEDITION -> 2;
            case INCURSION -> 3;
            case ODYSSEY -> 5;
        };
    }

    /**
     * Keeps enum declaration order, which matters because missoesDoDia picks by random index into
     * this list; with the current enum the result is EXPEDITION, INCURSION, ODYSSEY.
     */
    private static List<ExcursionGrade> despachaveis() {
        List<ExcursionGrade> out = new ArrayList<>();
        for (ExcursionGrade g : ExcursionGrade.values()) {
            if (!g.isHandDelivered()) {
                out.add(g);
            }
        }
        return out;
    }

    public static List<String> missoesDoDia(long dia, boolean resorteado) {
        List<ExcursionGrade> pool = despachaveis();
        // Same day and reroll flag always give the same seed and therefore the same list. For
        // example, day 10 seeds 25214904227 without a reroll and 25214905204 after one. The order
        // of rnd calls below is part of the result, so reordering them changes every day's
        // missions.
        RandomSource rnd = RandomSource.create(dia * 31L + (resorteado ? 977L : 0L) + 25214903917L);
        List<ExcursionGrade> graus = new ArrayList<>();

        for (int i = 0; i < VAGAS; i++) {
            graus.add(pool.get(rnd.nextInt(pool.size())));
        }

        // Easiest missions are listed first, and the client's index refers to this sorted order.
        graus.sort(Comparator.comparingInt(ExcursionGrade::minLevel));
        List<String> out = new ArrayList<>();

        for (ExcursionGrade g : graus) {
            List<ExcursionStructure> lugares = ExcursionStructure.paraGrau(g);
            // Roughly a one-in-three chance to pin a structure. The nextInt(3) draw is skipped
            // when the grade has no structures, which shifts all later draws.
            if (!lugares.isEmpty() && rnd.nextInt(3) == 0) {
                out.add(g.id() + "@" + lugares.get(rnd.nextInt(lugares.size())).id());
            } else {
                out.add(g.id());
            }
        }

        return out;
    }

    public static ExcursionGrade grauDe(String missao) {
        // 64 is '@'. An id that is not recognised resolves to WALK through fromId.
        int i = missao.indexOf(64);
        return ExcursionGrade.fromId(i < 0 ? missao : missao.substring(0, i));
    }

    public static ExcursionStructure estruturaDe(String missao) {
        // Returns null for a plain grade mission; otherwise the text after the first '@' is looked
        // up.
        int i = missao.indexOf(64);
        return i < 0 ? null : ExcursionStructure.fromId(missao.substring(i + 1));
    }

    public static void open(ServerPlayer player, BlockPos mesa) {
        // 24000 ticks per day, so a day time of 50000 is day 2.
        long dia = player.level().getDayTime() / 24000L;
        ExcursionStore store = ExcursionStore.get(player.server);
        List<String> ids = missoesDoDia(dia, store.rerolled(player.getUUID(), dia));
        List<String> nomes = new ArrayList<>();
        List<Integer> entidades = new ArrayList<>();
        List<Integer> niveis = new ArrayList<>();

        // The name, id and level lists are parallel by index and nearest-first, and the client
        // pairs them by position.
        for (CompanionEntity c : disponiveis(player)) {
            nomes.add(c.getName().getString());
            entidades.add(c.getId());
            niveis.add(c.getLevel());
        }

        ServerNet.sendTo(player,
            new ExcursionBoardPayload(ids, nomes, entidades, niveis, contaMantimentos(player), !store.rerolled(player.getUUID(), dia)));
        CompanionMod.LOGGER.info("Excursao: quadro aberto por {} com {} missoes", player.getName().getString(), ids.size());
    }

    /**
     * An indice of -1 requests a reroll. Other out-of-range indices are ignored without a message.
     */
    public static void start(ServerPlayer player, int indice, int companionId) {
        long dia = player.level().getDayTime() / 24000L;
        ExcursionStore store = ExcursionStore.get(player.server);
        if (indice == -1) {
            // The board is reopened, at the player's current position, only when useReroll returns
            // true.
            if (store.useReroll(player.getUUID(), dia)) {
                open(player, player.blockPosition());
            }

        } else {
            // Recomputed with the current reroll state, so the index matches the list last shown
            // only while the day and reroll state are unchanged.
            List<String> missoes = missoesDoDia(dia, store.rerolled(player.getUUID(), dia));
            if (indice >= 0 && indice < missoes.size()) {
                String missao = missoes.get(indice);
                ExcursionGrade grade = grauDe(missao);
                ExcursionStructure estrutura = estruturaDe(missao);

                CompanionEntity c = null;
                // The companion must still be eligible now. One that walked out of range, went
                // down or left on an excursion since the board opened is rejected.
                for (CompanionEntity cand : disponiveis(player)) {
                    if (cand.getId() == companionId) {
                        c = cand;
                        break;
                    }
                }

                if (c == null) {
                    player.sendSystemMessage(Component.translatable("companionai.command.none_nearby"));
                } else if (c.getLevel() < grade.minLevel()) {
                    c.refuseExcursion(player, grade.minLevel());
                } else {
                    int precisa = custo(grade);
                    if (contaMantimentos(player) < precisa) {
                        player.sendSystemMessage(Component.translatable("companionai.excursion.board.no_supplies", precisa));
                    } else {
                        BlockPos alvo = null;
                        // Only structure missions need a target. Failing to locate one aborts
                        // before any supplies are taken.
                        if (estrutura != null) {
                            alvo = estrutura.localizar(player.serverLevel(), player.blockPosition());
                            if (alvo == null) {
                                player.sendSystemMessage(Component.translatable("companionai.excursion.board.not_found",
                                    Component.translatable(estrutura.nameKey())));
                                return;
                            }
                        }

                        // Supplies are deducted only after depart succeeds, and never when the
                        // player has instabuild.
                        if (!Excursions.depart(c, grade, estrutura, alvo)) {
                            player.sendSystemMessage(Component.translatable("companionai.excursion.busy"));
                        } else {
                            if (!player.getAbilities().instabuild) {
                                consomeMantimentos(player, precisa);
                            }

                            // Converts ticks to seconds at 20 per second, then splits them for the
                            // message: 36000 ticks is 1800 s, shown as 30 min 0 s.
                            int s = grade.durationTicks(c.getPeakLevel()) / 20;
                            player.sendSystemMessage(Component.translatable("companionai.excursion.departed",
                                Component.literal(c.getName().getString()), s / 60, s % 60));
                        }
                    }
                }
            }
        }
    }

    private static List<CompanionEntity> disponiveis(ServerPlayer player) {
        ExcursionStore store = ExcursionStore.get(player.server);
        // The 16-block inflation is the RAIO constant.
        List<CompanionEntity> out = player.level().getEntitiesOfClass(CompanionEntity.class, player.getBoundingBox().inflate(RAIO),
            e -> e.isAlive() && !e.isDowned() && player.getUUID().equals(e.getOwnerUUID()) && !store.isOnExcursion(e.getUUID()));
        // Sorted by squared distance, nearest first.
        out.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
        return out;
    }

    /**
     * Counts only the inventory's items list, so supplies held elsewhere in the inventory are not
     * counted.
     */
    public static int contaMantimentos(ServerPlayer player) {
        int total = 0;

        for (ItemStack s : player.getInventory().items) {
            if (s.is(ModItems.SUPPLIES_JOURNEY)) {
                total += s.getCount();
            }
        }

        return total;
    }

    /**
     * Takes from stacks in list order until the amount is met. If fewer supplies exist it removes
     * what there is, so the caller checks contaMantimentos first.
     */
    private static void consomeMantimentos(ServerPlayer player, int quantos) {
        int falta = quantos;

        for (ItemStack s : player.getInventory().items) {
            if (falta <= 0) {
                break;
            }

            if (s.is(ModItems.SUPPLIES_JOURNEY)) {
                int tira = Math.min(falta, s.getCount());
                s.shrink(tira);
                falta -= tira;
            }
        }

    }
}
