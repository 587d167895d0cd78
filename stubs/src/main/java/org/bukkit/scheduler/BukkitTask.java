// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
