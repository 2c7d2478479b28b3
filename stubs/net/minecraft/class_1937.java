// Stand-in for Minecraft's world/World, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;


/**
 * Block states by position (absent = air, or the flat ground's layer when the world has one), block entities by
 * position and entities by id. Time passes only when the world ticks. No chunks, lighting engine, physics or sound:
 * light is worked out from the few light-giving blocks and open sky, sounds and particles do nothing.
 */
public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = key("overworld"); // OVERWORLD
    public static final class_5321<class_1937> field_25180 = key("the_nether"); // NETHER
    public static final class_5321<class_1937> field_25181 = key("the_end"); // END

    public final class_5819 field_9229 = class_5819.method_43047(); // random
    public final boolean field_9236; // isClient

    private final class_5321<class_1937> registryKey;
    private final class_5455 registryManager;
    private final Map<Long, class_2680> blocks = new HashMap<>();
    private int groundTop = Integer.MIN_VALUE / 2; // far below the world: no ground
    private final Map<Long, class_2586> blockEntities = new HashMap<>();
    private final Map<Integer, class_1297> entitiesById = new LinkedHashMap<>();
    private long time;
    private long timeOfDay;
    private class_8109 damageSources;
    private final class_1845 brewingRecipeRegistry = new class_1845();

    protected class_1937(class_5321<class_1937> registryKey, class_5455 registryManager, boolean isClient) {
        this.registryKey = registryKey;
        this.registryManager = registryManager;
        this.field_9236 = isClient;
    }

    private static class_5321<class_1937> key(String id) {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(id));
    }

    // ---- entities ----

    /** Every entity in the world, in the order they were added. */
    public Iterable<class_1297> iterateEntities() { return new ArrayList<>(entitiesById.values()); }

    /** Adds the entity; false when one with its id is already here. */
    protected boolean addEntity(class_1297 entity) {
        if (entitiesById.containsKey(entity.method_5628())) return false;
        entitiesById.put(entity.method_5628(), entity);
        return true;
    }

    /** Drops the entity from the world (its removal reason was set by whoever removed it). */
    protected void removeEntity(class_1297 entity) {
        entitiesById.remove(entity.method_5628(), entity);
    }

    /** Advances time by one tick, ticks every entity still here, then drops the removed ones. */
    public void tick() {
        time++;
        timeOfDay++;
        for (class_1297 entity : iterateEntities()) {
            if (!entity.method_31481()) entity.method_5773();
            if (entity.method_31481()) removeEntity(entity);
        }
    }

    public class_1297 method_8469(int id) { return entitiesById.get(id); } // getEntityById

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate) { // getEntitiesByClass
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entitiesById.values()) {
            if (!entityClass.isInstance(entity) || entity.method_31481()) continue;
            T typed = entityClass.cast(entity);
            if (entity.method_5829().method_994(box) && predicate.test(typed)) found.add(typed);
        }
        return found;
    }

    @Override
    public boolean method_8649(class_1297 entity) { return addEntity(entity); } // spawnEntity

    public void method_8421(class_1297 entity, byte status) { } // sendEntityStatus

    // ---- blocks ----

    /** Flat ground wherever no block was set: grass at {@code top}, dirt below it, stone below that. */
    public void layFlatGround(int top) { groundTop = top; }

    private class_2680 ground(int y) {
        return (y == groundTop ? class_2246.GRASS_BLOCK : y == groundTop - 1 ? class_2246.field_10566
                : y == groundTop - 2 ? class_2246.STONE : class_2246.field_10124).method_9564();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { // getBlockState
        class_2680 state = blocks.get(pos.method_10063());
        return state != null ? state : ground(pos.method_10264());
    }

    @Override
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos.method_10063()); } // getBlockEntity

    @Override
    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); } // getFluidState

    public boolean method_8477(class_2338 pos) { // canSetBlock
        // Only height is checked; the game also rejects x or z beyond 30,000,000.
        return pos.method_10264() >= method_31607() && pos.method_10264() < method_31600();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) { return method_8652(pos, state, 3); } // setBlockState

    /** Puts the state at the position, replacing the block entity when the block changes. */
    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) { // setBlockState
        // flags is ignored, so no neighbour updates, block callbacks or client sync happen; the
        // game drives those from it.
        if (!method_8477(pos)) return false;
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        long key = pos.method_10063();
        blocks.put(key, state);
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(key);
            class_2586 created = state.method_26204().createBlockEntity(pos.method_10062(), state);
            if (created != null) blockEntities.put(key, created);
        }
        return true;
    }

    @Override
    public boolean method_8650(class_2338 pos, boolean move) { // removeBlock
        // move is ignored; the game adds it to the update flags.
        return method_8652(pos, method_8316(pos).getBlockState(), 3);
    }

    /** Sets the position to air (or the fluid it held), dropping the block's drops when asked. */
    @Override
    public boolean method_30093(class_2338 pos, boolean dropItems, class_1297 breakingEntity, int maxUpdateDepth) { // breakBlock
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        if (dropItems && this instanceof class_3218 server) {
            class_2586 blockEntity = method_8321(pos);
            for (class_1799 drop : class_2248.method_9609(state, server, pos, blockEntity, breakingEntity, class_1799.field_8037)) {
                class_2248.method_9577(this, pos, drop);
            }
        }
        return method_8652(pos, method_8316(pos).getBlockState(), 3);
    }

    public void method_8517(int entityId, class_2338 pos, int progress) { } // setBlockBreakingInfo

    public void method_20290(int eventId, class_2338 pos, int data) { } // syncWorldEvent

    @Override
    public int method_31600() { return 320; } // getTopY

    @Override
    public int method_31607() { return -64; } // getBottomY

    /** One above the highest non-air block of the column, or the bottom of the world for an empty column. */
    @Override
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) { // getTopY
        // heightmap is ignored and every non-air block counts; the game's heightmap types differ
        // in which blocks they count.
        int top = method_31607();
        for (int y = groundTop; y > groundTop - 3 && top == method_31607(); y--) {
            if (!method_8320(new class_2338(x, y, z)).method_26215()) top = y + 1;
        }
        for (Map.Entry<Long, class_2680> entry : blocks.entrySet()) {
            class_2338 pos = class_2338.method_10092(entry.getKey());
            if (pos.method_10263() == x && pos.method_10260() == z && pos.method_10264() + 1 > top
                    && !entry.getValue().method_26215()) {
                top = pos.method_10264() + 1;
            }
        }
        return top;
    }

    /** Steps along the ray and returns the first block whose shape (or fluid, when asked) it enters. */
    @Override
    public class_3965 method_17742(class_3959 context) { // raycast
        class_243 start = context.start;
        class_243 end = context.end;
        class_243 delta = end.method_1020(start);
        double length = delta.method_1033();
        // Samples every 1/16 block, so a ray clipping a block's corner can miss it; the game
        // visits every block the ray crosses.
        int steps = Math.max(1, (int) Math.ceil(length * 16));
        class_2338 last = null;
        for (int i = 0; i <= steps; i++) {
            class_243 at = start.method_1019(delta.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
            if (pos.equals(last)) continue;
            last = pos;
            class_2680 state = method_8320(pos);
            boolean hit = context.shapeType.hits(state) || context.fluidHandling.hits(state.method_26227());
            if (hit) return new class_3965(at, pos, entryFace(at, pos), false);
        }
        return new class_3965(end, class_2338.method_49637(end.field_1352, end.field_1351, end.field_1350), class_2350.field_11036, true);
    }

    /** The face of the block at {@code pos} nearest to {@code at}: the one a ray that has just entered it came through. */
    private static class_2350 entryFace(class_243 at, class_2338 pos) {
        class_2350 best = class_2350.field_11036;
        double bestDistance = Double.MAX_VALUE;
        for (class_2350 face : class_2350.values()) {
            double distance = face.method_10148() != 0 ? toFace(face.method_10148(), at.field_1352 - pos.method_10263())
                    : face.method_10164() != 0 ? toFace(face.method_10164(), at.field_1351 - pos.method_10264())
                    : toFace(face.method_10165(), at.field_1350 - pos.method_10260());
            if (distance < bestDistance) {
                best = face;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static double toFace(int offset, double inside) {
        return offset > 0 ? 1 - inside : inside;
    }

    @Override
    public boolean method_18026(class_238 box) { return method_8587(null, box); } // isSpaceEmpty

    /** Whether no block with a collision shape overlaps the box. */
    @Override
    public boolean method_8587(class_1297 entity, class_238 box) { // isSpaceEmpty
        // Only block shapes count; the game also checks solid entities and the world border.
        int x1 = (int) Math.floor(box.field_1323), x2 = (int) Math.ceil(box.field_1320) - 1;
        int y1 = (int) Math.floor(box.field_1322), y2 = (int) Math.ceil(box.field_1325) - 1;
        int z1 = (int) Math.floor(box.field_1321), z2 = (int) Math.ceil(box.field_1324) - 1;
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (!method_8320(pos).method_26220(this, pos).method_1110()) return false;
                }
            }
        }
        return true;
    }

    // ---- light ----

    /** Block light: the brightest light-giving block, less one per block of distance; sky light: 15 under open sky. */
    @Override
    public int method_8314(class_1944 type, class_2338 target) { // getLightLevel
        // Light passes through walls here, unlike the game's propagation.
        if (type == class_1944.field_9282) {
            int light = 0;
            for (Map.Entry<Long, class_2680> entry : blocks.entrySet()) {
                int luminance = entry.getValue().method_26204().luminance;
                if (luminance <= light) continue;
                class_2338 pos = class_2338.method_10092(entry.getKey());
                int distance = Math.abs(pos.method_10263() - target.method_10263()) + Math.abs(pos.method_10264() - target.method_10264())
                        + Math.abs(pos.method_10260() - target.method_10260());
                light = Math.max(light, luminance - distance);
            }
            return light;
        }
        for (int y = Math.max(target.method_10264() + 1, groundTop - 2); y <= groundTop; y++) {
            if (method_8320(new class_2338(target.method_10263(), y, target.method_10260())).method_26225()) return 0;
        }
        for (Map.Entry<Long, class_2680> entry : blocks.entrySet()) {
            class_2338 pos = class_2338.method_10092(entry.getKey());
            if (pos.method_10263() == target.method_10263() && pos.method_10260() == target.method_10260()
                    && pos.method_10264() > target.method_10264() && entry.getValue().method_26225()) {
                return 0;
            }
        }
        return 15;
    }

    /** The brighter of block light and sky light, the sky being dim at night. */
    @Override
    public int method_22339(class_2338 pos) { // getLightLevel
        int sky = method_8314(class_1944.field_9284, pos);
        // A flat cap all night; the game lowers sky light gradually as the sky darkens.
        if (method_23886()) sky = Math.min(sky, 4);
        return Math.max(sky, method_8314(class_1944.field_9282, pos));
    }

    // ---- time ----

    public long method_8510() { return time; } // getTime
    public long method_8532() { return timeOfDay; } // getTimeOfDay
    protected void setTimeOfDay(long timeOfDay) { this.timeOfDay = timeOfDay; }

    /** From dusk (13000) to dawn (23000) of each 24000-tick day. */
    public boolean method_23886() { // isNight
        long t = Math.floorMod(timeOfDay, 24000L);
        return t >= 13000L && t < 23000L;
    }

    /** There is no weather. */
    public boolean method_8419() { return false; } // isRaining
    public boolean method_8546() { return false; } // isThundering

    // ---- misc ----

    public class_5321<class_1937> method_27983() { return registryKey; } // getRegistryKey

    public class_2338 method_43126() { return method_8401().method_56126(); } // getSpawnPos
    public float method_43127() { return 0.0f; } // getSpawnAngle

    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) { } // playSound

    @Override
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { } // playSound

    @Override
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) { } // addParticle

    public class_8109 method_48963() { // getDamageSources
        if (damageSources == null) damageSources = new class_8109(registryManager);
        return damageSources;
    }

    public class_1845 method_59547() { return brewingRecipeRegistry; } // getBrewingRecipeRegistry

    public class_1863 method_8433() { return method_8503().getRecipeManager(); } // getRecipeManager

    @Override
    public class_1266 method_8404(class_2338 pos) { return new class_1266(); } // getLocalDifficulty

    @Override
    public class_5819 method_8409() { return field_9229; } // getRandom

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) { // getBiome
        return registryManager.method_30530(class_7924.field_41236).method_40290(class_1972.field_9451);
    }

    @Override
    public class_5455 method_30349() { return registryManager; } // getRegistryManager

    @Override
    public boolean method_8608() { return field_9236; } // isClient
}
