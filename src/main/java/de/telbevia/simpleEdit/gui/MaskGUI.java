/*
 * Shows a 27-slot menu for the player's block mask, where the player can set a mask through a
 * pattern picker and the mask command, see whether one is active, and remove it through
 * MaskManager. hasMask is read once per build, and both the set and remove handlers call open()
 * again so the status button is redrawn from the new state.
 */
package de.telbevia.simpleEdit.gui;

import de.telbevia.simpleEdit.services.MaskManager;
import de.telbevia.simpleEdit.util.Msg;
import de.telbevia.simpleEdit.util.StaticGUI;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class MaskGUI {
    private final Player player;
    private final MaskManager masks;

    public MaskGUI(Player player, MaskManager masks) {
        this.player = player;
        this.masks = masks;
    }

    public void open() {
        boolean hasMask = masks.has(player.getUniqueId());

        StaticGUI gui = new StaticGUI(player,
                "<gray><bold>Mask</bold></gray> <dark_gray>»</dark_gray> <white>Manage Masks</white>",
                27);

        gui.setItem(11, Material.IRON_BARS,
                "<green><bold>Set Mask</bold></green>",
                List.of(
                        "<gray>Determines which blocks are edited</gray>",
                        "<gray>Select a block to use as mask</gray>",
                        "",
                        "<green>Click to choose</green>"),
                p -> new PatternSelectionGUI(p, pattern -> {
                    // The picked pattern is appended to the mask command unchanged, and then this
                    // menu is rebuilt, which reads MaskManager again.
                    p.performCommand("mask " + pattern);
                    open();
                }).open());

        gui.setItem(13, hasMask ? Material.LIME_DYE : Material.GRAY_DYE,
                hasMask ? "<green><bold>Mask Active</bold></green>" : "<gray><bold>No Mask Active</bold></gray>",
                List.of(
                        hasMask ? "<green>✓ Mask is active</green>" : "<red>✗ No mask active</red>",
                        "",
                        "<yellow>Use //mask <block> to set a mask</yellow>"),
                p -> {
                    // The status button only explains the commands; it changes nothing.
                    p.closeInventory();
                    Msg.info(p, "Mask commands: //mask <block> to set, //mask to remove");
                });

        gui.setItem(15, Material.BARRIER,
                "<red><bold>Remove Mask</bold></red>",
                List.of(
                        "<gray>Removes the active mask</gray>",
                        "",
                        hasMask ? "<yellow>Click to remove</yellow>" : "<dark_gray>No mask active</dark_gray>"),
                p -> {
                    // Runs whether or not a mask was active, so the success message is sent even
                    // when there was nothing to remove.
                    masks.clear(p.getUniqueId());
                    Msg.success(p, "Mask removed");
                    open();
                });

        gui.fill(Material.GRAY_STAINED_GLASS_PANE);
        gui.open();
    }
}
