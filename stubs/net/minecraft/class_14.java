// Stand-in for Minecraft's entity/ai/pathing/LandPathNodeMaker, only what CompanionAI calls.
package net.minecraft;

/** Rates positions for walking: water, blocked (something in the way), walkable (floor below) or open (air below). */
public class class_14 extends class_8 {
    @Override
    public class_7 method_17(class_9316 context, int x, int y, int z) { // getDefaultNodeType
        return nodeType(context.getWorld(), new class_2338(x, y, z));
    }

    public static class_7 method_57625(class_1308 entity, class_2338 pos) { // getLandNodeType
        return nodeType(entity.method_37908(), pos);
    }

    private static class_7 nodeType(class_1937 world, class_2338 pos) {
        if (world.method_8316(pos).method_15767(class_3486.field_15517)) return class_7.field_18;
        if (!world.method_8320(pos).method_26215()) return class_7.BLOCKED;
        return world.method_8320(pos.method_10074()).method_26215() ? class_7.field_10 : class_7.field_12;
    }
}
