// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface MultipleFacing extends BlockData {
    void setFace(BlockFace face, boolean has);
}
