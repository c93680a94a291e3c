// Stand-in of the game server's API, for building and running the plug-in here.
package org.bukkit;

import org.bukkit.util.Vector;

/** A position in a world. */
public class Location implements Cloneable {
    private World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public double distance(Location other) {
        if (other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        }
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    /**
     * Prints x y z to one decimal and the world name, unlike Bukkit, whose Location text lists
     * world, coordinates, pitch and yaw in braces.
     */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f in %s", x, y, z, world == null ? "?" : world.getName());
    }
}
