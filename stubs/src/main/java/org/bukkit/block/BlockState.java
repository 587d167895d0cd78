// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.block;

/** A snapshot of a block; update writes it back. */
public interface BlockState {
    Block getBlock();

    boolean update(boolean force, boolean applyPhysics);
}
