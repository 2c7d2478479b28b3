package com.sytabex.companionai.item;

import com.sytabex.companionai.menu.ResurrectionMenu;
import com.sytabex.companionai.platform.Attachments;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Pedra da Ressurreição. Ao usar, abre o ResurrectionMenu listando os
 * companheiros que o jogador perdeu (salvos em attachments de player).
 */
public class ResurrectionStoneItem extends Item {

    /** Lista de NBTs completos (CompoundTags) dos companheiros mortos. */
    public static final Attachments.Attached<List<CompoundTag>> FALLEN_COMPANIONS = Attachments.playerData(
            ResourceLocation.fromNamespaceAndPath("companionai", "fallen_companions"),
            CompoundTag.CODEC.listOf());

    public ResurrectionStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success without doing anything; the list lookup and the menu run only
        // on the server.
        if (level.isClientSide()) return InteractionResultHolder.success(stack);

        // Players with no saved data get an empty list, so the check below covers them too.
        List<CompoundTag> fallen = FALLEN_COMPANIONS.getOr(player, List.of());
        if (fallen.isEmpty()) {
            player.sendSystemMessage(Component.translatable("companionai.voice.stone_inert")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            // With no fallen companions the use fails and the stone stays as it was.
            return InteractionResultHolder.fail(stack);
        }

        if (player instanceof ServerPlayer serverPlayer) {
            ResurrectionMenu.open(serverPlayer);
        }
        // Returns the stack without shrinking it; the stone is not used up here.
        return InteractionResultHolder.consume(stack);
    }
}
