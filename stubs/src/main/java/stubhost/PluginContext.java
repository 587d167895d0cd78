// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/** What the host tells a JavaPlugin while it is constructed, plus the class -> plug-in registry. */
public final class PluginContext {
    private static PluginContext pending;
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new ConcurrentHashMap<>();

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final URLClassLoader loader;

    PluginContext(PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
    }

    /** The next JavaPlugin constructed takes this context. */
    static synchronized void prepare(PluginContext context) { pending = context; }

    /** Called from the JavaPlugin constructor. */
    public static synchronized PluginContext claim(JavaPlugin plugin) {
        if (pending == null) {
            throw new IllegalStateException("A JavaPlugin can only be created by the host");
        }
        PluginContext c = pending;
        pending = null;
        PLUGINS.put(plugin.getClass(), plugin);
        return c;
    }

    public static JavaPlugin instance(Class<?> type) { return PLUGINS.get(type); }

    static void reset() { PLUGINS.clear(); }

    public PluginDescriptionFile description() { return description; }

    public File dataFolder() { return dataFolder; }

    /** A resource of the plug-in jar or folder itself (not of the host). */
    public URL resource(String name) { return loader.findResource(name); }

    /** A logger that prefixes "[Name] " and hands records to the server's logger. */
    public Logger createLogger() {
        String prefix = "[" + description.getName() + "] ";
        Logger logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord r) {
                r.setMessage(prefix + r.getMessage());
                super.log(r);
            }
        };
        if (Bukkit.getServer() != null) {
            logger.setParent(Bukkit.getServer().getLogger());
        }
        return logger;
    }
}
