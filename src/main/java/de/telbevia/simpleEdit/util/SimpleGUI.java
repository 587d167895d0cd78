package de.telbevia.simpleEdit.util;

import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

/**
 * A chest menu whose clicks GUI's shared listener runs: one action per slot.
 */
public interface SimpleGUI extends InventoryHolder {

    Consumer<Player> getAction(int slot);

    /**
     * Called by the shared listener after the close sound. The menus keep no state of their own
     * beyond GUI's open list, which the listener has already cleared.
     */
    static void handleClose(Player player) {
    }
}
