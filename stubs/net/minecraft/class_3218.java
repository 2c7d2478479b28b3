// Stand-in for Minecraft's server/world/ServerWorld, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityType;


/** A world of a server: entities are also found by UUID, and it keeps persistent states and attachments. */
public class class_3218 extends class_1937 implements class_5425, AttachmentTarget {
    private final net.minecraft.server.MinecraftServer server;
    private final class_5268 properties;
    private final Map<UUID, class_1297> entitiesByUuid = new HashMap<>();
    private final class_26 persistentStateManager;
    private final class_5138 structureAccessor = new class_5138();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public class_3218(net.minecraft.server.MinecraftServer server, class_5321<class_1937> registryKey, class_5268 properties) {
        super(registryKey, server.getRegistryManager(), false);
        this.server = server;
        this.properties = properties;
        this.persistentStateManager = new class_26(server.getRegistryManager());
    }

    @Override
    protected boolean addEntity(class_1297 entity) {
        if (entitiesByUuid.containsKey(entity.method_5667()) || !super.addEntity(entity)) return false;
        entitiesByUuid.put(entity.method_5667(), entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    @Override
    protected void removeEntity(class_1297 entity) {
        super.removeEntity(entity);
        entitiesByUuid.remove(entity.method_5667(), entity);
    }

    /**
     * When every player here has slept long enough, the night passes to the next morning (they wake as they tick);
     * then advances time, ticks the entities, runs the spawn cycle every 400 ticks, saves changed persistent states.
     */
    @Override
    public void tick() {
        List<? extends class_3222> players = method_18198(class_5575.method_31795(class_3222.class), p -> true);
        if (!players.isEmpty() && players.stream().allMatch(class_1657::sleptLongEnough)) {
            // Time moves to the next multiple of 24000, e.g. 30000 becomes 48000. Minecraft also
            // requires the playersSleepingPercentage rule to be met and doDaylightCycle to be on.
            setTimeOfDay((method_8532() / 24000L + 1) * 24000L);
        }
        super.tick();
        // Spawns every 400 ticks here, unlike Minecraft, which spawns every tick, chunk by chunk,
        // within mob caps.
        if (method_8510() % 400 == 0) spawnNaturally();
        // Saves every tick here, unlike Minecraft, which saves persistent states only when the
        // world is saved.
        persistentStateManager.save();
    }

    /**
     * The natural spawn cycle: for each player and each spawn entry added through {@link BiomeModifications}, a spot on
     * the ground 24 to 32 blocks from the player; the entity spawns there when the entry's biome selector accepts the
     * biome and the type's spawn restriction (if it has one) allows it.
     */
    private void spawnNaturally() {
        for (class_3222 player : method_18198(class_5575.method_31795(class_3222.class), p -> true)) {
            for (BiomeModifications.Spawn spawn : BiomeModifications.spawns()) {
                double angle = field_9229.method_43058() * 2 * Math.PI, distance = 24 + field_9229.method_43058() * 8;
                int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * distance);
                int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * distance);
                class_2338 pos = new class_2338(x, method_8624(class_2902.class_2903.field_13203, x, z), z);
                class_6880<class_1959> biome = method_23753(pos);
                BiomeSelectionContext context = new BiomeSelectionContext() {
                    public class_5321<class_1959> getBiomeKey() { return biome.method_40230().orElseThrow(); }
                    public boolean hasTag(class_6862<class_1959> tag) { return biome.method_40220(tag); }
                };
                if (spawn.selector().test(context) && spawnRestrictionAllows(spawn.entityType(), pos)) {
                    spawn.entityType().spawnAt(this, pos, class_3730.field_16459);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean spawnRestrictionAllows(class_1299 type, class_2338 pos) {
        FabricEntityType.Builder.Mob mob = FabricEntityType.Builder.Mob.of(type);
        return mob == null || mob.predicate() == null
                || mob.predicate().test(type, this, class_3730.field_16459, pos, field_9229);
    }

    public class_1297 method_14190(UUID uuid) { return entitiesByUuid.get(uuid); } // getEntity

    /** Particles are not shown; returns how many would have been sent (none). */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) { return 0; } // spawnParticles

    public class_26 method_17983() { return persistentStateManager; } // getPersistentStateManager

    /** The entities the filter accepts that pass the predicate. */
    public <T extends class_1297> List<? extends T> method_18198(class_5575<class_1297, T> filter, Predicate<? super T> predicate) { // getEntitiesByType
        List<T> found = new ArrayList<>();
        for (class_1297 entity : iterateEntities()) {
            T typed = filter.method_31796(entity);
            if (typed != null && !entity.method_31481() && predicate.test(typed)) found.add(typed);
        }
        return found;
    }

    public class_5138 method_27056() { return structureAccessor; } // getStructureAccessor

    @Override
    public class_5217 method_8401() { return properties; } // getLevelProperties

    @Override
    public net.minecraft.server.MinecraftServer method_8503() { return server; } // getServer

    @Override
    public Map<AttachmentType<?>, Object> fabric_getAttachments() { return attachments; }
}
