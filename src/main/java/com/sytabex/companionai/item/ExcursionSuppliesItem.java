package com.sytabex.companionai.item;

import com.sytabex.companionai.excursion.ExcursionGrade;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Suprimento de excursão. O tooltip mostra o grau que este item representa e
 * o nível mínimo exigido.
 */
public class ExcursionSuppliesItem extends Item {
    private final ExcursionGrade grade;

    public ExcursionSuppliesItem(ExcursionGrade grade, Properties props) {
        super(props);
        this.grade = grade;
    }

    public ExcursionGrade grade() { return grade; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> linhas, TooltipFlag flag) {
        // The grade name is translated as a nested component, so it takes the player's language.
        linhas.add(Component.translatable("companionai.supplies.tip.grade",
                Component.translatable(grade.nameKey()).withStyle(ChatFormatting.WHITE))
                .withStyle(ChatFormatting.GRAY));
        // The level shown is grade.minLevel(), so changes to the grade show up here without edits
        // to this class.
        linhas.add(Component.translatable("companionai.supplies.tip.level", grade.minLevel())
                .withStyle(ChatFormatting.DARK_GRAY));
        linhas.add(Component.translatable("companionai.supplies.tip.use")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
