// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

/** A view of one position; reads and writes go to the world. */
public class StubBlock implements Block {
    private final StubWorld world;
    private final int x, y, z;

    StubBlock(StubWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public World getWorld() { return world; }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getZ() { return z; }

    @Override
    public Location getLocation() { return new Location(world, x, y, z); }

    @Override
    public Material getType() { return world.dataAt(x, y, z).getMaterial(); }

    @Override
    public BlockData getBlockData() { return world.dataAt(x, y, z).clone(); }

    @Override
    public void setType(Material type) { setType(type, true); }

    @Override
    public void setType(Material type, boolean applyPhysics) { world.setData(x, y, z, type.createBlockData()); }

    @Override
    public void setBlockData(BlockData data) { setBlockData(data, true); }

    @Override
    public void setBlockData(BlockData data, boolean applyPhysics) { world.setData(x, y, z, data); }

    @Override
    public Block getRelative(BlockFace face) { return getRelative(face, 1); }

    @Override
    public Block getRelative(BlockFace face, int distance) {
        return switch (face) {
            case NORTH -> new StubBlock(world, x, y, z - distance);
            case SOUTH -> new StubBlock(world, x, y, z + distance);
            case EAST -> new StubBlock(world, x + distance, y, z);
            case WEST -> new StubBlock(world, x - distance, y, z);
            case UP -> new StubBlock(world, x, y + distance, z);
            case DOWN -> new StubBlock(world, x, y - distance, z);
        };
    }

    @Override
    public boolean isEmpty() { return getType().isAir(); }

    @Override
    public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }

    @Override
    public BlockState getState() {
        StubInventory items = world.containerAt(x, y, z);
        return items == null ? new StubBlockState(this, getBlockData(), null) : new StubBlockState.StubContainer(this, getBlockData(), items.copy());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StubBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override
    public String toString() { return "Block{" + x + "," + y + "," + z + "=" + getBlockData().getAsString() + "}"; }
}
