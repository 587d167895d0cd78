// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;

public interface World {
    String getName();

    UUID getUID();

    int getMinHeight();

    int getMaxHeight();

    Block getBlockAt(int x, int y, int z);

    List<Entity> getEntities();

    <T extends Entity> T spawn(Location location, Class<T> type);

    <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function);

    boolean generateTree(Location location, TreeType type);

    /** Each block the tree sets is offered to the predicate first, while the world still holds the old block. */
    boolean generateTree(Location location, Random random, TreeType type, Predicate<? super BlockState> statePredicate);
}
