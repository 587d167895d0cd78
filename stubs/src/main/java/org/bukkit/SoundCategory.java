// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit;

public enum SoundCategory {
    MASTER
}
