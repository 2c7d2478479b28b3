package com.sytabex.companionai.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Mochila do companheiro. O numero de slots define o tamanho do inventario.
 */
public class BackpackItem extends Item {
    private final int slots;

    public BackpackItem(int slots) {
        // The stack size is fixed at 1.
        super(new Properties().stacksTo(1));
        this.slots = slots;
    }

    /**
     * Slot count comes from the constructor; ModItems uses 27.
     */
    public int backpackSlots() { return slots; }

    @Override
    public void appendHoverText(ItemStack stack,
                                TooltipContext context,
                                List<Component> tooltip,
                                TooltipFlag flag) {
        // The slot count is passed as the argument of the translation key.
        tooltip.add(Component.translatable("companionai.backpack.storage", slots)
                .withStyle(ChatFormatting.AQUA));
    }
}
