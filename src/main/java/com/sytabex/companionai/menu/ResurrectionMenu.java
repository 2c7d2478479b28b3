/*
 * Lists the fallen companions stored in a player attachment and revives the one the client picks.
 * On the server the menu is opened through open(), which builds the same label list twice: once
 * for the server-side menu and once as the payload read by the client-side constructor. Each label
 * has the form class|level|name, and its list position is the id sent back on a click. The click
 * handler re-reads the attachment, checks for a resurrection stone, spawns and restores the
 * companion, removes that entry and consumes one stone.
 */
package com.sytabex.companionai.menu;

import com.sytabex.companionai.CompanionAI;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.item.ResurrectionStoneItem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Selection list of fallen companions that can be revived with a Stone of Resurrection. The labels
 * are read from the player's attachment when the menu is opened on the server.
 */
public class ResurrectionMenu extends class_1703 {

    /**
     * Labels keep the attachment's order, so index i matches the i-th fallen companion tag, which
     * is the id method_7604 uses to pick that companion.
     */
    private final List<String> labels;

    /**
     * Server-side constructor; it builds the labels directly from the owner's attachment.
     */
    public ResurrectionMenu(int syncId, class_1661 playerInv, class_3222 owner) {
        super(ModMenus.RESURRECTION, syncId);
        this.labels = buildLabels(owner);
    }

    /**
     * Client-side constructor; it takes the labels as decoded from the opening payload.
     */
    public ResurrectionMenu(int syncId, class_1661 playerInv, ResurrectionMenuPayload payload) {
        super(ModMenus.RESURRECTION, syncId);
        this.labels = payload.labels();
    }

    public List<String> getLabels() { return labels; }

    private static List<String> buildLabels(class_3222 owner) {
        List<String> out = new ArrayList<>();
        // A missing attachment yields an empty list. The name falls back to Companion when
        // ResurrectName is absent or not of tag type 8, so a tag with CompanionClass warrior,
        // Level 5 and no name gives warrior|5|Companion.
        for (class_2487 tag : owner.getAttachedOrElse(ResurrectionStoneItem.FALLEN_COMPANIONS, List.of())) {
            String name = tag.method_10573("ResurrectName", 8) ? tag.method_10558("ResurrectName") : "Companion";
            int level = tag.method_10550("Level");
            out.add(tag.method_10558("CompanionClass") + "|" + level + "|" + name);
        }
        return out;
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        if (!(player instanceof class_3222 serverPlayer)) return false;
        // The handler works on a mutable copy of the stored list so the chosen entry can be
        // removed and written back, and it rejects any id outside 0 to size - 1.
        List<class_2487> fallen = new ArrayList<>(serverPlayer.getAttachedOrElse(ResurrectionStoneItem.FALLEN_COMPANIONS, List.of()));
        if (id < 0 || id >= fallen.size()) return false;
        // The stone is checked before anything is spawned, so a missing stone leaves the list
        // unchanged and only sends the need_stone message.
        class_1799 stone = findStone(serverPlayer);
        if (stone == null) {
            serverPlayer.method_43496(class_2561.method_43471("companionai.resurrect.need_stone"));
            serverPlayer.method_7346();
            return false;
        }
        class_3218 level = serverPlayer.method_51469();
        // If the entity type returns null, the handler stops before removing the entry or using
        // the stone.
        CompanionEntity companion = CompanionAI.COMPANION_ENTITY_TYPE.method_5883(level);
        if (companion == null) return false;
        // The companion takes the player's position and facing, and it is added to the level
        // before applyResurrection receives the stored tag.
        companion.method_5808(serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(), serverPlayer.method_36454(), 0.0F);
        level.method_8649(companion);
        companion.applyResurrection(fallen.get(id), serverPlayer);
        // The entry is removed and the shortened list stored back only after the spawn, and only
        // then is one stone consumed.
        fallen.remove(id);
        serverPlayer.setAttached(ResurrectionStoneItem.FALLEN_COMPANIONS, fallen);
        stone.method_7934(1);
        level.method_14199(class_2398.field_11220,
                companion.method_23317(), companion.method_23318() + 1.0, companion.method_23321(), 40, 0.4, 0.6, 0.4, 0.2);
        level.method_8396(null, companion.method_24515(), class_3417.field_14931, class_3419.field_15248, 1.0F, 1.0F);
        serverPlayer.method_7346();
        return true;
    }

    private static class_1799 findStone(class_3222 player) {
        // Scans the player's inventory in order and returns the first stack holding a
        // ResurrectionStoneItem, or null if none is found.
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_7909() instanceof ResurrectionStoneItem) return stack;
        }
        return null;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) { return class_1799.field_8037; }
    @Override
    public boolean method_7597(class_1657 player) { return true; }

    /** Opens the menu on the server for a player. */
    public static void open(class_3222 player) {
        // The factory captures player: method_17357 builds the server menu from it, and
        // getScreenOpeningData builds a fresh label list for the client, so both sides open with
        // the same list.
        player.method_17355(new ExtendedScreenHandlerFactory<ResurrectionMenuPayload>() {
            public class_2561 method_5476() {
                return class_2561.method_43471("item.companionai.resurrection_stone");
            }

            public class_1703 method_17357(int syncId, class_1661 playerInv, class_1657 openingPlayer) {
                return new ResurrectionMenu(syncId, playerInv, player);
            }

            @Override
            public ResurrectionMenuPayload getScreenOpeningData(class_3222 serverPlayer) {
                return new ResurrectionMenuPayload(buildLabels(player));
            }
        });
    }
}
