// Stand-in for the Minecraft server's Bukkit API, written from this plug-in's calls: not the real API.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
    private double x;
    private double y;
    private double z;
    private Vector direction = new Vector(0, 0, 1);

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Moves this location and returns it. */
    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /**
     * Returns the stored vector itself, which clones share; Bukkit computes a new vector from yaw
     * and pitch on each call.
     */
    public Vector getDirection() {
        return direction;
    }

    public Location setDirection(Vector vector) {
        direction = vector;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(x, y, z).setDirection(direction);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
