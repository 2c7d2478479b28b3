// Stand-in for Minecraft's entity/EntityType, only what CompanionAI calls.
package net.minecraft;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;

/**
 * A kind of entity: its factory and dimensions. Its id is the one it is registered under in
 * {@code class_7923.field_41177}; {@link #byId} finds a built type by that id.
 */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1538::new, 0.0f, 0.0f); // LIGHTNING_BOLT
    public static final class_1299<class_1542> ITEM = register("item", class_1542::new, 0.25f, 0.25f);
    public static final class_1299<class_1540> FALLING_BLOCK = register("falling_block", class_1540::new, 0.98f, 0.98f);
    public static final class_1299<class_3222> PLAYER = register("player", (type, world) -> null, 0.6f, 1.8f);
    public static final class_1299<class_1548> CREEPER = register("creeper", class_1548::new, 0.6f, 1.7f);
    public static final class_1299<class_1621> SLIME = register("slime", class_1621::new, 0.52f, 0.52f);
    public static final class_1299<class_1430> COW = register("cow", class_1430::new, 0.9f, 1.4f);
    public static final class_1299<class_1473> SNOW_GOLEM = register("snow_golem", class_1473::new, 0.7f, 1.9f);
    public static final class_1299<class_1680> SNOWBALL = register("snowball", class_1680::new, 0.25f, 0.25f);
    public static final class_1299<class_1667> ARROW = register("arrow", class_1667::new, 0.5f, 0.5f);

    private final class_4049<T> factory;
    private final class_4048 dimensions;
    private String translationKey;

    private class_1299(class_4049<T> factory, class_4048 dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    /** A vanilla type, registered as minecraft:{@code id} (the stand-in keeps no spawn group). */
    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id),
                class_1300.method_5903(factory, class_1311.field_17715).method_17687(width, height).method_5905(id));
    }

    /** The type registered under {@code id}, or null. */
    public static class_1299<?> byId(class_2960 id) {
        class_1299<?> type = class_7923.field_41177.method_10223(id);
        return type != null && id.equals(class_7923.field_41177.method_10221(type)) ? type : null;
    }

    public class_4048 getDimensions() { return dimensions; }

    /** A new entity of this type in {@code world}, not yet added to it. */
    public T method_5883(class_1937 world) { return factory.create(this, world); } // create

    /**
     * A new entity of this type in the middle of {@code pos}, facing a random way, set up (a mob) for {@code reason}
     * and added to the world.
     */
    public void spawnAt(class_3218 world, class_2338 pos, class_3730 reason) {
        T entity = method_5883(world);
        entity.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, world.field_9229.method_43057() * 360, 0);
        if (entity instanceof class_1308 mob) mob.method_5943(world, world.method_8404(pos), reason, null);
        world.method_8649(entity);
    }

    public boolean method_20210(class_6862<class_1299<?>> tag) { // isIn
        var members = class_7923.field_41177.method_40266(tag);
        if (members.isEmpty()) return false;
        for (class_6880<class_1299<?>> entry : members.get()) {
            if (entry.comp_349() == this) return true;
        }
        return false;
    }

    /** "entity.namespace.path" from the registry id. */
    public String method_5882() { // getTranslationKey
        if (translationKey == null) {
            class_2960 id = class_7923.field_41177.method_10221(this);
            translationKey = "entity." + id.toString().replace(':', '.').replace('/', '.');
        }
        return translationKey;
    }

    public class_2561 method_5897() { return class_2561.method_43471(method_5882()); } // getName

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id != null ? id.toString() : "unregistered entity type";
    }

    public static class class_1300<T extends class_1297> implements FabricEntityType.Builder<T> {
        private final class_4049<T> factory;
        private class_4048 dimensions = class_4048.changing(0.6f, 1.8f);

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /**
         * spawnGroup is ignored here, while Minecraft's builder keeps it for the type it builds.
         */
        public static <T extends class_1297> class_1299.class_1300<T> method_5903(class_1299.class_4049<T> factory, class_1311 spawnGroup) { // create
            return new class_1300<>(factory);
        }

        public class_1299.class_1300<T> method_17687(float width, float height) { // dimensions
            this.dimensions = class_4048.changing(width, height);
            return this;
        }

        public class_1299<T> method_5905(String id) { // build
            return new class_1299<>(factory, dimensions);
        }
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
