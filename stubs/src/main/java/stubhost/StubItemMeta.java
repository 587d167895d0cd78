// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Display name, lore and tagged values of an item. */
public class StubItemMeta implements ItemMeta {
    private Component displayName;
    private List<Component> lore;
    private final Data data = new Data();

    public Component displayName() { return displayName; }

    public List<Component> lore() { return lore; }

    @Override
    public void displayName(Component name) { displayName = name; }

    @Override
    public void lore(List<? extends Component> lines) { lore = lines == null ? null : List.copyOf(lines); }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public StubItemMeta copy() {
        StubItemMeta c = new StubItemMeta();
        c.displayName = displayName;
        c.lore = lore;
        c.data.values.putAll(data.values);
        return c;
    }

    /** Values keyed by NamespacedKey, remembering their type. */
    private static class Data implements PersistentDataContainer {
        final Map<NamespacedKey, Map.Entry<PersistentDataType<?, ?>, Object>> values = new HashMap<>();

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            values.put(key, Map.entry(type, value));
        }

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            Map.Entry<PersistentDataType<?, ?>, Object> e = values.get(key);
            // Only the very same type object counts here, unlike Paper, where has checks the
            // stored primitive type, so BOOLEAN and BYTE both match a stored byte.
            return e != null && e.getKey() == type;
        }
    }
}
