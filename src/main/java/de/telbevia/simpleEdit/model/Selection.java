package de.telbevia.simpleEdit.model;

import org.bukkit.Location;

/**
 * Two corners as set, not snapped or reordered; toCuboid() normalises them.
 */
public class Selection {
    private Location pos1;
    private Location pos2;

    public Location getPos1() { return pos1; }
    public Location getPos2() { return pos2; }
    public void setPos1(Location pos1) { this.pos1 = pos1; }
    public void setPos2(Location pos2) { this.pos2 = pos2; }

    public boolean isComplete() {
        return pos1 != null && pos2 != null;
    }

    /**
     * A new region on every call, in pos1's world; null while a corner is missing.
     */
    public CuboidRegion toCuboid() {
        if (!isComplete()) return null;
        return new CuboidRegion(pos1, pos2);
    }

    public void clear() {
        pos1 = null;
        pos2 = null;
    }
}
