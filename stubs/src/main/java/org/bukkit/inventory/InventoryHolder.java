// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
