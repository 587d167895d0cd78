/*
 * Builds the 54-slot top-level menu that sends a player on to the selection, building, schematic,
 * history and block palette menus. It holds the services only so that each button can construct
 * the matching sub-menu on click, passing each one just the services that sub-menu takes. The
 * Settings and Info buttons only send chat messages, and the Close button closes the inventory.
 * Sub-menus are created fresh on every click, so each click starts from a new instance.
 */
package de.telbevia.simpleEdit.gui;

import de.telbevia.simpleEdit.services.AsyncOperationManager;
import de.telbevia.simpleEdit.services.BrushManager;
import de.telbevia.simpleEdit.services.ClipboardManager;
import de.telbevia.simpleEdit.services.HistoryManager;
import de.telbevia.simpleEdit.services.MaskManager;
import de.telbevia.simpleEdit.services.SchematicService;
import de.telbevia.simpleEdit.services.SelectionManager;
import de.telbevia.simpleEdit.util.Msg;
import de.telbevia.simpleEdit.util.StaticGUI;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Keeps no state besides the player and the services handed to its constructor, so one instance
 * can be opened again without carrying anything over.
 */
public class MainMenuGUI {
    private final Player player;
    /**
     * Passed to both SelectionGUI and BuildingGUI, so both menus work on the same per-player
     * selections.
     */
    private final SelectionManager selections;
    private final HistoryManager history;
    /**
     * Handed on to BuildingGUI, SchematicGUI and HistoryGUI; this class itself makes no calls on
     * it.
     */
    private final AsyncOperationManager operations;
    private final BrushManager brushes;
    private final MaskManager masks;
    private final ClipboardManager clipboards;
    private final SchematicService schematics;

    /**
     * All arguments are stored as given and are used only when a button is clicked, so the
     * services must still be usable at click time, not just when the menu is built.
     */
    public MainMenuGUI(Player player, SelectionManager selections, HistoryManager history,
                      AsyncOperationManager operations, BrushManager brushes, MaskManager masks,
                      ClipboardManager clipboards, SchematicService schematics) {
        this.player = player;
        this.selections = selections;
        this.history = history;
        this.operations = operations;
        this.brushes = brushes;
        this.masks = masks;
        this.clipboards = clipboards;
        this.schematics = schematics;
    }

    /**
     * Each call builds a new inventory from scratch; nothing is cached between calls.
     */
    public void open() {
        // Unlike HistoryGUI's chained builder, this menu uses StaticGUI with separate setItem
        // calls. The size of 54 gives six rows of nine, which puts slot 49 in the middle of the
        // bottom row, where the Close button sits.
        StaticGUI gui = new StaticGUI(player,
                "<gradient:#00d4ff:#0099cc><bold>SimpleEdit</bold></gradient> <dark_gray>»</dark_gray> <white>Main Menu</white>",
                54);

        // Selection & Region Tools
        gui.setItem(10, Material.GOLDEN_AXE,
                "<yellow><bold>Selection Tools</bold></yellow>",
                List.of(
                        "<gray>• Set position (Pos1/Pos2)</gray>",
                        "<gray>• Expand/shrink selection</gray>",
                        "<gray>• Show selection info</gray>",
                        "",
                        "<green>Click to open</green>"),
                p -> new SelectionGUI(p, selections).open());

        // Building & Brushes
        gui.setItem(12, Material.DIAMOND_PICKAXE,
                "<aqua><bold>Building Tools</bold></aqua>",
                List.of(
                        "<gray>• Set, Replace, Outline</gray>",
                        "<gray>• Create walls, sphere</gray>",
                        "<gray>• Configure brush</gray>",
                        "",
                        "<green>Click to open</green>"),
                p -> new BuildingGUI(p, selections, operations, brushes, masks).open());

        // Schematics
        gui.setItem(14, Material.STRUCTURE_BLOCK,
                "<light_purple><bold>Schematics</bold></light_purple>",
                List.of(
                        "<gray>• Save/load structures</gray>",
                        "<gray>• WorldEdit format support</gray>",
                        "<gray>• Schematic browser</gray>",
                        "",
                        "<green>Click to open</green>"),
                p -> new SchematicGUI(p, schematics, selections, operations).open());

        // History & Clipboard
        gui.setItem(16, Material.CLOCK,
                "<#ffa500><bold>History</bold></#ffa500>",
                List.of(
                        "<gray>• Undo/redo actions</gray>",
                        "<gray>• Copy/Cut/Paste</gray>",
                        "<gray>• Show history</gray>",
                        "",
                        "<green>Click to open</green>"),
                p -> new HistoryGUI(p, history, clipboards, operations).open());

        // Block Palette
        gui.setItem(28, Material.CHEST,
                "<red><bold>Block Palette</bold></red>",
                List.of(
                        "<gray>• Search blocks</gray>",
                        "<gray>• Categories & favorites</gray>",
                        "<gray>• Create pattern</gray>",
                        "",
                        "<green>Click to open</green>"),
                p -> new BlockPaletteGUI(p).open());

        // Settings (Future)
        gui.setItem(34, Material.REDSTONE,
                "<gray><bold>Settings</bold></gray>",
                List.of(
                        "<gray>• Plugin configuration</gray>",
                        "<gray>• Permissions</gray>",
                        "<gray>• Performance settings</gray>",
                        "",
                        "<yellow>Coming Soon...</yellow>"),
                p -> Msg.info(p, "Settings will come in a future update"));

        // Info & Help
        gui.setItem(40, Material.BOOK,
                "<white><bold>Info & Help</bold></white>",
                List.of(
                        "<gray>SimpleEdit v0.0.1</gray>",
                        "<gray>WorldEdit alternative for Paper</gray>",
                        "",
                        "<blue>• 30+ commands available</blue>",
                        "<blue>• Native .schem support</blue>",
                        "<blue>• Modern GUI interface</blue>",
                        "",
                        "<green>Built for performance</green>"),
                p -> {
                    // These messages go to the clicking player and the menu stays open, since this
                    // handler does not close the inventory.
                    Msg.info(p, "SimpleEdit - Lightweight WorldEdit alternative");
                    Msg.send(p, "<gray>Use the various GUI categories or</gray>");
                    Msg.send(p, "<gray>the commands directly in chat. Type </gray><yellow>/help</yellow><gray> for all commands.</gray>");
                });

        // Close button
        gui.setItem(49, Material.BARRIER,
                "<red><bold>Close</bold></red>",
                List.of("<gray>Close GUI</gray>"),
                p -> p.closeInventory());

        // Fill with glass panes
        gui.fill(Material.GRAY_STAINED_GLASS_PANE);

        // open() is the final step, after every button and the fill have been set.
        gui.open();
    }
}
