// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package io.papermc.paper.plugin.configuration;

/** Paper's view of plugin.yml. */
public interface PluginMeta {
    String getVersion();
}
