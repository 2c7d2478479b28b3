// Stand-in for Minecraft's entity/projectile/ProjectileEntity, only what CompanionAI calls.
package net.minecraft;

import java.util.UUID;

/**
 * Something thrown or shot, with an owner. Each server tick it flies by its velocity (slowed by drag and, for the
 * kinds that fall, pulled down): the first entity it may hit on the way ({@link #method_26958}) gets
 * {@link #method_7454}, else the first solid block {@link #method_24920}.
 */
public abstract class class_1676 extends class_1297 implements class_8046 {
    private UUID ownerUuid;
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) { // setOwner
        this.owner = owner;
        this.ownerUuid = owner != null ? owner.method_5667() : null;
    }

    @Override
    public class_1297 method_24921() { // getOwner
        if (owner != null && !owner.method_31481()) return owner;
        if (ownerUuid != null && method_37908() instanceof class_3218 world) owner = world.method_14190(ownerUuid);
        return owner;
    }

    /** Whether the projectile may hit {@code entity}: a hittable, non-spectator entity that is not its owner. */
    protected boolean method_26958(class_1297 entity) { // canHit
        // Minecraft lets a projectile hit its owner once it has flown clear of the owner's box.
        // This stub never lets it hit the owner.
        return entity.method_5863() && !entity.method_7325() && entity.method_5805() && entity != method_24921();
    }

    /** Sends it along (x, y, z) at {@code speed} blocks a tick, spread by up to {@code divergence}. */
    public void method_7485(double x, double y, double z, float speed, float divergence) { // setVelocity
        class_5819 r = field_5974;
        class_243 v = new class_243(x, y, z).method_1029()
                .method_1031((r.method_43058() - r.method_43058()) * 0.0172275 * divergence,
                        (r.method_43058() - r.method_43058()) * 0.0172275 * divergence,
                        (r.method_43058() - r.method_43058()) * 0.0172275 * divergence)
                .method_1021(speed);
        method_18799(v);
        double horizontal = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        method_36456((float) (Math.atan2(v.field_1352, v.field_1350) * 180.0 / Math.PI));
        method_36457((float) (Math.atan2(v.field_1351, horizontal) * 180.0 / Math.PI));
        field_5982 = method_36454();
        field_6004 = method_36455();
    }

    protected void method_7454(class_3966 hit) { } // onEntityHit

    protected void method_24920(class_3965 hit) { } // onBlockHit

    protected void onCollision(class_239 hit) {
        if (hit instanceof class_3966 entityHit) method_7454(entityHit);
        else if (hit instanceof class_3965 blockHit) method_24920(blockHit);
    }

    /** How much the projectile falls each tick. */
    protected double getGravity() { return 0.0; }

    /** What is left of the velocity after each tick. */
    protected float getDrag() { return 0.99f; }

    /** Whether it flies through blocks. */
    protected boolean passesThroughBlocks() { return false; }

    @Override
    public void method_5773() { // tick
        super.method_5773();
        // Minecraft moves projectiles on the client as well. This stub moves them only on the
        // server.
        if (method_37908().field_9236 || method_31481()) return;
        flyOneTick();
    }

    /** Moves by the velocity, hitting the first entity or block on the way. */
    protected void flyOneTick() {
        class_243 from = method_19538();
        class_243 to = from.method_1019(method_18798());
        class_239 hit = null;
        if (!passesThroughBlocks()) {
            class_3965 blockHit = method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, this));
            if (blockHit.method_17783() != class_239.class_240.field_1333) {
                hit = blockHit;
                to = blockHit.method_17784();
            }
        }
        class_3966 entityHit = class_1675.method_18075(this, from, to,
                method_5829().method_18804(method_18798()).method_1014(1.0), this::method_26958, Double.MAX_VALUE);
        if (entityHit != null) hit = entityHit;
        if (hit != null) onCollision(hit);
        if (method_31481()) return;
        class_243 v = method_18798();
        class_243 next = hit instanceof class_3965 ? hit.method_17784() : from.method_1019(v);
        method_5814(next.field_1352, next.field_1351, next.field_1350);
        if (hit instanceof class_3965) return;
        v = v.method_1021(getDrag());
        if (!method_5740()) v = v.method_1031(0.0, -getGravity(), 0.0);
        method_18799(v);
    }

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        ownerUuid = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
        owner = null;
    }
}
