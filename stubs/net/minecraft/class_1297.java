// Stand-in for Minecraft's entity/Entity, only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

/**
 * A thing in a world: id, UUID, position, velocity, rotation, a box from its type's dimensions, age, removal,
 * name, riding, fire, air and frozen ticks, a data tracker and the Fabric attachments. No physics: {@link #method_5784}
 * just adds the movement to the position.
 * <p>The world ticks an entity by calling {@link #method_5773} once a game tick (that also counts {@link #field_6012})
 * and drops it once {@link #method_31481} is true. {@link #writeNbt}/{@link #readNbt} save and load the common data,
 * the persistent attachments and then the subclass data ({@link #method_5652}/{@link #method_5749});
 * {@link #loadEntity} makes an entity back from such a compound.
 */
public abstract class class_1297 implements class_1275, class_5568, class_9015, class_2165, AttachmentTarget {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private final int id = CURRENT_ID.incrementAndGet();
    private class_1937 world;
    protected UUID uuid;
    private class_243 pos = class_243.field_1353;
    private class_2338 blockPos = class_2338.field_10980;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private class_4048 dimensions;
    private class_238 boundingBox;
    private class_4050 pose = class_4050.field_18076;
    private class_5529 removalReason;
    private class_2561 customName;
    private boolean customNameVisible;
    private final List<class_1297> passengers = new ArrayList<>();
    private class_1297 vehicle;
    private int frozenTicks;
    private int fireTicks;
    private int air;
    private boolean onGround = true;
    private boolean noGravity;
    private boolean sneaking;
    private boolean swimming;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public boolean field_27857; // inPowderSnow
    public boolean field_5953 = true; // firstUpdate
    public final class_5819 field_5974 = class_5819.method_43047(); // random
    public float field_5982; // prevYaw
    public float field_6004; // prevPitch
    public boolean field_6007; // velocityDirty
    public final class_2945 field_6011; // dataTracker
    public int field_6012; // age
    public boolean field_6037; // velocityModified

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.uuid = new UUID(field_5974.random().nextLong() & ~0xF000L | 0x4000L, field_5974.random().nextLong() & ~(3L << 62) | (2L << 62));
        this.dimensions = type.getDimensions();
        this.air = method_5748();
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.build();
        this.method_5814(0.0, 0.0, 0.0);
    }

    // ---- identity, type, world ----

    @Override
    public int method_5628() { return id; } // getId

    @Override
    public UUID method_5667() { return uuid; } // getUuid

    public class_1299<?> method_5864() { return type; } // getType

    public class_1937 method_37908() { return world; } // getWorld

    public class_5455 method_56673() { return world.method_30349(); } // getRegistryManager

    public net.minecraft.server.MinecraftServer method_5682() { return world.method_8503(); } // getServer

    public class_8109 method_48923() { return world.method_48963(); } // getDamageSources

    public class_5819 method_59922() { return field_5974; } // getRandom

    @Override
    public Map<AttachmentType<?>, Object> fabric_getAttachments() { return attachments; }

    // ---- position, rotation, velocity, box ----

    public class_243 method_19538() { return pos; } // getPos
    public double method_23317() { return pos.field_1352; } // getX
    public double method_23318() { return pos.field_1351; } // getY
    public double method_23321() { return pos.field_1350; } // getZ
    public int method_31477() { return blockPos.method_10263(); } // getBlockX
    public int method_31478() { return blockPos.method_10264(); } // getBlockY
    public int method_31479() { return blockPos.method_10260(); } // getBlockZ

    @Override
    public class_2338 method_24515() { return blockPos; } // getBlockPos

    @Override
    public class_238 method_5829() { return boundingBox; } // getBoundingBox

    public float getWidth() { return dimensions.width(); }
    public float method_17682() { return dimensions.height(); } // getHeight
    public double method_23320() { return pos.field_1351 + dimensions.eyeHeight(); } // getEyeY
    public double method_23323(double heightScale) { return pos.field_1351 + dimensions.height() * heightScale; } // getBodyY
    public class_243 method_33571() { return new class_243(pos.field_1352, method_23320(), pos.field_1350); } // getEyePos

    public void method_5814(double x, double y, double z) { // setPosition
        this.pos = new class_243(x, y, z);
        this.blockPos = class_2338.method_49637(x, y, z);
        this.boundingBox = dimensions.method_30231(x, y, z);
    }

    public void method_24203(double x, double y, double z) { // refreshPositionAfterTeleport
        method_5808(x, y, z, yaw, pitch);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) { // refreshPositionAndAngles
        method_36456(yaw);
        method_36457(pitch);
        this.field_5982 = this.yaw;
        this.field_6004 = this.pitch;
        method_5814(x, y, z);
    }

    public void method_5859(double x, double y, double z) { // requestTeleport
        method_5808(x, y, z, yaw, pitch);
    }

    /**
     * Moves to the target's world and position. In the same world the entity stays itself; to another world a copy
     * made from its NBT is added there and this one is removed (CHANGED_DIMENSION), and the copy is returned.
     */
    public class_1297 method_5731(class_5454 target) { // teleportTo
        class_3218 to = target.world();
        class_243 p = target.pos();
        class_1297 moved = this;
        if (to != world) {
            moved = type.method_5883(to);
            if (moved == null) return null;
            moved.readNbt(writeNbt(new class_2487()));
            method_5650(class_5529.CHANGED_DIMENSION);
        }
        moved.method_5808(p.field_1352, p.field_1351, p.field_1350, target.yaw(), target.pitch());
        moved.method_18799(target.velocity());
        if (moved != this) to.method_8649(moved);
        return moved;
    }

    /** For a player moved to another world: the world it is in now. */
    protected void setWorld(class_1937 world) {
        this.world = world;
    }

    public float method_36454() { return yaw; } // getYaw
    public float method_36455() { return pitch; } // getPitch
    public void method_36456(float yaw) { this.yaw = yaw; } // setYaw
    public void method_36457(float pitch) { this.pitch = Math.max(-90.0f, Math.min(90.0f, pitch)); } // setPitch

    public class_243 method_18798() { return velocity; } // getVelocity
    public void method_18799(class_243 velocity) { this.velocity = velocity; } // setVelocity
    public void method_18800(double x, double y, double z) { method_18799(new class_243(x, y, z)); } // setVelocity

    /** Adds the movement to the position; nothing collides. */
    public void method_5784(class_1313 type, class_243 movement) { // move
        method_5814(pos.field_1352 + movement.field_1352, pos.field_1351 + movement.field_1351,
                pos.field_1350 + movement.field_1350);
    }

    /** Turns a local movement input (sideways, up, forward) into velocity along the yaw, scaled by speed. */
    public void method_5724(float speed, class_243 movementInput) { // updateVelocity
        double lengthSq = movementInput.method_1027();
        if (lengthSq < 1.0E-7) return;
        class_243 v = (lengthSq > 1.0 ? movementInput.method_1029() : movementInput).method_1021(speed);
        double sin = Math.sin(yaw * Math.PI / 180.0);
        double cos = Math.cos(yaw * Math.PI / 180.0);
        method_18799(velocity.method_1031(v.field_1352 * cos - v.field_1350 * sin, v.field_1351,
                v.field_1350 * cos + v.field_1352 * sin));
    }

    public class_243 method_5828(float tickDelta) { // getRotationVec
        double p = pitch * Math.PI / 180.0;
        double y = -yaw * Math.PI / 180.0;
        return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /** Turns to look at {@code target} from the eyes. */
    public void method_5702(class_2183.class_2184 anchor, class_243 target) { // lookAt
        // The anchor is ignored and height is measured from the eyes; Minecraft's uses the anchor,
        // feet or eyes.
        double dx = target.field_1352 - pos.field_1352;
        double dy = target.field_1351 - method_23320();
        double dz = target.field_1350 - pos.field_1350;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        method_36457((float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI));
        method_36456((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f);
    }

    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) { // raycast
        class_243 start = method_33571();
        class_243 end = start.method_1019(method_5828(tickDelta).method_1021(maxDistance));
        // includeFluids is ignored; Minecraft's lets the ray stop at fluids when it is true.
        return world.method_17742(new class_3959(start, end, class_3959.class_3960.OUTLINE, class_3959.class_242.field_1348, this));
    }

    public double method_5649(double x, double y, double z) { return pos.method_1028(x, y, z); } // squaredDistanceTo
    public double method_5707(class_243 p) { return pos.method_1025(p); } // squaredDistanceTo
    public double method_5858(class_1297 other) { return pos.method_1025(other.pos); } // squaredDistanceTo
    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); } // distanceTo

    /**
     * Nothing here updates this, so it stays true unless NBT loads false; Minecraft's move sets it
     * from collisions.
     */
    public boolean method_24828() { return onGround; } // isOnGround
    public boolean method_5740() { return noGravity; } // hasNoGravity
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; } // setNoGravity

    // ---- pose and dimensions ----

    public class_4050 method_18376() { return pose; } // getPose
    public void method_18380(class_4050 pose) { // setPose
        this.pose = pose;
        this.dimensions = method_18377(pose);
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }
    public class_4048 method_18377(class_4050 pose) { return type.getDimensions(); } // getDimensions
    public boolean method_20232() { return pose == class_4050.field_18079; } // isInSwimmingPose

    // ---- flags ----

    public boolean method_5715() { return sneaking; } // isSneaking
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; } // setSneaking
    public boolean method_5681() { return swimming; } // isSwimming
    public void method_5796(boolean swimming) { this.swimming = swimming; } // setSwimming
    /**
     * Always false; Minecraft's reads the entity's invisible flag.
     */
    public boolean method_5767() { return false; } // isInvisible
    public boolean method_7325() { return false; } // isSpectator
    public boolean method_5722(class_1297 other) { return false; } // isTeammate
    public boolean method_5863() { return false; } // canHit
    public boolean method_5675() { return true; } // isPushedByFluids
    /**
     * Always false; Minecraft's asks the entity type, so fire-immune types still burn here.
     */
    public boolean method_5753() { return false; } // isFireImmune
    public boolean method_6034() { return !world.field_9236; } // canMoveVoluntarily
    /**
     * Plays nothing; Minecraft's plays the sound at the entity unless it is silent.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) { } // playSound

    // ---- fluids ----

    public boolean method_5799() { return world.method_8316(blockPos).method_15767(class_3486.field_15517); } // isTouchingWater
    public boolean method_52535() { return !world.method_8316(blockPos).method_15769(); } // isInFluid
    public boolean method_5777(class_6862<class_3611> fluid) { // isSubmergedIn
        return world.method_8316(class_2338.method_49637(pos.field_1352, method_23320(), pos.field_1350)).method_15767(fluid);
    }
    /** How deep the entity stands in the fluid: 1 block per fluid block from the feet up to the eyes. */
    public double method_5861(class_6862<class_3611> fluid) { // getFluidHeight
        double height = 0.0;
        for (int y = blockPos.method_10264(); y <= class_3532.method_15357(method_23320()); y++) {
            if (!world.method_8316(new class_2338(blockPos.method_10263(), y, blockPos.method_10260())).method_15767(fluid)) break;
            height = y + 1 - pos.field_1351;
        }
        return height;
    }
    public double method_29241() { return dimensions.eyeHeight() < 0.4 ? 0.0 : 0.4; } // getSwimHeight
    public void method_5790() { } // updateSwimming

    // ---- fire, air, freezing ----

    public void method_5639(float seconds) { method_56073(class_3532.method_15375(seconds * 20.0f)); } // setOnFireFor
    public void method_56073(int ticks) { if (fireTicks < ticks) fireTicks = ticks; } // setOnFireForTicks
    public void method_5646() { fireTicks = 0; } // extinguish
    public boolean isOnFire() { return fireTicks > 0 && !method_5753(); }
    public boolean method_5862() { return isOnFire(); } // doesRenderOnFire
    public int method_5669() { return air; } // getAir
    public void setAir(int air) { this.air = air; }
    public int method_5748() { return 300; } // getMaxAir
    public int getFrozenTicks() { return frozenTicks; }
    public void method_32317(int frozenTicks) { this.frozenTicks = frozenTicks; } // setFrozenTicks
    public boolean method_32316() { return true; } // canFreeze

    // ---- names ----

    @Override
    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); } // getName
    @Override
    public class_2561 method_5476() { return method_5477(); } // getDisplayName
    @Override
    public class_2561 method_5797() { return customName; } // getCustomName
    @Override
    public boolean method_16914() { return customName != null; } // hasCustomName
    public void method_5665(class_2561 name) { this.customName = name; } // setCustomName
    public void method_5880(boolean visible) { this.customNameVisible = visible; } // setCustomNameVisible
    public boolean isCustomNameVisible() { return customNameVisible; }

    // ---- riding ----

    public boolean method_5873(class_1297 entity, boolean force) { // startRiding
        // Only these two are refused, whatever force says; Minecraft's also checks the riding
        // cooldown, the vehicle's room and loops of riders.
        if (entity == vehicle || entity == this) return false;
        if (vehicle != null) method_5848();
        this.vehicle = entity;
        entity.passengers.add(this);
        return true;
    }
    public void method_5848() { // stopRiding
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }
    public boolean method_5765() { return vehicle != null; } // hasVehicle
    public class_1297 method_5854() { return vehicle; } // getVehicle
    public List<class_1297> method_5685() { return List.copyOf(passengers); } // getPassengerList

    // ---- life ----

    public boolean method_5805() { return !method_31481(); } // isAlive
    public boolean method_31481() { return removalReason != null; } // isRemoved
    public void method_5650(class_5529 reason) { // remove
        if (removalReason == null) removalReason = reason;
        // Dismounts for every reason, CHANGED_DIMENSION too; Minecraft's does so only when the
        // reason destroys the entity.
        method_5848();
        for (class_1297 passenger : method_5685()) passenger.method_5848();
    }
    public void method_31472() { method_5650(class_5529.DISCARDED); } // discard

    /** Nothing but a living entity takes damage. */
    public boolean method_5643(class_1282 source, float amount) { return false; } // damage
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) { return false; } // handleFallDamage

    public class_1542 method_5775(class_1799 stack) { // dropStack
        if (stack.method_7960() || world.field_9236) return null;
        class_1542 item = new class_1542(world, pos.field_1352, pos.field_1351, pos.field_1350, stack);
        item.method_6988();
        world.method_8649(item);
        return item;
    }

    @Override
    public void method_43496(class_2561 message) { } // sendMessage

    /** What a player's right click on this entity does. */
    public class_1269 method_5688(class_1657 player, class_1268 hand) { // interact
        return class_1269.field_5811;
    }

    // ---- ticking ----

    /** One game tick: counts the age, then {@link #method_5670}. */
    public void method_5773() { // tick
        field_6012++;
        method_5670();
    }

    /** The part of the tick every entity runs: remembers rotation, burns, thaws, follows its vehicle. */
    public void method_5670() { // baseTick
        field_5982 = yaw;
        field_6004 = pitch;
        if (vehicle != null) {
            if (vehicle.method_31481()) method_5848();
            else method_5814(vehicle.method_23317(), vehicle.method_23318() + vehicle.method_17682(), vehicle.method_23321());
        }
        if (fireTicks > 0) {
            if (method_5753()) {
                fireTicks = Math.max(0, fireTicks - 4);
            } else {
                if (fireTicks % 20 == 0 && !world.field_9236) method_5643(method_48923().method_48797(class_8111.field_42337, null, null), 1.0f);
                fireTicks--;
            }
        }
        if (!field_27857 && frozenTicks > 0) frozenTicks = Math.max(0, frozenTicks - 2);
        field_5953 = false;
    }

    // ---- data tracker ----

    protected void method_5693(class_2945.class_9222 builder) { } // initDataTracker

    // ---- NBT ----

    /** Saves type id, position, motion, rotation, UUID, name, flags, the persistent attachments and the subclass data. */
    public class_2487 writeNbt(class_2487 nbt) {
        class_2960 typeId = class_7923.field_41177.method_10221(type);
        if (typeId != null) nbt.method_10582("id", typeId.toString());
        // Pos and Motion are compounds of X, Y and Z, and rotation is two floats; Minecraft writes
        // lists (Pos, Motion, Rotation), so the two formats don't mix.
        nbt.method_10566("Pos", vec(pos));
        nbt.method_10566("Motion", vec(velocity));
        nbt.method_10548("Yaw", yaw);
        nbt.method_10548("Pitch", pitch);
        nbt.method_25927("UUID", uuid);
        // The name is kept as plain text, losing its style; Minecraft stores it as JSON text.
        if (customName != null) nbt.method_10582("CustomName", customName.getString());
        if (customNameVisible) nbt.method_10556("CustomNameVisible", true);
        nbt.method_10569("Fire", fireTicks);
        nbt.method_10569("Air", air);
        nbt.method_10556("OnGround", onGround);
        if (noGravity) nbt.method_10556("NoGravity", true);
        if (frozenTicks > 0) nbt.method_10569("TicksFrozen", frozenTicks);
        AttachmentTarget.writeNbt(this, nbt);
        method_5652(nbt);
        return nbt;
    }

    /** Reads back what {@link #writeNbt} saved. */
    public void readNbt(class_2487 nbt) {
        class_243 p = vec(nbt.method_10562("Pos"));
        method_5808(p.field_1352, p.field_1351, p.field_1350, nbt.method_10583("Yaw"), nbt.method_10583("Pitch"));
        method_18799(vec(nbt.method_10562("Motion")));
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        customName = nbt.method_10545("CustomName") ? class_2561.method_43470(nbt.method_10558("CustomName")) : null;
        customNameVisible = nbt.method_10577("CustomNameVisible");
        fireTicks = nbt.method_10550("Fire");
        if (nbt.method_10545("Air")) air = nbt.method_10550("Air");
        onGround = nbt.method_10577("OnGround");
        noGravity = nbt.method_10577("NoGravity");
        frozenTicks = nbt.method_10550("TicksFrozen");
        AttachmentTarget.readNbt(this, nbt);
        method_5749(nbt);
    }

    /** Makes the entity saved in {@code nbt} (by {@link #writeNbt}) in {@code world}, or null if its type is unknown. */
    public static class_1297 loadEntity(class_2487 nbt, class_1937 world) {
        if (!nbt.method_10545("id")) return null;
        class_1299<?> type = class_1299.byId(class_2960.method_60654(nbt.method_10558("id")));
        if (type == null) return null;
        class_1297 entity = type.method_5883(world);
        if (entity != null) entity.readNbt(nbt);
        return entity;
    }

    private static class_2487 vec(class_243 v) {
        class_2487 nbt = new class_2487();
        nbt.method_10549("X", v.field_1352);
        nbt.method_10549("Y", v.field_1351);
        nbt.method_10549("Z", v.field_1350);
        return nbt;
    }

    private static class_243 vec(class_2487 nbt) {
        return new class_243(nbt.method_10574("X"), nbt.method_10574("Y"), nbt.method_10574("Z"));
    }

    public void method_5652(class_2487 nbt) { } // writeCustomDataToNbt
    public void method_5749(class_2487 nbt) { } // readCustomDataFromNbt

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + pos.field_1352
                + ", y=" + pos.field_1351 + ", z=" + pos.field_1350 + "]";
    }

    public static enum class_5529 {
        KILLED(true), DISCARDED(true), CHANGED_DIMENSION(false);

        private final boolean destroy;

        class_5529(boolean destroy) { this.destroy = destroy; }

        public boolean method_31486() { return destroy; } // shouldDestroy
    }
}
