// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.event;

/** Handlers run in this order, LOWEST first. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
