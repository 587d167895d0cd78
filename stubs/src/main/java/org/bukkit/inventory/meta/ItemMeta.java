// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {
    void displayName(Component name);

    void lore(List<? extends Component> lore);

    PersistentDataContainer getPersistentDataContainer();
}
