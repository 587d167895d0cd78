// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.event;

/** Base of all events the host fires. */
public abstract class Event {
}
