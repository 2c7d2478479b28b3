// Stand-in for Minecraft's item/SpawnEggItem, only what CompanionAI calls.
package net.minecraft;


/** The egg of an entity type (the colors tint its icon, which the stand-in does not draw). */
public class class_1826 extends class_1792 {
    private final class_1299<? extends class_1308> type;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    public class_1299<?> getEntityType() { return type; }

    /** Spawns the entity in the clicked block when it has no collision shape, else against the clicked face; uses one egg. */
    @Override
    public class_1269 method_7884(class_1838 context) { // useOnBlock
        if (!(context.method_8045() instanceof class_3218 world)) return class_1269.field_5812;
        // Unlike the game, clicking a spawner does not set its mob here.
        class_2338 pos = context.method_8037();
        type.spawnAt(world, world.method_8320(pos).method_26220(world, pos).method_1110() ? pos : pos.method_10093(context.method_8038()),
                class_3730.field_16465);
        context.method_8041().method_7934(1);
        return class_1269.field_21466;
    }
}
