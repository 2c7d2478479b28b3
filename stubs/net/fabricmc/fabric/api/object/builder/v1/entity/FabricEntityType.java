// Stand-in for Fabric API's FabricEntityType, only what CompanionAI calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_2902;
import net.minecraft.class_9168;

public interface FabricEntityType {
    /** Implemented by the vanilla entity type builder ({@code class_1299.class_1300}). */
    interface Builder<T extends class_1297> {
        /** Builds the type; a mob's spawn restriction, if its builder set one, is kept for the type. */
        @SuppressWarnings("unchecked")
        default class_1299<T> build() {
            class_1299.class_1300<T> builder = (class_1299.class_1300<T>) this;
            class_1299<T> type = builder.method_5905(null);
            Mob<?> mob = Mob.PENDING.remove(builder);
            if (mob != null) Mob.BY_TYPE.put(type, mob);
            return type;
        }

        static <T extends class_1308> class_1299.class_1300<T> createMob(class_1299.class_4049<T> factory, class_1311 spawnGroup,
                                                                          UnaryOperator<Mob<T>> mobBuilder) {
            class_1299.class_1300<T> builder = class_1299.class_1300.method_5903(factory, spawnGroup);
            Mob.PENDING.put(builder, mobBuilder.apply(new Mob<>()));
            return builder;
        }

        /** The mob settings of {@link #createMob}: the spawn rule natural spawning asks. */
        final class Mob<T extends class_1308> {
            private static final Map<class_1299.class_1300<?>, Mob<?>> PENDING = new IdentityHashMap<>();
            private static final Map<class_1299<?>, Mob<?>> BY_TYPE = new HashMap<>();

            private class_1317.class_4306<T> predicate;

            private Mob() {
            }

            public Mob<T> spawnRestriction(class_9168 location, class_2902.class_2903 heightmap, class_1317.class_4306<T> predicate) {
                // Only the predicate is kept; the location and heightmap are ignored, while Fabric
                // API registers all three as the type's spawn restriction.
                this.predicate = predicate;
                return this;
            }

            /** The settings built with {@code type}, or null. */
            @SuppressWarnings("unchecked")
            public static <T extends class_1308> Mob<T> of(class_1299<T> type) {
                return (Mob<T>) BY_TYPE.get(type);
            }

            public class_1317.class_4306<T> predicate() {
                return predicate;
            }
        }
    }
}
