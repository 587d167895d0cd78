// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.inventory;

public interface Inventory {
    InventoryHolder getHolder();

    int getSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack item);

    /** One entry per slot, null for empty slots. */
    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    boolean isEmpty();
}
