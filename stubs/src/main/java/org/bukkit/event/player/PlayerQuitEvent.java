// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerQuitEvent extends Event {
    private final Player player;

    public PlayerQuitEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
