// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit.util;

/** A direction and length in three dimensions. */
public class Vector {
    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** A zero vector has no direction and stays zero. */
    public Vector normalize() {
        double length = length();
        return length == 0 ? this : multiply(1 / length);
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", x, y, z);
    }
}
