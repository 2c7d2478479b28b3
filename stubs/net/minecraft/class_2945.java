// Stand-in for Minecraft's entity/data/DataTracker, only what CompanionAI calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracked values of one entity. Keys are registered per entity class in order ({@link #method_12791}): a
 * class's keys are numbered after those of its superclasses. The entity's {@code initDataTracker} adds every key of
 * its class chain with its first value to a {@link class_9222}; a key it did not add cannot be read or written.
 */
public class class_2945 {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final class_1297 entity;
    private final Object[] values;

    private class_2945(class_1297 entity, Object[] values) {
        this.entity = entity;
        this.values = values;
    }

    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) { // registerData
        // There is no upper bound on ids here, unlike Minecraft, whose registerData throws once an
        // id passes 254.
        int id = lastId(entityClass) + 1;
        LAST_ID.put(entityClass, id);
        return new class_2940<>(id, handler);
    }

    /** The highest key id of {@code entityClass} and its superclasses, or -1 if they have none. */
    private static int lastId(Class<?> entityClass) {
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            Integer id = LAST_ID.get(c);
            if (id != null) return id;
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) { // get
        return (T) values[index(key)];
    }

    public <T> void method_12778(class_2940<T> key, T value) { // set
        values[index(key)] = value;
    }

    private int index(class_2940<?> key) {
        if (key.id() < 0 || key.id() >= values.length || values[key.id()] == null) {
            throw new IllegalArgumentException("Tracked data " + key.id() + " is not defined for " + entity.getClass().getName());
        }
        return key.id();
    }

    public static class class_9222 {
        private final class_1297 entity;
        private final Object[] values;

        public class_9222(class_1297 entity) {
            this.entity = entity;
            this.values = new Object[lastId(entity.getClass()) + 1];
        }

        public <T> class_2945.class_9222 method_56912(class_2940<T> key, T value) { // add
            if (key.id() >= values.length) {
                throw new IllegalArgumentException("Tracked data " + key.id() + " is not registered for " + entity.getClass().getName());
            }
            if (values[key.id()] != null) throw new IllegalArgumentException("Duplicate tracked data id " + key.id());
            if (value == null) throw new IllegalArgumentException("Tracked data " + key.id() + " has no value");
            values[key.id()] = value;
            return this;
        }

        /** The tracker, once every key of the entity's class chain has its first value. */
        public class_2945 build() {
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    throw new IllegalStateException(entity.getClass().getName() + " has not defined tracked data " + i);
                }
            }
            return new class_2945(entity, values);
        }
    }
}
