/*
 * Server and client share this screen handler for a companion's GUI, built once per side around
 * the same entity. The constructor registers eighteen synced integer properties, then adds slots
 * in a fixed order that defines the indexes used by quick-move: 27 companion slots, 36 player
 * slots, the equipment row, then the pot slot. Each server update copies the companion's toggles,
 * craft modes and furnace status into those properties, and the client-side getters decode them.
 * The static open helper builds the handler directly on the server and sends the entity id so the
 * client constructor can resolve the same companion.
 */
package com.sytabex.companionai.menu;

import com.sytabex.companionai.entity.CompanionEntity;
import com.mojang.datafixers.util.Pair;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3915;
import net.minecraft.class_7923;

/**
 * Server-side handler for the Companion GUI. On the client, use the
 * factory constructor that reads the entity id from the payload.
 *
 * <p>Player-inventory slots sit at y=156 (main) and y=213 (hotbar).</p>
 */
public class CompanionMenu extends class_1703 {

    private final class_1263 companionInv;
    private final CompanionEntity companion;

    /**
     * Each property holds one int that the screen handler syncs to the client; the toggles hold 1
     * or 0, the craft modes hold the companion's raw mode value, and the last three describe the
     * furnace panel.
     */
    private final class_3915 chopOn              = class_3915.method_17403();
    private final class_3915 killHostileOn       = class_3915.method_17403();
    private final class_3915 killAnimalOn        = class_3915.method_17403();
    private final class_3915 craftToolsMode      = class_3915.method_17403();
    private final class_3915 craftArmorMode      = class_3915.method_17403();
    private final class_3915 placeTorchOn        = class_3915.method_17403();
    private final class_3915 smeltOreOn          = class_3915.method_17403();
    private final class_3915 autoCollectOn       = class_3915.method_17403();
    private final class_3915 storeInChestsOn     = class_3915.method_17403();
    private final class_3915 mineOn              = class_3915.method_17403();
    private final class_3915 digToOreOn          = class_3915.method_17403();
    private final class_3915 fishOn              = class_3915.method_17403();
    private final class_3915 animalCareOn        = class_3915.method_17403();
    private final class_3915 selfEnchantOn       = class_3915.method_17403();
    private final class_3915 backpackEquipped    = class_3915.method_17403();
    private final class_3915 furnaceState        = class_3915.method_17403();
    private final class_3915 furnaceItemId       = class_3915.method_17403();
    private final class_3915 furnaceFuelSecs     = class_3915.method_17403();

    /** First index of the equipment slots (63..68, in SLOTS order). */
    public static final int EQUIP_START = 63;
    /** Flower-pot slot (69). */
    public static final int POT_SLOT = 69;

    /**
     * Both sides run this constructor, so properties and slots are always added in the same order
     * and their indexes match between server and client.
     */
    public CompanionMenu(int syncId, class_1661 playerInv, CompanionEntity companion) {
        super(ModMenus.COMPANION, syncId);
        this.companion    = companion;
        this.companionInv = companion.getInventory();

        method_17362(chopOn);
        method_17362(killHostileOn);
        method_17362(killAnimalOn);
        method_17362(craftToolsMode);
        method_17362(craftArmorMode);
        method_17362(placeTorchOn);
        method_17362(smeltOreOn);
        method_17362(autoCollectOn);
        method_17362(storeInChestsOn);
        method_17362(mineOn);
        method_17362(digToOreOn);
        method_17362(fishOn);
        method_17362(animalCareOn);
        method_17362(selfEnchantOn);
        method_17362(backpackEquipped);
        method_17362(furnaceState);
        method_17362(furnaceItemId);
        method_17362(furnaceFuelSecs);

        // 27 companion inventory slots — 3 rows × 9 columns at (8,99)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Row 2, column 8 gives index 26, placed at x=152, y=135.
                int index = col + row * 9;
                method_7621(new class_1735(companionInv, index, 8 + col * 18, 99 + row * 18));
            }
        }

        // Player inventory — 3 rows × 9 cols at (8,156), hotbar at (8,213)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The +9 skips the player's first nine slots, which are added next as the hotbar;
                // row 1, column 4 maps to player slot 22 at y=174.
                int index = col + row * 9 + 9;
                method_7621(new class_1735(playerInv, index, 8 + col * 18, 156 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // These nine slots are added last, so they become handler indexes 54..62, the end of
            // the player range.
            method_7621(new class_1735(playerInv, col, 8 + col * 18, 213));
        }

        // Equipment slots in a row — x=9, y=19
        CompanionEquipmentContainer equip = new CompanionEquipmentContainer(companion);
        // Slot i wraps container index i and lands at handler index EQUIP_START + i, so the third
        // entry is index 65 at x=45.
        for (int i = 0; i < CompanionEquipmentContainer.SLOTS.length; i++) {
            final class_1304 eq = CompanionEquipmentContainer.SLOTS[i];
            method_7621(new class_1735(equip, i, 9 + i * 18, 19) {
                @Override public boolean method_7680(class_1799 stack) {
                    // The main-hand slot accepts nothing and the off-hand slot
                    // accepts anything; the rest follow the item's equipment slot.
                    if (eq == class_1304.field_6173) return false;
                    if (eq == class_1304.field_6171) return true;
                    // For the other slots, the stack fits only when the companion's preferred
                    // equipment slot for it is exactly this slot.
                    return companion.method_32326(stack) == eq;
                }
                @Override public boolean method_7674(class_1657 player) {
                    // This item cannot be taken out of the main-hand slot.
                    if (eq == class_1304.field_6173
                            && method_7677().method_31574(class_1802.field_8091)) return false;
                    return super.method_7674(player);
                }
                // Each equipment slot holds a single item, whatever the stack's own limit.
                @Override public int method_7675() { return 1; }
                @Override public Pair<class_2960, class_2960> method_7679() {
                    class_2960 sprite = emptySlotSprite(eq);
                    // With no sprite, the slot falls back to the default background from the
                    // superclass.
                    return sprite != null ? Pair.of(class_1723.field_21668, sprite) : super.method_7679();
                }
            });
        }

        // Flower-pot slot — x=156, y=19 (single item)
        method_7621(new class_1735(companion.getFlowerpotContainer(), 0, 156, 19) {
            // The pot slot takes only this one item and at most one of it.
            @Override public boolean method_7680(class_1799 st) { return st.method_31574(class_1802.field_8074); }
            @Override public int method_7675() { return 1; }
        });
    }

    /**
     * Maps an equipment slot to its empty-slot icon; any slot not listed, including the main hand,
     * gets null, which the slot's background method treats as no icon.
     */
    private static class_2960 emptySlotSprite(class_1304 eq) {
        return switch (eq) {
            case field_6169 -> class_1723.field_21669;
            case field_6174 -> class_1723.field_21670;
            case field_6172 -> class_1723.field_21671;
            case field_6166 -> class_1723.field_21672;
            case field_6171 -> class_1723.field_21673;
            // The main hand has no empty-slot icon.
            default         -> null;
        };
    }

    /** Quick-move index for a given equipment slot, or -1 if no route. */
    private int equipIndexFor(class_1304 eq) {
        // Linear search over SLOTS; a match at position 3 gives 66, and a slot not in SLOTS gives
        // -1, which the quick-move code skips.
        for (int i = 0; i < CompanionEquipmentContainer.SLOTS.length; i++) {
            if (CompanionEquipmentContainer.SLOTS[i] == eq) return EQUIP_START + i;
        }
        return -1;
    }

    @Override
    public void method_7623() {
        // Flags are stored as 1 or 0 so the client getters can compare against 1.
        chopOn.method_17404(companion.isChopEnabled() ? 1 : 0);
        killHostileOn.method_17404(companion.isKillHostileInFollow() ? 1 : 0);
        killAnimalOn.method_17404(companion.isKillAnimalInFollow() ? 1 : 0);
        // Craft modes are copied unchanged; the client reads back the same int.
        craftToolsMode.method_17404(companion.getCraftToolsMode());
        craftArmorMode.method_17404(companion.getCraftArmorMode());
        placeTorchOn.method_17404(companion.isPlaceTorchEnabled() ? 1 : 0);
        smeltOreOn.method_17404(companion.isSmeltOreEnabled() ? 1 : 0);
        autoCollectOn.method_17404(companion.isAutoCollectEnabled() ? 1 : 0);
        storeInChestsOn.method_17404(companion.isStoreInChestsEnabled() ? 1 : 0);
        mineOn.method_17404(companion.isMineEnabled() ? 1 : 0);
        digToOreOn.method_17404(companion.isDigToOreEnabled() ? 1 : 0);
        fishOn.method_17404(companion.isVillagerFishEnabled() ? 1 : 0);
        animalCareOn.method_17404(companion.isAnimalCareEnabled() ? 1 : 0);
        selfEnchantOn.method_17404(companion.isSelfEnchantEnabled() ? 1 : 0);
        backpackEquipped.method_17404(companion.hasBackpackEquipped() ? 1 : 0);

        // Furnace panel state — 0=idle (no food), 1=needs fuel, 2=cooking.
        class_1799 cooking = companion.getFurnaceCookingResult();
        boolean hasFood  = !cooking.method_7960();
        boolean hasFuel  = companion.hasFurnaceFuel();
        // Food present without fuel gives 1; food with fuel gives 2; no food gives 0 regardless of
        // fuel.
        furnaceState.method_17404(!hasFood ? 0 : !hasFuel ? 1 : 2);
        // The item is sent as its raw registry id, with -1 meaning nothing is cooking; furnaceItem
        // decodes it on the client.
        furnaceItemId.method_17404(hasFood
                ? class_7923.field_41178.method_10206(cooking.method_7909())
                : -1);
        // Integer division turns ticks into whole seconds, so 250 ticks show as 12.
        furnaceFuelSecs.method_17404(companion.getFurnaceFuelTicks() / 20);

        // Properties are set before the superclass call so the values written this tick go out in
        // the same update.
        super.method_7623();
    }

    /**
     * These getters read the synced values; on the client every property reads 0 until the first
     * update arrives.
     */
    public boolean isChopOn()             { return chopOn.method_17407() == 1; }
    public boolean isKillHostileOn()      { return killHostileOn.method_17407() == 1; }
    public boolean isKillAnimalOn()       { return killAnimalOn.method_17407() == 1; }
    public int craftToolsMode()           { return craftToolsMode.method_17407(); }
    public int craftArmorMode()           { return craftArmorMode.method_17407(); }
    public boolean isPlaceTorchOn()       { return placeTorchOn.method_17407() == 1; }
    public boolean isSmeltOreOn()         { return smeltOreOn.method_17407() == 1; }
    public boolean isAutoCollectOn()      { return autoCollectOn.method_17407() == 1; }
    public boolean isStoreInChestsOn()    { return storeInChestsOn.method_17407() == 1; }
    public boolean isBackpackEquipped()   { return backpackEquipped.method_17407() == 1; }
    public boolean isMineOn()             { return mineOn.method_17407() == 1; }
    public boolean isDigToOreOn()         { return digToOreOn.method_17407() == 1; }
    public boolean isFishOn()             { return fishOn.method_17407() == 1; }
    public boolean isAnimalCareOn()       { return animalCareOn.method_17407() == 1; }
    public boolean isSelfEnchantOn()      { return selfEnchantOn.method_17407() == 1; }

    /** Furnace panel state: 0 idle, 1 needs fuel, 2 cooking. */
    public int furnaceState()             { return furnaceState.method_17407(); }
    /** Furnace fuel remaining in whole seconds (0 when empty). */
    public int furnaceFuelSecs()          { return furnaceFuelSecs.method_17407(); }
    /** Output preview: the smelted item, or EMPTY when idle. */
    public class_1799 furnaceItem() {
        // A negative id yields the empty stack; any other id is looked up in the item registry.
        int id = furnaceItemId.method_17407();
        return id < 0 ? class_1799.field_8037
                : new class_1799(class_7923.field_41178.method_10200(id));
    }

    /** Client factory — reads the companion from the GUI opening payload. */
    public CompanionMenu(int syncId, class_1661 playerInv, CompanionMenuPayload payload) {
        // The client resolves the entity in the local player's world using the id from the opening
        // payload.
        this(syncId, playerInv,
                resolveCompanion(playerInv.field_7546.method_37908(), payload.entityId()));
    }

    /** The companion entity of this menu (client and server). */
    public CompanionEntity getCompanion() { return companion; }

    private static CompanionEntity resolveCompanion(class_1937 level, int entityId) {
        // Throws when the id is not loaded in that world or belongs to another entity type, so the
        // screen never opens without a companion.
        class_1297 e = level.method_8469(entityId);
        if (e instanceof CompanionEntity c) return c;
        throw new IllegalStateException(
                "CompanionEntity id=" + entityId + " não encontrada no client");
    }

    /**
     * Server-side helper — opens the Companion GUI for the provided player
     * and companion entity. The server writes the companion entity id into
     * the payload; the client decodes via
     * {@link #CompanionMenu(int, class_1661, CompanionMenuPayload)}.
     */
    public static void open(class_3222 player,
                            CompanionEntity companion) {
        // Fabric's extended factory lets the server attach the payload that the client constructor
        // needs.
        player.method_17355(new ExtendedScreenHandlerFactory<CompanionMenuPayload>() {
            @Override
            public class_2561 method_5476() {
                // The title is a translation key, resolved on the client.
                return class_2561
                        .method_43471("companionai.menu.companion");
            }

            @Override
            public class_1703 method_17357(
                    int syncId, class_1661 playerInv,
                    class_1657 playerEntity) {
                // The server already holds the entity, so it skips the id lookup.
                return new CompanionMenu(syncId, playerInv, companion);
            }

            @Override
            public CompanionMenuPayload getScreenOpeningData(
                    class_3222 p) {
                // The entity's network id is what resolveCompanion looks up on the client.
                return new CompanionMenuPayload(companion.method_5628());
            }
        });
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // 256.0 is a squared distance, so the menu stays usable while the companion is alive and
        // within 16 blocks.
        return companion.method_5805() && player.method_5858(companion) < 256.0;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        // field_7761 is the slot list filled in the constructor, so index follows the layout noted
        // below.
        class_1735 slot = this.field_7761.get(index);
        // An empty slot, or a main-hand item that cannot be taken, ends quick-move with the empty
        // stack.
        if (!slot.method_7681()) return class_1799.field_8037;
        if (!slot.method_7674(player)) return class_1799.field_8037;

        class_1799 stackInSlot = slot.method_7677();
        // The copy keeps the stack as it was before moving, which is what this method returns on
        // success.
        class_1799 copy = stackInSlot.method_7972();

        // Index layout: companion inv 0..26, player inv 27..62, equip 63..68, pot 69
        final int COMPANION_START = 0;
        final int COMPANION_END   = 27;
        final int PLAYER_START    = 27;
        final int PLAYER_END      = 63;

        // Equipment indexes 63..68 and the pot at 69 both send their stack to the player range,
        // filled from the end so the hotbar is tried first.
        if (index >= EQUIP_START) {
            // Shift-click on an equipment or pot slot
            if (!this.method_7616(stackInSlot, PLAYER_START, PLAYER_END, true)) {
                return class_1799.field_8037;
            }
        } else {
            // Shift-click on companion inv or player inv slot:
            //   FIRST try the pot and equipment slots, THEN fall back to the other inventory.
            boolean matched = false;
            // The pot route is taken only when the pot slot is empty, and that slot's one-item
            // limit caps how much moves.
            if (stackInSlot.method_31574(class_1802.field_8074)
                    && !this.field_7761.get(POT_SLOT).method_7681()
                    && this.method_7616(stackInSlot, POT_SLOT, POT_SLOT + 1, false)) {
                matched = true;
            }
            // The preferred slot decides which equipment slot, if any, the stack can go to.
            class_1304 eq = companion.method_32326(stackInSlot);
            // The hand slots are never a quick-move target.
            if (eq != class_1304.field_6173 && eq != class_1304.field_6171) { int ei = equipIndexFor(eq);
                // The target must be empty and pass its own filter, the same check a manual click
                // uses.
                if (ei >= 0 && !this.field_7761.get(ei).method_7681()
                        && this.field_7761.get(ei).method_7680(stackInSlot)) {
                    matched = this.method_7616(stackInSlot, ei, ei + 1, false);
                }
            }
            // With no special slot taken, companion stacks go to the player range, hotbar first,
            // and player stacks fill the companion inventory from its first slot.
            if (!matched) {
                if (index < COMPANION_END) {
                    matched = this.method_7616(stackInSlot, PLAYER_START, PLAYER_END, true);
                } else {
                    matched = this.method_7616(stackInSlot, COMPANION_START, COMPANION_END, false);
                }
            }
            // Returning empty tells the caller nothing moved.
            if (!matched) return class_1799.field_8037;
        }

        // A fully moved stack clears the slot; a partial move leaves the remainder and marks the
        // slot changed.
        if (stackInSlot.method_7960()) {
            slot.method_7673(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return copy;
    }
}
