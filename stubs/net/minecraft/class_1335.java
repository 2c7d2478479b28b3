// Stand-in for Minecraft's entity/ai/control/MoveControl, only what CompanionAI calls.
package net.minecraft;

/**
 * Moves a mob where its navigation or a goal asks. No physics: each tick a MOVE_TO walks the mob straight towards the
 * wanted position by speed times its movement speed attribute (never past it) and turns it that way; a STRAFE steps
 * sideways/forward along its yaw.
 */
public class class_1335 {
    protected final class_1308 entity;
    public double field_6370; // targetX
    public double field_6369; // targetY
    public double field_6367; // targetZ
    public double field_6372; // speed
    public class_1335.class_1336 field_6374 = class_1336.WAIT; // state
    protected float forwardMovement;
    protected float sidewaysMovement;

    public class_1335(class_1308 entity) {
        this.entity = entity;
    }

    public void method_6239(double x, double y, double z, double speed) { // moveTo
        field_6370 = x;
        field_6369 = y;
        field_6367 = z;
        field_6372 = speed;
        field_6374 = class_1336.field_6378;
    }

    public void method_6243(float forward, float sideways) { // strafeTo
        field_6374 = class_1336.STRAFE;
        forwardMovement = forward;
        sidewaysMovement = sideways;
        field_6372 = 0.25;
    }

    public void method_6240() { // tick
        float step = (float) (field_6372 * entity.method_45325(class_5134.field_23719));
        if (field_6374 == class_1336.STRAFE) {
            field_6374 = class_1336.WAIT;
            double yaw = Math.toRadians(entity.method_36454());
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            double dx = (fx * forwardMovement - fz * sidewaysMovement) * step;
            double dz = (fz * forwardMovement + fx * sidewaysMovement) * step;
            entity.method_6125(step);
            entity.method_5930(forwardMovement);
            entity.method_5938(sidewaysMovement);
            entity.method_5784(class_1313.field_6308, new class_243(dx, 0.0, dz));
        } else if (field_6374 == class_1336.field_6378) {
            field_6374 = class_1336.WAIT;
            double dx = field_6370 - entity.method_23317();
            double dy = field_6369 - entity.method_23318();
            double dz = field_6367 - entity.method_23321();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 1.0E-4) {
                entity.method_5930(0.0f);
                return;
            }
            if (dx * dx + dz * dz > 1.0E-6) {
                float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
                entity.method_36456(method_6238(entity.method_36454(), yaw, 90.0f));
                entity.field_6283 = entity.method_36454();
            }
            entity.method_6125(step);
            entity.method_5930(step);
            double move = Math.min(step, dist);
            // Minecraft's MoveControl only sets the mob's speed and yaw; here the mob is moved
            // directly, never past the target.
            entity.method_5784(class_1313.field_6308, new class_243(dx / dist * move, dy / dist * move, dz / dist * move));
        } else {
            entity.method_5930(0.0f);
        }
    }

    /** {@code from} turned towards {@code to} by at most {@code max} degrees. */
    public float method_6238(float from, float to, float max) { // wrapDegrees
        float diff = to - from;
        diff = diff - 360.0f * (float) Math.floor((diff + 180.0f) / 360.0f);
        return from + Math.max(-max, Math.min(max, diff));
    }

    /**
     * Minecraft's enum also has JUMPING; this stub has none.
     */
    public static enum class_1336 {
        WAIT,
        field_6378, // MOVE_TO
        STRAFE;
    }
}
