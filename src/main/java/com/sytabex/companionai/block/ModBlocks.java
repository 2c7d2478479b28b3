package com.sytabex.companionai.block;

import com.sytabex.companionai.platform.services.Services;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public final class ModBlocks {

    private ModBlocks() {}

    public static final List<Block> ALL = new ArrayList<>();

    /**
     * Registers under the companionai namespace and records the returned instance in ALL, so ALL
     * lists blocks in declaration order.
     */
    private static Block reg(String id, Block block) {
        Block registrado = Services.PLATFORM.register(BuiltInRegistries.BLOCK,
                ResourceLocation.fromNamespaceAndPath("companionai", id), block);
        ALL.add(registrado);
        return registrado;
    }

    public static final Block EXCURSION_TABLE = reg("excursion_table", new ExcursionTableBlock(
            BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5f)
                    .sound(SoundType.WOOD).ignitedByLava()));

    /**
     * Empty by design: calling it forces class loading, which runs the static field initializers
     * and their registration.
     */
    public static void register() {
        // Carrega a classe; os campos se registram via Services.PLATFORM.register.
    }
}
