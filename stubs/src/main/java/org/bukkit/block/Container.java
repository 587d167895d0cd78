// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** State of a chest-like block. */
public interface Container extends BlockState {
    Inventory getSnapshotInventory();
}
