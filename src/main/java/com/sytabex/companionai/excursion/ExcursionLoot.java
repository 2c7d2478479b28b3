package com.sytabex.companionai.excursion;

import com.sytabex.companionai.tag.CompanionTags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * Sorteio do saque de uma expedicao. Cada grau aponta para as loot tables
 * vanilla do que ele "visitou" (as mesmas que os bau de estruturas ja usam),
 * exceto o Caminhar, que nao leva equipamento — so materiais de arrasto.
 */
public final class ExcursionLoot {

    private ExcursionLoot() {}

    private static List<ResourceKey<LootTable>> tabelas(ExcursionGrade grade) {
        return switch (grade) {
            case WALK -> List.of();
            case JOURNEY -> List.of(BuiltInLootTables.VILLAGE_TOOLSMITH,
                    BuiltInLootTables.ABANDONED_MINESHAFT,
                    BuiltInLootTables.SHIPWRECK_SUPPLY);
            case EXPEDITION -> List.of(BuiltInLootTables.DESERT_PYRAMID,
                    BuiltInLootTables.JUNGLE_TEMPLE,
                    BuiltInLootTables.STRONGHOLD_CORRIDOR,
                    BuiltInLootTables.SHIPWRECK_TREASURE);
            case INCURSION -> List.of(BuiltInLootTables.BASTION_OTHER,
                    BuiltInLootTables.NETHER_BRIDGE,
                    BuiltInLootTables.STRONGHOLD_LIBRARY,
                    BuiltInLootTables.PILLAGER_OUTPOST);
            case ODYSSEY -> List.of(BuiltInLootTables.ANCIENT_CITY,
                    BuiltInLootTables.BASTION_TREASURE,
                    BuiltInLootTables.WOODLAND_MANSION,
                    BuiltInLootTables.END_CITY_TREASURE);
        };
    }

    /** Material fixo da Caminhada: nada de equipamento, so arrasto. */
    private static List<ItemStack> fixoDaCaminhada() {
        return List.of(
                new ItemStack(Items.COBBLESTONE, 64),
                new ItemStack(Items.COAL, 24),
                new ItemStack(Items.RAW_COPPER, 16),
                new ItemStack(Items.RAW_IRON, 8));
    }

    /** Sorteia a lista de itens da volta; ancorada no {@code seed} gravado ao partir. */
    public static List<ItemStack> roll(ServerLevel level, ExcursionGrade grade,
            ExcursionOutcome outcome, Entity portador, long seed) {
        List<ItemStack> saida = new ArrayList<>();

        if (grade == ExcursionGrade.WALK) {
            for (ItemStack s : fixoDaCaminhada()) saida.add(s.copy());
        } else {
            var opcoes = tabelas(grade);
            // The table pick is seeded from the stored seed, so the same excursion always chooses
            // the same tables no matter when it comes back.
            RandomSource rnd = RandomSource.create(seed);
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, net.minecraft.world.phys.Vec3.atCenterOf(portador.blockPosition()))
                    .withOptionalParameter(LootContextParams.THIS_ENTITY, portador)
                    .create(LootContextParamSets.CHEST);
            // Every grade except WALK maps to a non-empty table list, so nextInt(opcoes.size())
            // never sees zero here; a new grade with no tables must take the WALK branch or this
            // throws. At least one roll happens even if rolls() is zero or negative.
            for (int i = 0; i < Math.max(1, grade.rolls()); i++) {
                ResourceKey<LootTable> escolhida = opcoes.get(rnd.nextInt(opcoes.size()));
                LootTable tabela = level.getServer().reloadableRegistries().getLootTable(escolhida);
                // Each roll passes its own seed offset by i times a fixed odd constant, so two
                // rolls on the same table still give different items while staying reproducible.
                // The long product may wrap around, which only changes the seed.
                saida.addAll(tabela.getRandomItems(params, seed + i * 0x9E3779B97F4A7C15L));
            }
        }

        // Merging and capping happen before the outcome cut, so a bad outcome halves stacks that
        // are already capped, not the raw table output.
        saida = engrossaEJunta(saida, grade);

        // Desfecho malsucedido perde parte do saque (mas sempre leva ao menos um item).
        float fracao = outcome.lootFraction();
        if (fracao < 1.0F && !saida.isEmpty()) {
            // The kept count is rounded and never below one. For example, 7 stacks at 0.5 gives
            // round(3.5) = 4, and 1 stack at 0.5 still keeps 1. Stacks are cut from the end, so
            // individual gear, which comes first, survives longest.
            int manter = Math.max(1, Math.round(saida.size() * fracao));
            saida = new ArrayList<>(saida.subList(0, manter));
        }
        return saida;
    }

    /**
     * Materiais empilhaveis (carvao, lingotes, comida...) SOMAM entre as
     * tabelas, multiplicados pelo grau, e voltam em pilhas cheias; ja
     * ferramentas, armas, armaduras e qualquer coisa encantada continuam
     * individuais, do jeito que a tabela vanilla sorteou.
     */
    private static List<ItemStack> engrossaEJunta(List<ItemStack> bruto, ExcursionGrade grade) {
        int mult = Math.max(1, grade.lootMultiplier());
        // A LinkedHashMap keeps the first-seen order of materials, so the output order, and what
        // the caps cut, stays deterministic for a given seed.
        LinkedHashMap<Item, Integer> soma = new LinkedHashMap<>();
        List<ItemStack> unicos = new ArrayList<>();

        for (ItemStack s : bruto) {
            if (s.isEmpty() || s.is(CompanionTags.EXCURSION_BLOCKED)) continue; // excursionBlocked filtrado aqui tambem
            // Only items that stack, take no damage and carry no enchantment are merged. Anything
            // with its own state (durability, enchantments) stays a separate stack as rolled.
            if (s.getMaxStackSize() > 1 && !s.isDamageableItem() && !s.isEnchanted()) {
                // The multiplier applies per stack before summing. For example, two rolls of 5
                // coal with mult 3 give 30 coal, which comes back as one stack of 30.
                soma.merge(s.getItem(), s.getCount() * mult, Integer::sum);
            } else {
                unicos.add(s);
            }
        }

        // Individual items come first and merged materials after, so the maxStacks cap and the
        // outcome cut drop materials before gear.
        List<ItemStack> saida = new ArrayList<>(unicos);
        for (var e : soma.entrySet()) {
            int resta = e.getValue();
            // Merged stacks store only the item, so component data on the source stacks is not
            // carried over. Each total is split into full stacks: 130 cobblestone with a cap of 64
            // gives 64, 64, 2.
            int teto = new ItemStack(e.getKey()).getMaxStackSize();
            while (resta > 0) {
                int n = Math.min(teto, resta);
                saida.add(new ItemStack(e.getKey(), n));
                resta -= n;
            }
        }

        // Teto duro: nunca sobe demais o numero de pilhas, mesmo num loot bem gordo.
        int teto = grade.maxStacks();
        if (saida.size() > teto) {
            saida = new ArrayList<>(saida.subList(0, teto));
        }
        return saida;
    }

    /** Frase-resumo do que voltou (item mais numeroso), pro balao do dialogo. */
    public static String resumo(List<ItemStack> itens) {
        if (itens.isEmpty()) return "";
        ItemStack maior = itens.get(0);
        // A strict greater-than means ties keep the earlier stack, so the first of several equal
        // stacks names the summary.
        for (ItemStack s : itens) if (s.getCount() > maior.getCount()) maior = s;
        return net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getKey(maior.getItem()).getPath().replace('_', ' ');
    }
}
