/*
 * Item whose use reads the player's FALLEN_COMPANIONS attachment, a persistent list of compound
 * tags that is copied over on death. When that list is empty or absent, the player gets the styled
 * stone_inert message. Otherwise the ResurrectionMenu is opened for a class_3222 player.
 */
package com.sytabex.companionai.item;

import com.sytabex.companionai.menu.ResurrectionMenu;

import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Pedra da Ressurreição. Ao usar, abre o ResurrectionMenu listando os
 * companheiros que o jogador perdeu (salvos em attachments de player).
 */
public class ResurrectionStoneItem extends class_1792 {

    /** Lista de NBTs completos (CompoundTags) dos companheiros mortos. */
    public static final AttachmentType<List<class_2487>> FALLEN_COMPANIONS = AttachmentRegistry.create(
            class_2960.method_60655("companionai", "fallen_companions"),
            b -> b.persistent(class_2487.field_25128.listOf()).copyOnDeath());

    public ResurrectionStoneItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // When level.method_8608() is true, the method returns early through method_22427 and
        // reads no attachment.
        if (level.method_8608()) return class_1271.method_22427(stack);

        // A missing attachment defaults to an empty list, so a player who has never lost a
        // companion takes the inert branch.
        List<class_2487> fallen = player.getAttachedOrElse(FALLEN_COMPANIONS, List.of());
        if (fallen.isEmpty()) {
            player.method_43496(class_2561.method_43471("companionai.voice.stone_inert")
                    .method_27695(class_124.field_1080, class_124.field_1056));
            return class_1271.method_22431(stack);
        }

        // If the player is not a class_3222, no menu opens, yet method_22428 is still returned.
        if (player instanceof class_3222 serverPlayer) {
            ResurrectionMenu.open(serverPlayer);
        }
        return class_1271.method_22428(stack);
    }
}
