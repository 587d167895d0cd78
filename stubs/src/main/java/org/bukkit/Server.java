// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    CommandMap getCommandMap();

    Collection<? extends Player> getOnlinePlayers();

    PluginManager getPluginManager();

    Player getPlayer(UUID id);

    World getWorld(UUID id);

    BukkitScheduler getScheduler();

    Logger getLogger();
}
