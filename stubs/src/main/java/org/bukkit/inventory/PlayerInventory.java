// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory extends Inventory {
    /** Returns the items that did not fit, keyed by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack getItemInMainHand();
}
