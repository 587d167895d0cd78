// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface BlockDisplay extends Display {
    void setBlock(BlockData block);
}
