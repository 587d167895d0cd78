package de.telbevia.simpleEdit.util;

import java.util.List;

import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * The selection wand: a stick marked in its data container, so a plain stick is no wand.
 */
public final class WandFactory {

    private WandFactory() {
        // Utility class
    }

    public static ItemStack createWand(Plugin plugin) {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Msg.mm("<gold>SimpleEdit Wand</gold>").decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(Msg.mm("<gray>Left: Pos1, Right: Pos2</gray>").decoration(TextDecoration.ITALIC, false)));
        meta.getPersistentDataContainer().set(key(plugin), PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Accepts null, as the interact event has no item for an empty hand.
     */
    public static boolean isWand(ItemStack item, Plugin plugin) {
        if (item == null || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer().has(key(plugin), PersistentDataType.BYTE);
    }

    private static NamespacedKey key(Plugin plugin) {
        return new NamespacedKey(plugin, "wand");
    }
}
