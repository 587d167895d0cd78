// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.util;

/** Mutable 3D vector; equals allows a small epsilon. */
public class Vector implements Cloneable {
    private static final double EPSILON = 1.0E-6;
    private double x, y, z;

    public Vector(int x, int y, int z) { this((double) x, y, z); }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vector setX(double x) {
        this.x = x;
        return this;
    }

    public Vector setZ(double z) {
        this.z = z;
        return this;
    }

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    @Override
    public Vector clone() {
        try {
            return (Vector) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vector v && Math.abs(x - v.x) < EPSILON && Math.abs(y - v.y) < EPSILON
                && Math.abs(z - v.z) < EPSILON;
    }

    @Override
    public int hashCode() {
        // Hashes the coordinates rounded to millionths, whereas Bukkit hashes their exact bits, so
        // hash values differ from Bukkit's.
        return Long.hashCode(Math.round(x / EPSILON)) * 961 + Long.hashCode(Math.round(y / EPSILON)) * 31
                + Long.hashCode(Math.round(z / EPSILON));
    }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
