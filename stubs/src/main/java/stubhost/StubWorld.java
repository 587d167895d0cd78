// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** A world of blocks kept sparsely (air is not stored), container items and entities. */
public class StubWorld implements World {
    private static final BlockData AIR = Material.AIR.createBlockData();

    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final StubServer server;
    private final Map<Long, BlockData> blocks = new ConcurrentHashMap<>();
    private final Map<Long, StubInventory> containers = new ConcurrentHashMap<>();
    private final List<StubEntity> entities = new CopyOnWriteArrayList<>();

    StubWorld(StubServer server, String name) {
        this.server = server;
        this.name = name;
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
    }

    @Override
    public String getName() { return name; }

    @Override
    public UUID getUID() { return uid; }

    /**
     * These bounds are fixed here, while in Paper they come from the world's dimension, so a
     * nether world gives 0 and 256.
     */
    @Override
    public int getMinHeight() { return -64; }

    @Override
    public int getMaxHeight() { return 320; }

    private boolean inHeight(int y) { return y >= getMinHeight() && y < getMaxHeight(); }

    @Override
    public Block getBlockAt(int x, int y, int z) { return new StubBlock(this, x, y, z); }

    /** The stored data (not a copy); air outside the height range. */
    BlockData dataAt(int x, int y, int z) { return inHeight(y) ? blocks.getOrDefault(key(x, y, z), AIR) : AIR; }

    /** Stores a copy; another material drops the container items kept there. */
    void setData(int x, int y, int z, BlockData data) {
        if (!inHeight(y)) {
            return;
        }
        long k = key(x, y, z);
        BlockData old = blocks.getOrDefault(k, AIR);
        if (old.getMaterial() != data.getMaterial()) {
            containers.remove(k);
        }
        if (data.getMaterial().isAir()) {
            blocks.remove(k);
        } else {
            blocks.put(k, ((StubBlockData) data).plainCopy());
        }
    }

    /** Number of slots of a container block, 0 for other blocks. */
    static int containerSize(Material m) {
        // Only these six materials hold items in this stub, so hoppers, dispensers, droppers and
        // shulker boxes, which are containers in the game, get 0 here.
        return switch (m) {
            case CHEST, TRAPPED_CHEST, BARREL -> 27;
            case FURNACE, BLAST_FURNACE, SMOKER -> 3;
            default -> 0;
        };
    }

    /** The live items of a container block, or null if the block is no container. */
    public StubInventory containerAt(int x, int y, int z) {
        int size = containerSize(dataAt(x, y, z).getMaterial());
        return size == 0 ? null : containers.computeIfAbsent(key(x, y, z), k -> new StubInventory(null, size, null));
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList());
        list.addAll(entities);
        return list;
    }

    void removeEntity(StubEntity e) { entities.remove(e); }

    /** Spawns a mob of the given type. */
    public StubEntity spawnMob(EntityType type, Location at) {
        StubEntity e = new StubEntity(type, at);
        entities.add(e);
        return e;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type) { return spawn(location, type, null); }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        // Only BlockDisplay can be spawned here, while Paper spawns any spawnable entity class.
        if (type != BlockDisplay.class) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName());
        }
        T entity = type.cast(new StubBlockDisplay(location));
        if (function != null) {
            function.accept(entity);
        }
        entities.add((StubEntity) entity);
        return entity;
    }

    @Override
    public boolean generateTree(Location location, TreeType type) { return generateTree(location, null, type, null); }

    /**
     * A trunk of the matching log with a blob of leaves; false on soft ground or blocked space.
     * The random is not used. Each block is set only if the predicate (if any) accepts it.
     */
    @Override
    public boolean generateTree(Location location, Random random, TreeType type, Predicate<? super BlockState> statePredicate) {
        int x = location.getBlockX(), y = location.getBlockY(), z = location.getBlockZ();
        String wood = switch (type) {
            case TREE -> "OAK";
            case REDWOOD -> "SPRUCE";
            default -> type.name();
        };
        int height = switch (type) {
            case BIRCH, DARK_OAK -> 6;
            case REDWOOD -> 7;
            case JUNGLE -> 8;
            default -> 5;
        };
        if (!dataAt(x, y - 1, z).getMaterial().isSolid() || y + height + 1 >= getMaxHeight()) {
            return false;
        }
        for (int dy = 0; dy < height; dy++) {
            if (!dataAt(x, y + dy, z).getMaterial().isAir()) {
                return false;
            }
        }
        BlockData leaves = Material.valueOf(wood + "_LEAVES").createBlockData();
        int top = y + height - 1;
        for (int dy = -2; dy <= 1; dy++) {
            int r = dy == 1 ? 1 : 2;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    boolean corner = Math.abs(dx) == r && Math.abs(dz) == r;
                    if (!corner && dataAt(x + dx, top + dy, z + dz).getMaterial().isAir()) {
                        placeTreeBlock(x + dx, top + dy, z + dz, leaves, statePredicate);
                    }
                }
            }
        }
        BlockData log = Material.valueOf(wood + "_LOG").createBlockData();
        for (int dy = 0; dy < height; dy++) {
            placeTreeBlock(x, y + dy, z, log, statePredicate);
        }
        return true;
    }

    private void placeTreeBlock(int x, int y, int z, BlockData data, Predicate<? super BlockState> statePredicate) {
        StubBlock block = new StubBlock(this, x, y, z);
        if (statePredicate == null || statePredicate.test(new StubBlockState(block, data, null))) {
            setData(x, y, z, data);
        }
    }
}
