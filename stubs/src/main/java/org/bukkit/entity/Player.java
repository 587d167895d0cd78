// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends HumanEntity, CommandSender {
    String getName();

    boolean isOnline();

    PlayerInventory getInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    boolean performCommand(String command);

    Block getTargetBlockExact(int maxDistance);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch);
}
