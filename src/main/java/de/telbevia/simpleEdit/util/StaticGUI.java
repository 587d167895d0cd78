package de.telbevia.simpleEdit.util;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Chest menu with fixed slots and no paging: a GUI that never gets a list of items, so open()
 * shows only the slots set here. Clicks go through GUI's shared listener.
 */
public class StaticGUI extends GUI implements SimpleGUI {

    public StaticGUI(Player player, String title, int size) {
        super(player, title, size);
    }

    @Override
    public StaticGUI setItem(int slot, Material material, String name, List<String> lore, Consumer<Player> action) {
        super.setItem(slot, material, name, lore, action);
        return this;
    }

    @Override
    public StaticGUI fill(Material material) {
        super.fill(material);
        return this;
    }
}
