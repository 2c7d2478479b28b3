// Stand-in for Minecraft's item/BlockItem, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;


/** The item of a block. */
public class class_1747 extends class_1792 {
    /** Each block's item. */
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new HashMap<>();

    private final class_2248 block;

    /**
     * Places no block here, unlike Minecraft.
     */
    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        BLOCK_ITEMS.put(block, this);
        this.block = block;
    }

    /** A block's item is named after the block. */
    @Override
    String translationKey() {
        return "block." + String.valueOf(class_7923.field_41175.method_10221(block)).replace(':', '.');
    }
}
