/*
 * Declares the mod's screen handler types as static constants and registers all ten under the
 * companionai namespace. Each type pairs a factory lambda with a stream codec. The lambda builds
 * the menu from a sync id, the player inventory and a decoded payload, so every menu class listed
 * here needs a constructor that takes that payload. The codec carries the payload that the server
 * sends when the menu opens. The constants are created when the class loads, and register() adds
 * them under fixed ids.
 */
package com.sytabex.companionai.menu;

import com.sytabex.companionai.shop.AldeaoShopMenu;
import com.sytabex.companionai.shop.ShopMenu;
import com.sytabex.companionai.shop.ShopMenuPayload;
import com.sytabex.companionai.station.BrewMenu;
import com.sytabex.companionai.station.RecycleMenu;
import com.sytabex.companionai.station.RngSlotMenu;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModMenus {

    /**
     * Private constructor: the class only holds static constants and register().
     */
    private ModMenus() {
    }

    /**
     * CompanionMenuPayload and its codec serve seven of the ten types declared here, so changing
     * that payload changes what all seven menus receive.
     */
    public static final ExtendedScreenHandlerType<CompanionMenu, CompanionMenuPayload> COMPANION =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new CompanionMenu(syncId, playerInv, payload), CompanionMenuPayload.STREAM_CODEC);

    /**
     * SHOP and ALDEAO_SHOP share ShopMenuPayload but build different menu classes, so the payload
     * alone does not pick the menu; the registered type does.
     */
    public static final ExtendedScreenHandlerType<ShopMenu, ShopMenuPayload> SHOP =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new ShopMenu(syncId, playerInv, payload), ShopMenuPayload.STREAM_CODEC);

    public static final ExtendedScreenHandlerType<AldeaoShopMenu, ShopMenuPayload> ALDEAO_SHOP =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new AldeaoShopMenu(syncId, playerInv, payload), ShopMenuPayload.STREAM_CODEC);

    /**
     * BACKPACK, RUNES, CURIOS, RNG_SLOT, BREW and RECYCLE all share CompanionMenuPayload and its codec.
     */
    public static final ExtendedScreenHandlerType<CompanionBackpackMenu, CompanionMenuPayload> BACKPACK =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new CompanionBackpackMenu(syncId, playerInv, payload), CompanionMenuPayload.STREAM_CODEC);

    public static final ExtendedScreenHandlerType<CompanionRunesMenu, CompanionMenuPayload> RUNES =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new CompanionRunesMenu(syncId, playerInv, payload), CompanionMenuPayload.STREAM_CODEC);

    public static final ExtendedScreenHandlerType<CompanionCuriosMenu, CompanionMenuPayload> CURIOS =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new CompanionCuriosMenu(syncId, playerInv, payload), CompanionMenuPayload.STREAM_CODEC);

    /**
     * RESURRECTION is the only type with its own payload: the label list decoded by
     * ResurrectionMenuPayload's codec before ResurrectionMenu's payload constructor runs.
     */
    public static final ExtendedScreenHandlerType<ResurrectionMenu, ResurrectionMenuPayload> RESURRECTION =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new ResurrectionMenu(syncId, playerInv, payload), ResurrectionMenuPayload.STREAM_CODEC);

    // RNG Slot screen (reuses CompanionMenuPayload)
    public static final ExtendedScreenHandlerType<RngSlotMenu, CompanionMenuPayload> RNG_SLOT =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new RngSlotMenu(syncId, playerInv, payload), CompanionMenuPayload.STREAM_CODEC);

    // Brew Station + Recycle Station screens (reuse CompanionMenuPayload)
    public static final ExtendedScreenHandlerType<BrewMenu, CompanionMenuPayload> BREW =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new BrewMenu(syncId, playerInv, payload), CompanionMenuPayload.STREAM_CODEC);
    public static final ExtendedScreenHandlerType<RecycleMenu, CompanionMenuPayload> RECYCLE =
            new ExtendedScreenHandlerType<>((syncId, playerInv, payload) -> new RecycleMenu(syncId, playerInv, payload), CompanionMenuPayload.STREAM_CODEC);

    /**
     * The id strings identify each type in the registry, so renaming one changes that identity.
     * COMPANION is stored as companion_menu, while each other id is its constant name in lower
     * case.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "companion_menu"), COMPANION);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "shop"), SHOP);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "aldeao_shop"), ALDEAO_SHOP);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "backpack"), BACKPACK);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "runes"), RUNES);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "curios"), CURIOS);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "resurrection"), RESURRECTION);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "rng_slot"), RNG_SLOT);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "brew"), BREW);
        class_2378.method_10230(class_7923.field_41187, class_2960.method_60655("companionai", "recycle"), RECYCLE);
    }
}
