// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.configuration.file;

import java.util.List;
import java.util.Map;

/** Read-only config over YAML maps: the first map that has a dotted path wins. */
public abstract class FileConfiguration {
    private final List<Map<?, ?>> layers;

    protected FileConfiguration(List<Map<?, ?>> layers) { this.layers = layers; }

    private Object get(String path) {
        for (Map<?, ?> layer : layers) {
            Object node = layer;
            for (String part : path.split("\\.")) {
                node = node instanceof Map<?, ?> m ? m.get(part) : null;
            }
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }

    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
}
