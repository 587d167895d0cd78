// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP, PLAYER, BLOCK_DISPLAY
}
