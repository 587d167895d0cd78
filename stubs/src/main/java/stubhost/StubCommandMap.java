// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

/** Commands by label (name, aliases, "prefix:name"); dispatches typed lines. */
public class StubCommandMap implements CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();
    private final Logger logger;

    StubCommandMap(Logger logger) { this.logger = logger; }

    /**
     * Unlike Bukkit's SimpleCommandMap, this stub never calls command.register(this), so the
     * Command itself is not told that it belongs to this map.
     */
    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        known.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + name, command);
        boolean registered = known.putIfAbsent(name, command) == null;
        for (String alias : command.getAliases()) {
            known.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        }
        return registered;
    }

    public Command getCommand(String label) { return known.get(label.toLowerCase(Locale.ROOT)); }

    /** Runs "label args..." (no slash); false if the label is unknown. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        Command command = getCommand(parts[0]);
        if (command == null) {
            return false;
        }
        String[] args = java.util.Arrays.copyOfRange(parts, 1, parts.length);
        try {
            command.execute(sender, parts[0], args);
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            logger.log(Level.SEVERE, "Unhandled exception executing '" + line + "' in " + command.getClass().getName(), e);
        }
        return true;
    }

    /** What the Tab key offers for "label args..." (the last argument may be empty). */
    public List<String> tabComplete(CommandSender sender, String line) {
        int space = line.indexOf(' ');
        if (space < 0) {
            List<String> labels = new ArrayList<>(new TreeSet<>(known.keySet()));
            labels.removeIf(l -> !l.startsWith(line.toLowerCase(Locale.ROOT)));
            return labels;
        }
        String label = line.substring(0, space);
        Command command = getCommand(label);
        if (command == null) {
            return List.of();
        }
        String[] args = line.substring(space + 1).split(" ", -1);
        List<String> result = command.tabComplete(sender, label, args);
        return result == null ? List.of() : result;
    }
}
