// Stand-in for Minecraft's entity/projectile/PersistentProjectileEntity, only what CompanionAI calls.
package net.minecraft;

/**
 * An arrow-like projectile: it falls, hurts what it hits by its speed times its damage and is gone, or sticks in
 * the block it hits until it is 1200 ticks old there; a player touching it then may pick it up
 * ({@link #method_34713}; the stand-in's own arrows never allow it).
 */
public abstract class class_1665 extends class_1676 {
    public class_1665.class_1666 field_7572 = class_1666.field_7592; // pickupType
    private double damage = 2.0;
    private boolean inGround;
    private int life;
    private boolean noClip;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    public void method_7438(double damage) { this.damage = damage; } // setDamage
    public double getDamage() { return damage; }
    public void method_7433(boolean noClip) { this.noClip = noClip; } // setNoClip

    @Override
    protected double getGravity() { return 0.05; }

    @Override
    protected boolean passesThroughBlocks() { return noClip; }

    /** The damage type it deals. */
    protected class_5321<class_8110> damageType() { return class_8111.ARROW; }

    @Override
    protected void method_7454(class_3966 hit) { // onEntityHit
        class_1297 target = hit.method_17782();
        int amount = (int) Math.ceil(Math.max(method_18798().method_1033() * damage, 0.0));
        class_1282 source = method_48923().method_48797(damageType(), this, method_24921());
        // There is no knockback, fire or piercing here, unlike Minecraft's arrows.
        if (target.method_5643(source, amount)) {
            if (method_24921() instanceof class_1309 shooter) shooter.onAttacking(target);
            method_31472();
        } else {
            method_18799(method_18798().method_1021(-0.1));
        }
    }

    @Override
    protected void method_24920(class_3965 hit) { // onBlockHit
        inGround = true;
        method_18799(class_243.field_1353);
    }

    @Override
    public void method_5773() { // tick
        if (!inGround) {
            super.method_5773();
            return;
        }
        field_6012++;
        method_5670();
        if (method_37908().field_9236) return;
        method_7446();
        if (method_31481()) return;
        for (class_1657 player : method_37908().method_8390(class_1657.class, method_5829().method_1014(1.0), p -> true)) {
            if (method_34713(player)) {
                method_31472();
                return;
            }
        }
    }

    /** Counts the time stuck in the ground; gone after 1200 ticks. */
    public void method_7446() { // age
        if (++life >= 1200) method_31472();
    }

    protected boolean method_34713(class_1657 player) { return false; } // tryPickup

    @Override
    public void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        super.method_5652(nbt);
        nbt.method_10549("damage", damage);
        nbt.method_10556("inGround", inGround);
        nbt.method_10569("life", life);
        nbt.method_10567("pickup", (byte) field_7572.ordinal());
    }

    @Override
    public void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        super.method_5749(nbt);
        damage = nbt.method_10574("damage");
        inGround = nbt.method_10577("inGround");
        life = nbt.method_10550("life");
        field_7572 = class_1666.values()[nbt.method_10571("pickup")];
    }

    public static enum class_1666 {
        /**
         * This is the only value here; Minecraft also has ALLOWED and CREATIVE_ONLY, so reading a
         * saved pickup byte above 0 throws.
         */
        field_7592; // DISALLOWED
    }
}
