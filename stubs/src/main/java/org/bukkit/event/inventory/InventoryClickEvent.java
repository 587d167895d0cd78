// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity whoClicked;
    private final Inventory inventory;
    private final int rawSlot;
    private final int slot;
    private boolean cancelled;

    /** rawSlot counts through the whole view (menu, then the player's inventory below it); slot is within the clicked inventory. */
    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int rawSlot, int slot) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() { return whoClicked; }

    public Inventory getInventory() { return inventory; }

    public int getRawSlot() { return rawSlot; }

    public int getSlot() { return slot; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
