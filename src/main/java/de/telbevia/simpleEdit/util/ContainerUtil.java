package de.telbevia.simpleEdit.util;

import de.telbevia.simpleEdit.services.ClipboardManager;

import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Copies container contents into the clipboard and back. The snapshot inventory is used on both
 * sides because it holds only that one block's items (the live inventory of a chest half is the
 * whole double chest).
 */
public final class ContainerUtil {
    private static final Set<String> TYPES = Set.of("chest", "trapped_chest", "barrel", "furnace", "blast_furnace", "smoker");

    private ContainerUtil() {}

    /**
     * Null for other blocks and for empty containers.
     */
    public static ClipboardManager.ContainerData captureContainerContent(Block block) {
        String type = block.getType().name().toLowerCase();
        if (!TYPES.contains(type) || !(block.getState() instanceof Container c)) return null;
        Inventory inv = c.getSnapshotInventory();
        if (inv.isEmpty()) return null;
        ClipboardManager.ContainerData data = new ClipboardManager.ContainerData();
        data.containerType = type;
        data.contents = cloneAll(inv.getContents());
        return data;
    }

    /**
     * Puts the items stored under coordKey into the block just placed. Does nothing when none are
     * stored or the block holds no container.
     */
    public static void restoreContainerContent(Plugin plugin, Block block, String coordKey, ClipboardManager.Clipboard cb) {
        ClipboardManager.ContainerData data = cb.relToContainer.get(coordKey);
        if (data == null || !(block.getState() instanceof Container c)) return;
        c.getSnapshotInventory().setContents(cloneAll(data.contents));
        c.update(true, false);
    }

    // Clones, so repeated pastes never share item stacks with the clipboard.
    private static ItemStack[] cloneAll(ItemStack[] items) {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) out[i] = items[i] == null ? null : items[i].clone();
        return out;
    }
}
