// Stand-in for Minecraft's entity/projectile/thrown/SnowballEntity, only what CompanionAI calls.
package net.minecraft;

/** A thrown snowball: it falls, hits for no damage as a thrown source, and is gone on any hit. */
public class class_1680 extends class_1676 {
    public class_1680(class_1299<? extends class_1680> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected double getGravity() { return 0.03; }

    @Override
    protected void method_7454(class_3966 hit) { // onEntityHit
        // Minecraft's snowball deals 3 to blazes. This stub deals 0 to every entity.
        hit.method_17782().method_5643(method_48923().method_48797(class_8111.THROWN, this, method_24921()), 0.0f);
    }

    @Override
    protected void onCollision(class_239 hit) {
        super.onCollision(hit);
        if (!method_37908().field_9236) method_31472();
    }
}
