// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.inventory;

/** What a player has open; no members are used. */
public interface InventoryView {
}
