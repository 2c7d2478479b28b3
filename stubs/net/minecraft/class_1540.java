// Stand-in for Minecraft's entity/FallingBlockEntity, only what CompanionAI calls.
package net.minecraft;

/**
 * A falling block: it falls until there is a block under it, then becomes its block again (or, set to be destroyed
 * on landing, is just gone).
 */
public class class_1540 extends class_1297 {
    private class_2680 blockState = class_2246.field_10124.method_9564();
    private boolean destroyedOnLanding;
    public boolean field_7193 = true; // dropItem

    public class_1540(class_1299<? extends class_1540> type, class_1937 world) {
        super(type, world);
    }

    /** Turns the block at {@code pos} (if it is {@code state}) into a falling one there, added to the world. */
    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) { // spawnFromBlock
        class_1540 entity = new class_1540(class_1299.FALLING_BLOCK, world);
        entity.blockState = state;
        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0f, 0.0f);
        if (world.method_8320(pos) == state) world.method_8650(pos, false);
        world.method_8649(entity);
        return entity;
    }

    public void method_49181() { destroyedOnLanding = true; } // setDestroyedOnLanding

    public void method_6965(float fallHurtAmount, int fallHurtMax) { } // setHurtEntities: the stand-in's falling blocks hurt nobody

    @Override
    public void method_5773() { // tick
        super.method_5773();
        if (method_37908().field_9236) return;
        class_2338 below = method_24515().method_10074();
        if (method_37908().method_8320(below).method_26215() && method_23318() > -64.0 && field_6012 < 600) {
            method_18800(0.0, Math.max(method_18798().field_1351 - 0.04, -1.0), 0.0);
            method_5784(class_1313.field_6308, method_18798());
            return;
        }
        if (!destroyedOnLanding) {
            // Only air is filled here; Minecraft also lands in replaceable blocks and heeds the
            // doEntityDrops rule.
            if (method_37908().method_8320(method_24515()).method_26215()) method_37908().method_8501(method_24515(), blockState);
            else if (field_7193) method_5775(new class_1799(blockState.method_26204()));
        }
        method_31472();
    }
}
