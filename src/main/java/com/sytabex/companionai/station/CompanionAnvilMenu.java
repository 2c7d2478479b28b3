package com.sytabex.companionai.station;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_3914;

/** Vanilla anvil that always stays valid, without needing a real anvil block. */
public class CompanionAnvilMenu extends class_1706 {

    public CompanionAnvilMenu(int id, class_1661 inv, class_3914 access) {
        super(id, inv, access);
    }

    /**
     * Returning true keeps the menu open regardless of distance or any block at the access
     * position.
     */
    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
