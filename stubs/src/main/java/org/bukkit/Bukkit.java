// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static facade over the one running server. */
public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /** The host sets (or replaces) the server; null clears it. */
    public static void setServer(Server s) { server = s; }

    public static Player getPlayer(UUID id) { return server.getPlayer(id); }

    public static World getWorld(UUID id) { return server.getWorld(id); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static Logger getLogger() { return server.getLogger(); }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        if (size <= 0 || size % 9 != 0) {
            throw new IllegalArgumentException("Inventory size must be a positive multiple of 9, not " + size);
        }
        return new stubhost.StubInventory(holder, size, title);
    }

    public static BlockData createBlockData(String data) { return stubhost.StubBlockData.parse(data); }
}
