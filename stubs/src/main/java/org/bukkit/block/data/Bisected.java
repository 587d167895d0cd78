// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    void setHalf(Half half);

    enum Half {
        TOP, BOTTOM
    }
}
