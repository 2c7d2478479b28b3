// Stand-in for Minecraft's entity/ai/control/LookControl, only what CompanionAI calls.
package net.minecraft;

/** Where a mob wants to look. Each tick it turns the mob's pitch towards that point, then forgets it. */
public class class_1333 {
    protected final class_1308 entity;
    protected double x;
    protected double y;
    protected double z;
    protected float maxPitchChange;
    protected boolean active;

    public class_1333(class_1308 entity) {
        this.entity = entity;
    }

    public void method_20248(double x, double y, double z) { // lookAt
        method_6230(x, y, z, 10.0f, 40.0f);
    }

    public void method_6226(class_1297 target, float maxYawChange, float maxPitchChange) { // lookAt
        method_6230(target.method_23317(), target.method_23320(), target.method_23321(), maxYawChange, maxPitchChange);
    }

    /**
     * maxYawChange is dropped: unlike Minecraft, the head's yaw never turns in this stub.
     */
    public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) { // lookAt
        this.x = x;
        this.y = y;
        this.z = z;
        this.maxPitchChange = maxPitchChange;
        this.active = true;
    }

    public void tick() {
        if (!active) return;
        active = false;
        double dx = x - entity.method_23317();
        double dy = y - entity.method_23320();
        double dz = z - entity.method_23321();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float pitch = (float) -(Math.atan2(dy, horizontal) * 180.0 / Math.PI);
        float current = entity.method_36455();
        entity.method_36457(current + Math.max(-maxPitchChange, Math.min(maxPitchChange, pitch - current)));
    }
}
