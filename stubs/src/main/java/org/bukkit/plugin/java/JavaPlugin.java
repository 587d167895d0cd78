// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

import stubhost.PluginContext;

/** Base class of a plug-in; only the host may create one (it prepares a PluginContext first). */
public abstract class JavaPlugin implements Plugin {
    private final PluginContext context;
    private final Logger logger;
    private FileConfiguration config;

    public JavaPlugin() {
        context = PluginContext.claim(this);
        logger = context.createLogger();
    }

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() { return context.description().getName(); }

    @Override
    public File getDataFolder() { return context.dataFolder(); }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public PluginDescriptionFile getDescription() { return context.description(); }

    @Override
    public PluginMeta getPluginMeta() {
        String version = context.description().getVersion();
        return () -> version;
    }

    public Server getServer() { return Bukkit.getServer(); }

    /** Copies config.yml out of the plug-in jar unless the data folder has one. */
    public void saveDefaultConfig() {
        File target = new File(getDataFolder(), "config.yml");
        if (target.exists()) {
            return;
        }
        URL url = context.resource("config.yml");
        if (url == null) {
            throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
        }
        try (InputStream in = url.openStream()) {
            Files.createDirectories(getDataFolder().toPath());
            Files.copy(in, target.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads the data folder's config.yml, with the jar's config.yml as defaults. */
    @Override
    public void reloadConfig() {
        List<Map<?, ?>> layers = new ArrayList<>();
        // A config.yml that cannot be read throws here, and so does bad YAML from SnakeYAML's
        // load; Bukkit logs a config it cannot load and carries on with an empty one.
        try {
            File file = new File(getDataFolder(), "config.yml");
            if (file.exists()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    addLayer(layers, in);
                }
            }
            URL url = context.resource("config.yml");
            if (url != null) {
                try (InputStream in = url.openStream()) {
                    addLayer(layers, in);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        config = new FileConfiguration(layers) {};
    }

    private static void addLayer(List<Map<?, ?>> layers, InputStream in) {
        // A top level that is not a map is skipped silently here; Bukkit logs it as a config it
        // cannot load.
        if (new Yaml().load(in) instanceof Map<?, ?> map) {
            layers.add(map);
        }
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) { return type.cast(PluginContext.instance(type)); }
}
