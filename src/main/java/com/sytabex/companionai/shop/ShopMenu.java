package com.sytabex.companionai.shop;

import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.menu.ModMenus;
import com.sytabex.companionai.platform.Menus;
import com.sytabex.companionai.progression.Skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.Level;

/**
 * Menu do Aldeão Companion: 4×4 grid de shop slots + 3×9 main + 9 hotbar
 * do jogador (player inventory panel padrão).
 *
 * Representação dos lados:
 * - Server: {@code companion != null}, popula displayContainer com rotação atual.
 * - Client: construído via factory com {@link ShopMenuPayload}. Não popula a
 * companion; displayContainer fica empty, slots são sincronizados pelo vanilla.
 *
 * Refresh manual via {@link #clickMenuButton}.
 */
public class ShopMenu extends AbstractContainerMenu {

    /**
     * Grid is 4×4, so menu slot ids 0..15 are shop slots and 16..51 are player inventory;
     * clicked() relies on this ordering.
     */
    public static final int SHOP_ROWS = 4;
    public static final int SHOP_COLS = 4;
    public static final int SHOP_SLOTS = SHOP_ROWS * SHOP_COLS; // 16

    private final CompanionEntity companion;
    /**
     * Server fills this from the rotation; on the client it starts empty and is filled only by
     * vanilla slot sync.
     */
    private final SimpleContainer displayContainer = new SimpleContainer(SHOP_SLOTS);

    // Sync counters (vanilla syncs via dataSlots)
    private final DataSlot remainingRefreshes = DataSlot.standalone();
    /**
     * Stored as 0/1 because DataSlot only carries an int.
     */
    private final DataSlot hasMasterTraderFlag = DataSlot.standalone();

    public ShopMenu(int syncId, Inventory playerInv, CompanionEntity companion) {
        super(ModMenus.SHOP, syncId);
        this.companion = companion;

        // Data slots must be registered in the same order on both sides, since vanilla syncs them
        // by index.
        addDataSlot(remainingRefreshes);
        addDataSlot(hasMasterTraderFlag);

        // Population runs only server-side; the client copy receives contents through slot sync
        // instead of recomputing the rotation.
        if (companion != null && !playerInv.player.level().isClientSide()) {
            refreshDataSlots();
            populateDisplay();
        }

        // 16 shop display slots (4×4). Clique do player → compra.
        int gridLeft = 8;
        int gridTop = 18;
        int idx = 0;
        for (int r = 0; r < SHOP_ROWS; r++) {
            for (int c = 0; c < SHOP_COLS; c++) {
                // Shop slots refuse placement and pickup so vanilla never moves the display
                // stacks; purchases go through the clicked() override.
                this.addSlot(new Slot(displayContainer, idx++,
                        gridLeft + c * 18, gridTop + r * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) { return false; }
                    @Override
                    public boolean mayPickup(Player p) { return false; } // só click via override
                });
            }
        }

        // Player main inventory 3×9 (row 1-3 do inv panel)
        int topInv = 104; // Y do inventory top
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                // Inventory indices 9..35 are the main grid; 0..8 are the hotbar, added below.
                this.addSlot(new Slot(playerInv,
                        c + r * 9 + 9, 8 + c * 18, topInv + r * 18));
            }
        }
        // Hotbar
        for (int c = 0; c < 9; c++) {
            // Hotbar sits 58px below the inventory top: three 18px rows plus a 4px gap.
            this.addSlot(new Slot(playerInv, c, 8 + c * 18, topInv + 58));
        }
    }

    /** Factory do client: lê payload e resolve a entity no ClientLevel. */
    public ShopMenu(int syncId, Inventory playerInv, ShopMenuPayload payload) {
        // The entity id from the payload must already be loaded in the client level, otherwise
        // construction throws.
        this(syncId, playerInv, resolveCompanion(playerInv.player.level(), payload.entityId()));
    }

    private static CompanionEntity resolveCompanion(Level level, int entityId) {
        Entity e = level.getEntity(entityId);
        if (e instanceof CompanionEntity c) return c;
        // Throwing aborts opening the menu rather than building one with a null companion on the
        // client.
        throw new IllegalStateException(
                "CompanionEntity id=" + entityId + " não encontrada no client");
    }

    private void populateDisplay() {
        // Reading the rotation may first apply the daily reset, which mutates companion shop
        // state.
        List<com.sytabex.companionai.shop.ShopSlot> rotation = ShopState.getCurrentRotation(companion);
        for (com.sytabex.companionai.shop.ShopSlot slot : rotation) {
            int idx = slot.slotIndex();
            // Indices past the 16-slot grid are ignored, so a longer rotation cannot overflow the
            // container.
            if (idx >= SHOP_SLOTS) continue;
            if (slot.isPlaceholder()) {
                // Slot vazio por tier-lock — mostra uma barreira não-clicável.
                // O slot 15 é sempre vazio (tier 0).
                int tier = tierForSlot(idx);
                // A barrier is shown only when the tier exists and the level is below its unlock
                // level; placeholders from an empty or short pool stay empty.
                if (tier != 0 && companion.getLevel() < com.sytabex.companionai.shop.ShopConstants.TIER_UNLOCK_LEVELS[tier - 1]) {
                    ItemStack lockedDisplay = new ItemStack(Items.BARRIER);
                    lockedDisplay.set(DataComponents.CUSTOM_NAME,
                            Component.translatable("companionai.shop.tier_locked", tier)
                                    .withStyle(ChatFormatting.RED));
                    lockedDisplay.set(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("companionai.shop.unlocks_at",
                                    com.sytabex.companionai.shop.ShopConstants.TIER_UNLOCK_LEVELS[tier - 1])
                                    .withStyle(ChatFormatting.GRAY))));
                    displayContainer.setItem(idx, lockedDisplay);
                } else {
                    // Explicitly clearing the slot matters on repopulation, where a previous item
                    // could otherwise linger.
                    displayContainer.setItem(idx, ItemStack.EMPTY);
                }
                continue;
            }
            com.sytabex.companionai.shop.ShopItem si = slot.shopItem();
            ItemStack display = new ItemStack(si.item(), si.count());
            int remaining = ShopState.getRemainingStock(companion, si);

            List<Component> lore = new ArrayList<>();
            lore.add(Component.translatable("companionai.shop.tier", si.tier())
                    .withStyle(tierColor(si.tier())));
            // Preço com Trade Discount, se aplicável.
            // Strikethrough: shows original price + new price in green.
            int finalPrice = com.sytabex.companionai.shop.ShopPurchase.discountedPrice(companion, si);
            // The struck-through original price appears only when the discount actually lowers it;
            // equal prices use the plain line.
            if (finalPrice < si.price()) {
                lore.add(Component.translatable("companionai.shop.price_discount",
                        Component.literal(String.valueOf(si.price())).withStyle(ChatFormatting.GRAY, ChatFormatting.STRIKETHROUGH),
                        finalPrice)
                        .withStyle(ChatFormatting.GREEN));
            } else {
                lore.add(Component.translatable("companionai.shop.price", si.price())
                        .withStyle(ChatFormatting.GREEN));
            }
            lore.add(Component.translatable("companionai.shop.stock", remaining, si.maxStock())
                    .withStyle(remaining > 0 ? ChatFormatting.YELLOW : ChatFormatting.RED));
            display.set(DataComponents.LORE, new ItemLore(lore));
            displayContainer.setItem(idx, display);
        }
    }

    /**
     * Maps a display index back to its tier using the tier start positions, so it stays consistent
     * with the rotation layout.
     */
    private static int tierForSlot(int slotIndex) {
        // Slot 15 não tem tier (sempre placeholder)
        if (slotIndex == 15) return 0;
        // Tier mais alto cujo slot inicial é ≤ slotIndex.
        for (int t = 5; t >= 1; t--) {
            // Scans from tier 5 down so the highest start not above the index wins; this assumes
            // the start values ascend by tier.
            if (slotIndex >= com.sytabex.companionai.shop.ShopConstants.TIER_SLOT_START[t - 1]) return t;
        }
        return 0;
    }

    private static ChatFormatting tierColor(int tier) {
        return switch (tier) {
            case 1 -> ChatFormatting.GREEN;
            case 2 -> ChatFormatting.AQUA;
            case 3 -> ChatFormatting.LIGHT_PURPLE;
            case 4 -> ChatFormatting.GOLD;
            case 5 -> ChatFormatting.RED;
            default -> ChatFormatting.WHITE;
        };
    }

    @Override
    public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
        // Click em shop slot do display → tenta compra (server-side).
        if (slotId >= 0 && slotId < SHOP_SLOTS) {
            // Client-side clicks fall through to the return without effect; the server is
            // authoritative.
            if (player instanceof ServerPlayer sp
                    && companion != null
                    && (clickType == ClickType.PICKUP
                        || clickType == ClickType.QUICK_MOVE)) {
                com.sytabex.companionai.shop.ShopPurchase.Result result =
                        com.sytabex.companionai.shop.ShopPurchase.tryPurchase(companion, sp, slotId);
                sp.sendSystemMessage(result.message());
                if (result.success()) {
                    // Re-popula display com novo stock + re-envia os slots ao client
                    populateDisplay();
                    // Slots are pushed explicitly because the container changed outside normal
                    // slot tracking.
                    forceSyncShopSlots(sp);
                }
            }
            return;
        }
        super.clicked(slotId, dragType, clickType, player);
    }

    private void forceSyncShopSlots(ServerPlayer sp) {
        // Send normal SLOT_SET packets for every shop slot; the cursor is not touched.
        for (int i = 0; i < SHOP_SLOTS; i++) {
            // Each packet takes a fresh state id so the client accepts it as newer than its
            // current view.
            sp.connection.send(new ClientboundContainerSetSlotPacket(
                    containerId, incrementStateId(), i, displayContainer.getItem(i)));
        }
    }

    public int getRemainingRefreshes() { return remainingRefreshes.get(); }
    public boolean hasMasterTrader() { return hasMasterTraderFlag.get() == 1; }

    private void refreshDataSlots() {
        if (companion == null) return;
        // Two manual refreshes per day; clamped so the counter never shows a negative value.
        remainingRefreshes.set(Math.max(0, 2
                - companion.getShopManualRefreshesUsed()));
        hasMasterTraderFlag.set(companion.hasSkill(Skill.VILLAGER_MASTER_TRADER) ? 1 : 0);
    }

    /** Refresh manual do shop via botão do menu. */
    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        // buttonId = 0 → refresh request
        if (buttonId == 0 && companion != null && player instanceof ServerPlayer sp) {
            // Returning true tells vanilla the button was handled; failures report to the player
            // and return false.
            return tryRefresh(sp);
        }
        return false;
    }

    private boolean tryRefresh(ServerPlayer sp) {
        if (!companion.hasSkill(Skill.VILLAGER_MASTER_TRADER)) {
            sp.sendSystemMessage(Component.translatable("companionai.shop.refresh_needs_master"));
            return false;
        }
        int used = companion.getShopManualRefreshesUsed();
        // The daily cap of 2 must match the constant used in refreshDataSlots.
        if (used >= 2) {
            sp.sendSystemMessage(Component.translatable("companionai.shop.refresh_limit",
                    2,
                    2));
            return false;
        }
        // Refresh = seed do dia XOR ((used+1)*7919) — deterministic per call.
        long day = com.sytabex.companionai.shop.ShopRotation.currentDay(companion.level());
        long baseSeed = com.sytabex.companionai.shop.ShopRotation.computeSeed(day, companion.getUUID());
        // Example: on the first refresh used=0, so the seed is XORed with 7919; on the second,
        // with 15838. Each refresh gives a different, reproducible rotation.
        long newSeed = baseSeed ^ ((long) (used + 1) * 7919L);
        companion.setShopRotationSeed(newSeed);
        // Manual refresh ZERA purchase counts.
        companion.setShopDailyPurchases(new HashMap<>());
        companion.setShopManualRefreshesUsed(used + 1);
        // Re-popula + force sync clean (do last, depois de todas mutacoes)
        refreshDataSlots();
        populateDisplay();
        forceSyncShopSlots(sp);
        sp.sendSystemMessage(Component.translatable("companionai.shop.refresh_done",
                used + 1, 2));
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click em shop slot é tratado em clicked(); nada a mover aqui.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 256.0 is squared distance, so the menu closes beyond 16 blocks or when the companion
        // dies.
        return companion != null && companion.isAlive()
                && player.distanceToSqr(companion) < 256.0;
    }

    /**
     * Server-only static helper — opens ShopMenu bound to companion.
     */
    public static void open(ServerPlayer player, CompanionEntity companion) {
        Menus.open(player,
                Component.translatable("companionai.menu.shop"),
                (syncId, inv, p) -> new com.sytabex.companionai.shop.ShopMenu(syncId, inv, companion),
                p -> new ShopMenuPayload(companion.getId()),
                ShopMenuPayload.STREAM_CODEC);
    }
}
