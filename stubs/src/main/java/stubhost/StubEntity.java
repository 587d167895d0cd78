// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** A mob or display standing in a world. */
public class StubEntity implements Entity {
    private final UUID id = UUID.randomUUID();
    private final EntityType type;
    private volatile Location location;
    private volatile boolean dead;

    StubEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    @Override
    public UUID getUniqueId() { return id; }

    @Override
    public EntityType getType() { return type; }

    @Override
    public World getWorld() { return location.getWorld(); }

    @Override
    public Location getLocation() { return location.clone(); }

    @Override
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    @Override
    public boolean isDead() { return dead; }

    @Override
    public void remove() {
        dead = true;
        ((StubWorld) getWorld()).removeEntity(this);
    }

    /**
     * Glowing and persistence are ignored in this stub, while Paper keeps them, so isGlowing and
     * isPersistent report the set value there.
     */
    @Override
    public void setGlowing(boolean glowing) {}

    @Override
    public void setPersistent(boolean persistent) {}
}
