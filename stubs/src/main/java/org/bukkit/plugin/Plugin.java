// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();

    File getDataFolder();

    FileConfiguration getConfig();

    void reloadConfig();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    PluginMeta getPluginMeta();
}
