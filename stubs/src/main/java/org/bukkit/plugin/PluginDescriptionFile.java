// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.plugin;

/** The parts of plugin.yml the host reads. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;

    public PluginDescriptionFile(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() { return name; }

    public String getVersion() { return version; }
}
