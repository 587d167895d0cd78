// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();

    EntityType getType();

    World getWorld();

    Location getLocation();

    boolean teleport(Location location);

    boolean isDead();

    void remove();

    void setGlowing(boolean glowing);

    void setPersistent(boolean persistent);
}
