// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** One world, the players, scheduler, events and commands. */
public class StubServer implements Server {
    private final Output output;
    private final Logger logger = Logger.getAnonymousLogger();
    private final StubScheduler scheduler;
    private final StubPluginManager pluginManager;
    private final StubCommandMap commandMap;
    private final Map<UUID, StubWorld> worlds = new ConcurrentHashMap<>();
    private final Map<UUID, StubPlayer> players = new ConcurrentHashMap<>();
    private final StubWorld world;

    StubServer(Output output) {
        this.output = output;
        logger.setUseParentHandlers(false);
        logger.addHandler(output.logHandler());
        scheduler = new StubScheduler(logger);
        pluginManager = new StubPluginManager(logger);
        commandMap = new StubCommandMap(logger);
        world = new StubWorld(this, "world");
        worlds.put(world.getUID(), world);
    }

    Output output() { return output; }

    public StubWorld world() { return world; }

    /** A player joins the world at the location. */
    StubPlayer join(String name, Location at) {
        StubPlayer p = new StubPlayer(this, name, at);
        players.put(p.getUniqueId(), p);
        return p;
    }

    /** The player leaves; it is no longer found by getPlayer. */
    void leave(StubPlayer p) {
        p.setOnline(false);
        players.remove(p.getUniqueId());
    }

    /** Runs a command line (no slash) for the sender; unknown commands are reported to it. */
    boolean dispatch(CommandSender sender, String line) {
        if (commandMap.dispatch(sender, line)) {
            return true;
        }
        sender.sendMessage("Unknown command");
        return false;
    }

    @Override
    public StubCommandMap getCommandMap() { return commandMap; }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    @Override
    public StubPluginManager getPluginManager() { return pluginManager; }

    @Override
    public Player getPlayer(UUID id) { return players.get(id); }

    @Override
    public World getWorld(UUID id) { return worlds.get(id); }

    @Override
    public StubScheduler getScheduler() { return scheduler; }

    @Override
    public Logger getLogger() { return logger; }
}
