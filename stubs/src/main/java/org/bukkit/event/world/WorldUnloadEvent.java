// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WorldUnloadEvent extends Event {
    private final World world;

    public WorldUnloadEvent(World world) { this.world = world; }

    public World getWorld() { return world; }
}
