// Stand-in for Minecraft's screen/PlayerScreenHandler, only what CompanionAI calls.
package net.minecraft;


/** The player's own inventory screen; the mod reads only its texture ids. */
public abstract class class_1723 extends class_1703 {
    public static final class_2960 field_21668 = class_2960.method_60656("textures/atlas/blocks.png"); // BLOCK_ATLAS_TEXTURE
    public static final class_2960 field_21669 = class_2960.method_60656("item/empty_armor_slot_helmet"); // EMPTY_HELMET_SLOT_TEXTURE
    public static final class_2960 field_21670 = class_2960.method_60656("item/empty_armor_slot_chestplate"); // EMPTY_CHESTPLATE_SLOT_TEXTURE
    public static final class_2960 field_21671 = class_2960.method_60656("item/empty_armor_slot_leggings"); // EMPTY_LEGGINGS_SLOT_TEXTURE
    public static final class_2960 field_21672 = class_2960.method_60656("item/empty_armor_slot_boots"); // EMPTY_BOOTS_SLOT_TEXTURE
    public static final class_2960 field_21673 = class_2960.method_60656("item/empty_armor_slot_shield"); // EMPTY_OFFHAND_ARMOR_SLOT

    /**
     * Never built in this stub, unlike Minecraft's handler, which takes the player's inventory.
     */
    private class_1723() {
        super(null, 0);
    }
}
