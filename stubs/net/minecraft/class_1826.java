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
        class_2338 pos = context.method_8037();
        class_2338 at = world.method_8320(pos).method_26220(world, pos).method_1110() ? pos : pos.method_10093(context.method_8038());
        class_1308 mob = type.method_5883(world);
        if (mob == null) return class_1269.field_21466;
        mob.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, world.field_9229.method_43057() * 360.0f, 0.0f);
        mob.method_5943(world, world.method_8404(at), class_3730.field_16465, null);
        world.method_8649(mob);
        context.method_8041().method_7934(1);
        return class_1269.field_21466;
    }
}
