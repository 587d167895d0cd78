package de.telbevia.simpleEdit.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.block.data.BlockData;

/**
 * Blocks stored sparsely by their position relative to the minimum corner (0 to size minus 1 on
 * each axis). Air is stored like any other block.
 */
public class Schematic {
    private final String name;
    private final int sizeX, sizeY, sizeZ;
    private final long created = System.currentTimeMillis();
    private final Map<RelativePosition, BlockData> blocks = new LinkedHashMap<>();

    public Schematic(String name, int sizeX, int sizeY, int sizeZ) {
        this.name = name;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.sizeZ = sizeZ;
    }

    public void setBlock(int x, int y, int z, BlockData data) {
        blocks.put(new RelativePosition(x, y, z), data);
    }

    /**
     * Null for an unset cell. Rotated pastes also ask for cells outside the size; those give null
     * too.
     */
    public BlockData getBlock(int x, int y, int z) {
        return blocks.get(new RelativePosition(x, y, z));
    }

    public Map<RelativePosition, BlockData> getAllBlocks() { return blocks; }
    public String getName() { return name; }
    public long getCreated() { return created; }
    public int getSizeX() { return sizeX; }
    public int getSizeY() { return sizeY; }
    public int getSizeZ() { return sizeZ; }
    public int getBlockCount() { return blocks.size(); }

    /**
     * Map key with value equality.
     */
    public static class RelativePosition {
        private final int x, y, z;

        public RelativePosition(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

        public int getX() { return x; }
        public int getY() { return y; }
        public int getZ() { return z; }

        @Override
        public boolean equals(Object o) {
            return o instanceof RelativePosition p && p.x == x && p.y == y && p.z == z;
        }

        @Override
        public int hashCode() { return Objects.hash(x, y, z); }
    }
}
