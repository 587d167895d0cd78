/*
 * Builds a 45-slot menu for one player that offers undo and redo through HistoryManager, copy, cut
 * and paste through chat commands, and clearing the clipboard through ClipboardManager. open()
 * reads the undo, redo and clipboard states once, and those three booleans decide both how each
 * button looks and whether its click handler does anything. Undo, redo and clear act directly on
 * the managers and then schedule open() again, so the rebuilt menu shows the new state. Copy, cut
 * and paste close the menu and hand the work to the player's commands instead.
 */
package de.telbevia.simpleEdit.gui;

import de.telbevia.simpleEdit.SimpleEdit;
import de.telbevia.simpleEdit.services.AsyncOperationManager;
import de.telbevia.simpleEdit.services.ClipboardManager;
import de.telbevia.simpleEdit.services.HistoryManager;
import de.telbevia.simpleEdit.util.GUI;
import de.telbevia.simpleEdit.util.Msg;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class HistoryGUI {
    private final Player player;
    private final HistoryManager history;
    /**
     * Queried for the Paste and Clear Clipboard buttons and cleared directly by the latter; copy,
     * cut and paste themselves go through commands.
     */
    private final ClipboardManager clipboards;
    private final AsyncOperationManager operations;

    /**
     * Each instance serves the given player, and open() may run on the same instance many times,
     * as the scheduled reopen does through this::open.
     */
    public HistoryGUI(Player player, HistoryManager history, ClipboardManager clipboards, AsyncOperationManager operations) {
        this.player = player;
        this.history = history;
        this.clipboards = clipboards;
        this.operations = operations;
    }

    public void open() {
        // These three flags are a snapshot taken when the menu is built, and the click handlers
        // below capture them. A change made elsewhere while the menu is open is not seen until the
        // menu is rebuilt.
        boolean hasClipboard = clipboards.has(player.getUniqueId());
        boolean canUndo = history.canUndo(player.getUniqueId());
        boolean canRedo = history.canRedo(player.getUniqueId());

        new GUI(player, "<#ffa500><bold>History</bold></#ffa500> <dark_gray>»</dark_gray> <white>History & Clipboard</white>", 45)
                .setItem(10, canUndo ? Material.ARROW : Material.GRAY_DYE,
                        canUndo ? "<green><bold>Undo</bold></green>" : "<gray><bold>Undo</bold></gray>",
                        List.of("<gray>Undoes the last action</gray>", "",
                                canUndo ? "<green>✓ Undo available</green>" : "<red>✗ No actions to undo</red>", "",
                                canUndo ? "<green>Click to undo</green>" : "<gray>Not available</gray>"),
                        p -> {
                            // A click on the greyed-out button does nothing, because canUndo was
                            // false when the menu was built.
                            if (canUndo) {
                                try {
                                    // The return value is treated as a block count; zero or less
                                    // is reported as nothing undone, even though the menu offered
                                    // undo.
                                    int blocks = history.undo(p.getUniqueId());
                                    if (blocks > 0) {
                                        Msg.success(p, "Undid: " + blocks + " blocks");
                                    } else {
                                        Msg.error(p, "Nothing to undo");
                                    }
                                    // The inventory is closed here and open() is scheduled
                                    // afterwards, so the flags are read again and the Undo and
                                    // Redo buttons match the history after this change.
                                    p.closeInventory();
                                    Bukkit.getScheduler().runTaskLater(SimpleEdit.getPlugin(SimpleEdit.class), this::open, 1L);
                                } catch (Exception e) {
                                    // On an exception the inventory stays open and no reopen is
                                    // scheduled, so the menu still shows the state from before the
                                    // failed attempt.
                                    Msg.error(p, "Failed to undo: " + e.getMessage());
                                }
                            }
                        })
                .setItem(12, canRedo ? Material.ARROW : Material.GRAY_DYE,
                        canRedo ? "<blue><bold>Redo</bold></blue>" : "<gray><bold>Redo</bold></gray>",
                        List.of("<gray>Repeats the last undone action</gray>", "",
                                canRedo ? "<green>✓ Redo available</green>" : "<red>✗ No actions to redo</red>", "",
                                canRedo ? "<green>Click to redo</green>" : "<gray>Not available</gray>"),
                        p -> {
                            // Mirrors the Undo handler: canRedo from the snapshot gates the click,
                            // and a count of zero or less is reported as nothing redone.
                            if (canRedo) {
                                try {
                                    int blocks = history.redo(p.getUniqueId());
                                    if (blocks > 0) {
                                        Msg.success(p, "Redid: " + blocks + " blocks");
                                    } else {
                                        Msg.error(p, "Nothing to redo");
                                    }
                                    p.closeInventory();
                                    Bukkit.getScheduler().runTaskLater(SimpleEdit.getPlugin(SimpleEdit.class), this::open, 1L);
                                } catch (Exception e) {
                                    Msg.error(p, "Failed to redo: " + e.getMessage());
                                }
                            }
                        })
                .setItem(28, Material.PAPER, "<yellow><bold>Copy</bold></yellow>",
                        List.of("<gray>Copies the current selection</gray>", "<gray>into the clipboard</gray>", "",
                                "<yellow>Selection required</yellow>", "", "<green>Click to copy</green>"),
                        p -> {
                            // Copy and Cut are always clickable. Whether a selection exists is
                            // left to the copy and cut commands, which run as if the player had
                            // typed them.
                            p.closeInventory();
                            p.performCommand("copy");
                        })
                .setItem(30, Material.SHEARS, "<#ffa500><bold>Cut</bold></#ffa500>",
                        List.of("<gray>Cuts the selection out and</gray>", "<gray>copies it into the clipboard</gray>", "",
                                "<yellow>Selection required</yellow>", "<red>Deletes blocks from the world!</red>", "",
                                "<green>Click to cut</green>"),
                        p -> {
                            p.closeInventory();
                            p.performCommand("cut");
                        })
                .setItem(32, hasClipboard ? Material.BUCKET : Material.GRAY_DYE,
                        hasClipboard ? "<aqua><bold>Paste</bold></aqua>" : "<gray><bold>Paste</bold></gray>",
                        List.of("<gray>Pastes the clipboard content</gray>", "<gray>at the target block</gray>", "",
                                hasClipboard ? "<green>✓ Clipboard has content</green>" : "<red>✗ Clipboard empty</red>", "",
                                hasClipboard ? "<green>Click to paste</green>" : "<gray>Not available</gray>"),
                        p -> {
                            // Unlike Copy and Cut, Paste is gated by the clipboard snapshot, so an
                            // empty clipboard makes the button inert.
                            if (hasClipboard) {
                                p.closeInventory();
                                p.performCommand("paste");
                            }
                        })
                .setItem(34, Material.BARRIER, "<red><bold>Clear Clipboard</bold></red>",
                        List.of("<gray>Clears the clipboard content</gray>", "",
                                hasClipboard ? "<yellow>Clipboard has content</yellow>" : "<gray>Clipboard already empty</gray>", "",
                                "<red>Click to delete</red>"),
                        p -> {
                            // Clears even when the clipboard is already empty. As with Undo/Redo,
                            // the menu is reopened on the next tick, outside the click handling.
                            clipboards.clear(p.getUniqueId());
                            Msg.success(p, "Clipboard cleared");
                            p.closeInventory();
                            Bukkit.getScheduler().runTaskLater(SimpleEdit.getPlugin(SimpleEdit.class), this::open, 1L);
                        })
                .fill(Material.GRAY_STAINED_GLASS_PANE)
                .open();
    }
}
