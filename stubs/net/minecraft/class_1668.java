// Stand-in for Minecraft's entity/projectile/ExplosiveProjectileEntity, only what CompanionAI calls.
package net.minecraft;

/** A fireball-like projectile: it flies straight, without falling, losing 5% of its speed a tick. */
public abstract class class_1668 extends class_1676 {
    protected class_1668(class_1299<? extends class_1668> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected float getDrag() { return 0.95f; }

    /** The trail particle; none here (nothing is drawn in the stand-in). */
    protected class_2394 method_7467() { return null; } // getParticleType
}
