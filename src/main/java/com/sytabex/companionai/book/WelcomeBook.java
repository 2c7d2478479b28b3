/*
 * Gives each player a handbook and ten emeralds on their first join, tracked by a persistent
 * per-player boolean attachment. The join listener checks the flag, sets it, and then hands over
 * the items. The handbook is a written book with one translatable page per entry of PAGE_KEYS, in
 * array order. An item that doesn't fit in the inventory is dropped at the player instead.
 */
package com.sytabex.companionai.book;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/**
 * Gives each player the Companion Handbook once, on their first join. A persistent
 * player attachment records that the book was already given.
 */
public final class WelcomeBook {

    private WelcomeBook() {}

    /**
     * Saved with a boolean codec so it survives restarts, and copyOnDeath carries it over to the
     * respawned player, so dying doesn't make the player eligible for the gifts again.
     */
    public static final AttachmentType<Boolean> RECEIVED_GUIDE = AttachmentRegistry.create(
        class_2960.method_60655("companionai", "received_guide_book"),
        builder -> builder.persistent(Codec.BOOL).copyOnDeath()
    );

    /**
     * Must be called once during mod setup so the join listener is in place before players
     * connect.
     */
    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.field_14140;
            // A player with no attachment yet reads as false, so only a first-time joiner gets
            // past this check.
            if (player.getAttachedOrElse(RECEIVED_GUIDE, false)) return;
            // The flag is set before the items are handed over, so later joins return early and
            // the gifts are never repeated.
            player.setAttached(RECEIVED_GUIDE, true);
            giveOrDrop(player, createBook());
            // Ten starting emeralds.
            giveOrDrop(player, new class_1799(class_1802.field_8687, 10));
        });
    }

    /**
     * Tries to add the stack to the inventory; if that reports failure, the stack is dropped at
     * the player so the gift is not lost.
     */
    private static void giveOrDrop(class_3222 player, class_1799 stack) {
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    private static class_1799 createBook() {
        class_1799 stack = new class_1799(class_1802.field_8360); // written_book
        List<class_9262<class_2561>> pages = new ArrayList<>();
        // Pages hold translation keys rather than fixed text, so each reader sees them in their
        // own language.
        for (String key : PAGE_KEYS) {
            pages.add(class_9262.method_57137(class_2561.method_43471(key)));
        }
        class_9302 content = new class_9302(
            class_9262.method_57137("Companion Handbook"),
            "CompanionAI",
            0,
            pages,
            true
        );
        stack.method_57379(class_9334.field_49606, content);
        return stack;
    }

    // One translatable page per key, in reading order.
    private static final String[] PAGE_KEYS = {
        "companionai.book.welcome",
        "companionai.book.finding",
        "companionai.book.controls",
        "companionai.book.leveling",
        "companionai.book.tiers",
        "companionai.book.stamina",
        "companionai.book.combat",
        "companionai.book.classes",
        "companionai.book.class_warrior",
        "companionai.book.class_rogue",
        "companionai.book.class_mystic",
        "companionai.book.class_lancer",
        "companionai.book.class_elementalist",
        "companionai.book.class_miner",
        "companionai.book.class_villager",
        "companionai.book.behaviors",
        "companionai.book.runes",
        "companionai.book.station",
        "companionai.book.reborn",
        "companionai.book.tips"
    };
}
