// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

/** A snapshot of a block (and of its items, for containers); update() writes it back. */
public class StubBlockState implements BlockState {
    private final StubBlock block;
    private final BlockData data;
    protected final StubInventory items; // null unless a container

    StubBlockState(StubBlock block, BlockData data, StubInventory items) {
        this.block = block;
        this.data = data;
        this.items = items;
    }

    @Override
    public Block getBlock() { return block; }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != data.getMaterial()) {
            return false;
        }
        block.setBlockData(data);
        if (items != null) {
            ((StubWorld) block.getWorld()).containerAt(block.getX(), block.getY(), block.getZ())
                    .setContents(items.copy().getContents());
        }
        return true;
    }

    /** State of a chest-like block. */
    static class StubContainer extends StubBlockState implements Container {
        StubContainer(StubBlock block, BlockData data, StubInventory items) { super(block, data, items); }

        @Override
        public Inventory getSnapshotInventory() { return items; }
    }
}
