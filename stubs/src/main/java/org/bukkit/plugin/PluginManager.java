// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers every @EventHandler method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);
}
