// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads a plug-in jar (or classes folder) as a server does and lets a person act as one player by
 * typing lines. Run: java -jar server.jar plugin.jar. Tests use load/input/stop instead.
 */
public final class ConsoleHost {
    private static final String BANNER = """
            Console host: one player named Player in world "world" (blocks are air at start).
            Input lines:
              /command args            run a command as the player
              tab /command args        list Tab suggestions for the last argument
              tp x y z [yaw pitch]     move the player
              inv | hold N             list the inventory | hold hotbar slot N (0-8)
              left [x y z] | right [x y z]   click a block (or the air) with the held item
              menu | click N | close   show the open menu | click its slot N (past it: your inventory) | close it
              put x y z material [n]   put items into the container block there
              spawn type x y z         spawn a mob (zombie, skeleton, creeper, spider, cow, pig, sheep)
              block x y z              show a block (and a container's items)
              count x1 y1 z1 x2 y2 z2  count the block states in a box
              entities                 list the world's entities
              wait N                   let N ticks pass (20 a second)
              quit                     leave and stop (also at the end of the input)""";

    private final Output out;
    private final StubServer server;
    private final StubPlayer player;
    private final JavaPlugin plugin;
    private final URLClassLoader loader;
    private final boolean realTime;
    private volatile boolean stopped;
    private long resumeTick; // real-time mode: input waits until this tick

    private ConsoleHost(Output out, StubServer server, StubPlayer player, JavaPlugin plugin, URLClassLoader loader,
            boolean realTime) {
        this.out = out;
        this.server = server;
        this.player = player;
        this.plugin = plugin;
        this.loader = loader;
        this.realTime = realTime;
    }

    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar <plugin.jar or classes folder>");
            System.exit(2);
        }
        ConsoleHost host;
        try {
            host = start(Path.of(args[0]), Path.of(""), false, true);
        } catch (RuntimeException e) {
            e.printStackTrace();
            System.exit(1);
            return;
        }
        host.out.println(BANNER);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("quit");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        host.runLoop(lines);
        System.exit(0);
    }

    /** Loads and enables the plug-in and joins the player; the calling thread is the main thread. */
    public static ConsoleHost load(Path plugin, Path serverDir) { return start(plugin, serverDir, true, false); }

    private static ConsoleHost start(Path pluginPath, Path serverDir, boolean capture, boolean realTime) {
        PluginContext.reset();
        Output out = new Output(capture);
        StubServer server = new StubServer(out);
        Bukkit.setServer(server);
        try {
            URL url = pluginPath.toAbsolutePath().toUri().toURL();
            URLClassLoader loader = new URLClassLoader(new URL[] {url}, ConsoleHost.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) {
                throw new IllegalArgumentException("No plugin.yml in " + pluginPath);
            }
            Map<?, ?> meta;
            try (InputStream in = yml.openStream()) {
                meta = new Yaml().load(in);
            }
            // A missing key turns into the text "null" here, whereas Bukkit rejects a plugin.yml
            // that lacks name, version or main.
            String name = String.valueOf(meta.get("name"));
            String version = String.valueOf(meta.get("version"));
            String main = String.valueOf(meta.get("main"));
            PluginDescriptionFile description = new PluginDescriptionFile(name, version);
            Path dataFolder = serverDir.toAbsolutePath().resolve("plugins").resolve(name);
            PluginContext.prepare(new PluginContext(description, dataFolder.toFile(), loader));
            JavaPlugin plugin = Class.forName(main, true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            plugin.getLogger().info("Enabling " + name + " v" + version);
            try {
                plugin.onEnable();
            } catch (RuntimeException | Error e) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + name, e);
                throw new IllegalStateException("Could not enable " + name, e);
            }
            StubPlayer player = server.join("Player", new Location(server.world(), 0.5, 65, 0.5, 0, 0));
            return new ConsoleHost(out, server, player, plugin, loader, realTime);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the plug-in: " + e, e);
        }
    }

    /** Executes one input line as typed and returns what was printed since the previous call. */
    public String input(String line) {
        execute(line);
        return out.take();
    }

    /** As "quit", without leaving the JVM. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        server.leave(player);
        PluginDescriptionFile d = plugin.getDescription();
        plugin.getLogger().info("Disabling " + d.getName() + " v" + d.getVersion());
        try {
            plugin.onDisable();
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + d.getName(), e);
        }
        server.getScheduler().shutdown();
        try {
            loader.close();
        } catch (IOException ignored) {
            // nothing to keep
        }
        PluginContext.reset();
        if (Bukkit.getServer() == server) {
            Bukkit.setServer(null);
        }
    }

    // Real time: 20 ticks a second, input lines run between ticks
    private void runLoop(BlockingQueue<String> lines) {
        long next = System.nanoTime();
        while (!stopped) {
            while (!stopped && server.getScheduler().currentTick() >= resumeTick) {
                String line = lines.poll();
                if (line == null) {
                    break;
                }
                out.println("> " + line);
                execute(line);
            }
            if (stopped) {
                break;
            }
            server.getScheduler().tick();
            next += TimeUnit.MILLISECONDS.toNanos(50);
            long wait = next - System.nanoTime();
            if (wait > 0) {
                LockSupport.parkNanos(wait);
            } else {
                next = System.nanoTime();
            }
        }
    }

    // Lets async work of the plug-in finish (bounded) so tests see its results
    private void settle() {
        long end = System.currentTimeMillis() + 2000;
        for (int i = 0; i < 3; i++) {
            boolean idle = server.getScheduler().awaitAsync(Math.max(0, end - System.currentTimeMillis()));
            idle &= ForkJoinPool.commonPool().awaitQuiescence(Math.max(0, end - System.currentTimeMillis()),
                    TimeUnit.MILLISECONDS);
            idle &= awaitFutureThreads(end);
            if (idle && server.getScheduler().awaitAsync(0)) {
                return;
            }
        }
    }

    // With a common-pool parallelism of 1 (two CPUs or fewer) CompletableFuture runs each async
    // task on a new plain thread, which awaitQuiescence does not see
    private static boolean awaitFutureThreads(long end) {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (!(e.getKey() instanceof ForkJoinWorkerThread) && Arrays.stream(e.getValue())
                    .anyMatch(f -> f.getClassName().startsWith("java.util.concurrent.CompletableFuture$Async"))) {
                try {
                    e.getKey().join(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
                if (e.getKey().isAlive()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void execute(String raw) {
        String line = raw.stripLeading().replace("\r", ""); // a trailing space matters to "tab"
        if (line.isBlank() || line.startsWith("#") || stopped) {
            return;
        }
        if (line.startsWith("/")) {
            player.performCommand(line.substring(1));
            return;
        }
        String[] a = line.strip().split("\\s+");
        try {
            switch (a[0].toLowerCase(Locale.ROOT)) {
                case "tab" -> tab(line.substring(3).stripLeading());
                case "tp" -> teleport(a);
                case "inv" -> showInventory();
                case "hold" -> {
                    player.getInventory().setHeldSlot(Integer.parseInt(a[1]));
                    out.println("Holding slot " + a[1] + ": " + describe(player.getInventory().getItem(Integer.parseInt(a[1]))));
                }
                case "left", "right" -> interact(a);
                case "menu" -> showMenu();
                case "click" -> click(Integer.parseInt(a[1]));
                case "close" -> {
                    if (player.getOpenInventory() == null) {
                        out.println("No menu is open");
                    } else {
                        player.closeInventory();
                    }
                }
                case "put" -> put(a);
                case "spawn" -> spawn(a);
                case "block" -> showBlock(block(a, 1));
                case "count" -> count(a);
                case "entities" -> entities();
                case "wait" -> waitTicks(Integer.parseInt(a[1]));
                case "quit" -> {
                    stop();
                    out.println("Stopped");
                }
                default -> out.println("Unknown input '" + a[0] + "' (lines start with /, tab, tp, inv, hold, left, "
                        + "right, menu, click, close, put, spawn, block, count, entities, wait or quit)");
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            out.println("Bad input '" + line + "': " + e.getMessage());
        } catch (IllegalArgumentException e) {
            out.println("Error: " + e.getMessage());
        }
    }

    private void waitTicks(int ticks) {
        if (realTime) {
            resumeTick = server.getScheduler().currentTick() + ticks;
            return;
        }
        for (int i = 0; i < ticks; i++) {
            // Unlike a server, each tick in test mode first waits up to about two seconds for the
            // plug-in's async work, so its results land on a fixed tick.
            settle();
            server.getScheduler().tick();
        }
    }

    private void tab(String text) {
        String command = text.startsWith("/") ? text.substring(1) : text;
        try {
            List<String> options = server.getCommandMap().tabComplete(player, command);
            out.println(options.isEmpty() ? "No suggestions" : "Suggestions: " + String.join(", ", options));
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Exception when " + player.getName() + " tab-completed /" + command, e);
        }
    }

    private void teleport(String[] a) {
        Location now = player.getLocation();
        float yaw = a.length > 5 ? Float.parseFloat(a[4]) : now.getYaw();
        float pitch = a.length > 5 ? Float.parseFloat(a[5]) : now.getPitch();
        Location to = new Location(server.world(), Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                Double.parseDouble(a[3]), yaw, pitch);
        player.teleport(to);
        out.println("Teleported to " + to.getX() + " " + to.getY() + " " + to.getZ() + " (yaw " + yaw + ", pitch " + pitch + ")");
    }

    private void showInventory() {
        StubPlayerInventory inv = player.getInventory();
        out.println("Inventory (held slot " + inv.getHeldSlot() + "):");
        boolean empty = true;
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) {
                out.println("  " + i + ": " + describe(inv.getItem(i)));
                empty = false;
            }
        }
        if (empty) {
            out.println("  (empty)");
        }
    }

    private void interact(String[] a) {
        boolean left = a[0].equalsIgnoreCase("left");
        Block clicked = a.length >= 4 ? block(a, 1) : null;
        Action action = clicked == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
                : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
        ItemStack held = player.getInventory().getItemInMainHand();
        ItemStack item = held.getType().isAir() ? null : held;
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, item, clicked, EquipmentSlot.HAND));
    }

    private void showMenu() {
        Inventory inv = player.getOpenInventory();
        if (inv == null) {
            out.println("No menu is open");
            return;
        }
        Component title = inv instanceof StubInventory s ? s.getTitle() : null;
        out.println("Menu: " + (title == null ? "" : plain(title)) + " (" + inv.getSize() + " slots)");
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null) {
                continue;
            }
            String text = "  " + i + ": " + item.getType();
            StubItemMeta meta = (StubItemMeta) item.getItemMeta();
            if (meta != null && meta.displayName() != null) {
                text += " " + plain(meta.displayName());
            }
            if (meta != null && meta.lore() != null && !meta.lore().isEmpty()) {
                text += " — " + meta.lore().stream().map(ConsoleHost::plain).collect(Collectors.joining(" | "));
            }
            out.println(text.stripTrailing());
        }
    }

    private void click(int slot) {
        Inventory inv = player.getOpenInventory();
        if (inv == null) {
            out.println("No menu is open");
        } else if (slot < 0 || slot >= inv.getSize() + 36) {
            out.println("Slot " + slot + " is outside the menu (0-" + (inv.getSize() - 1) + ") and the inventory below it");
        } else {
            // Past the menu come the player's own slots, numbered as Bukkit's raw slots: the 27
            // main slots (inventory slots 9-35), then the hotbar (0-8)
            int below = slot - inv.getSize();
            int own = below < 0 ? slot : below < 27 ? below + 9 : below - 27;
            server.getPluginManager().callEvent(new InventoryClickEvent(player, inv, slot, own));
        }
    }

    private void put(String[] a) {
        Block b = block(a, 1);
        Material m = Material.matchMaterial(a[4]);
        if (m == null || !m.isItem()) {
            throw new IllegalArgumentException("Unknown item '" + a[4] + "'");
        }
        int amount = a.length > 5 ? Integer.parseInt(a[5]) : 1;
        StubInventory inv = server.world().containerAt(b.getX(), b.getY(), b.getZ());
        if (inv == null) {
            throw new IllegalArgumentException("No container at " + pos(b) + " (" + b.getBlockData().getAsString() + ")");
        }
        int left = StubInventory.add(inv, new ItemStack(m, amount));
        out.println("Put " + (amount - left) + " " + m + " into " + b.getBlockData().getAsString() + " at " + pos(b)
                + (left > 0 ? " (" + left + " did not fit)" : ""));
    }

    private void spawn(String[] a) {
        EntityType type = EntityType.valueOf(a[1].toUpperCase(Locale.ROOT));
        Location at = new Location(server.world(), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                Double.parseDouble(a[4]));
        if (type == EntityType.PLAYER) {
            throw new IllegalArgumentException("Cannot spawn a player");
        }
        Entity e = type == EntityType.BLOCK_DISPLAY ? server.world().spawn(at, BlockDisplay.class)
                : server.world().spawnMob(type, at);
        out.println("Spawned " + e.getType() + " at " + pos(e.getLocation().getBlock()));
    }

    private void showBlock(Block b) {
        out.println(b.getBlockData().getAsString());
        StubInventory items = server.world().containerAt(b.getX(), b.getY(), b.getZ());
        if (items != null) {
            ItemStack[] contents = items.getContents();
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] != null) {
                    out.println("  slot " + i + ": " + describe(contents[i]));
                }
            }
        }
    }

    private void count(String[] a) {
        int[] c = Arrays.stream(a, 1, 7).mapToInt(Integer::parseInt).toArray();
        Map<String, Integer> counts = new TreeMap<>();
        for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
            for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
                    counts.merge(server.world().dataAt(x, y, z).getAsString(), 1, Integer::sum);
                }
            }
        }
        counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(e -> out.println(e.getValue() + " " + e.getKey()));
    }

    private void entities() {
        List<Entity> list = server.world().getEntities();
        if (list.isEmpty()) {
            out.println("No entities");
        }
        for (Entity e : list) {
            out.println(e.getType() + " " + pos(e.getLocation().getBlock()));
        }
    }

    private Block block(String[] a, int from) {
        return server.world().getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]),
                Integer.parseInt(a[from + 2]));
    }

    private static String pos(Block b) { return b.getX() + " " + b.getY() + " " + b.getZ(); }

    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }

    // "MATERIAL xN name" of an item, or "empty"
    private static String describe(ItemStack item) {
        if (item == null) {
            return "empty";
        }
        StubItemMeta meta = (StubItemMeta) item.getItemMeta();
        String name = meta != null && meta.displayName() != null ? " " + plain(meta.displayName()) : "";
        return item.getType() + " x" + item.getAmount() + name;
    }
}
