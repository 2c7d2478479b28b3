// Stand-in for Minecraft's util/math/Vec3d, only what CompanionAI calls.
package net.minecraft;

/** An immutable vector of three doubles. */
public class class_243 implements class_2374 {
    public final double field_1350; // z
    public final double field_1351; // y
    public final double field_1352; // x
    public static final class_243 field_1353 = new class_243(0, 0, 0); // ZERO

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    public class_243 method_1019(class_243 vec) { return method_1031(vec.field_1352, vec.field_1351, vec.field_1350); } // add
    public class_243 method_1020(class_243 vec) { return method_1031(-vec.field_1352, -vec.field_1351, -vec.field_1350); } // subtract
    public class_243 method_1021(double value) { return new class_243(field_1352 * value, field_1351 * value, field_1350 * value); } // multiply
    public double method_1025(class_243 vec) { return method_1028(vec.field_1352, vec.field_1351, vec.field_1350); } // squaredDistanceTo
    public double method_1026(class_243 vec) { return field_1352 * vec.field_1352 + field_1351 * vec.field_1351 + field_1350 * vec.field_1350; } // dotProduct
    public double method_1027() { return method_1026(this); } // lengthSquared

    public double method_1028(double x, double y, double z) { // squaredDistanceTo
        double dx = field_1352 - x, dy = field_1351 - y, dz = field_1350 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** This vector scaled to length 1; ZERO when it is (nearly) zero. */
    public class_243 method_1029() { // normalize
        double length = method_1033();
        return length < 1.0E-4 ? field_1353 : new class_243(field_1352 / length, field_1351 / length, field_1350 / length);
    }

    /** The unit vector of a pitch and yaw in degrees, as entities look. */
    public static class_243 method_1030(float pitchDegrees, float yawDegrees) { // fromPolar
        // Uses exact double trigonometry, while vanilla computes this with float sine-table
        // lookups, so results can differ from the game's in the low digits.
        double yaw = -yawDegrees * (Math.PI / 180) - Math.PI, pitch = -pitchDegrees * (Math.PI / 180);
        double horizontal = -Math.cos(pitch);
        return new class_243(Math.sin(yaw) * horizontal, Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); } // add
    public double method_1033() { return Math.sqrt(method_1027()); } // length
    public static class_243 method_24953(class_2382 vec) { return new class_243(vec.method_10263() + 0.5, vec.method_10264() + 0.5, vec.method_10260() + 0.5); } // ofCenter
    public static class_243 method_24955(class_2382 vec) { return new class_243(vec.method_10263() + 0.5, vec.method_10264(), vec.method_10260() + 0.5); } // ofBottomCenter

    @Override
    public double method_10216() { return field_1352; }

    @Override
    public double method_10214() { return field_1351; }

    @Override
    public double method_10215() { return field_1350; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        // Objects.hash starts from 1, so these values differ from vanilla's hash of the three
        // coordinates, though equal vectors still hash alike.
        return java.util.Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
