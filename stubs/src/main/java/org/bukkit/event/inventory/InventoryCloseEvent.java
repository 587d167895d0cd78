// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
    private final HumanEntity player;
    private final Inventory inventory;

    public InventoryCloseEvent(HumanEntity player, Inventory inventory) {
        this.player = player;
        this.inventory = inventory;
    }

    public HumanEntity getPlayer() { return player; }

    public Inventory getInventory() { return inventory; }
}
