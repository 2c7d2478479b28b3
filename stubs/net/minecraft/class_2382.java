// Stand-in for Minecraft's util/math/Vec3i, only what CompanionAI calls.
package net.minecraft;

/** Three ints; equal when the coordinates are. */
public class class_2382 implements Comparable<class_2382> {
    protected int x;
    protected int y;
    protected int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10260() { return z; } // getZ

    public double method_10262(class_2382 vec) { // getSquaredDistance
        double dx = x - vec.x, dy = y - vec.y, dz = z - vec.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public int method_10263() { return x; } // getX
    public int method_10264() { return y; } // getY
    public java.lang.String method_23854() { return x + ", " + y + ", " + z; } // toShortString

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(class_2382 o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
