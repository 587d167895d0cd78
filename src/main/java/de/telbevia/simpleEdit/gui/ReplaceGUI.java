/*
 * Lets a player choose a source block and a target block in a 27-slot menu and then runs the
 * replace command over their selection. The two pattern fields hold the state: each picker
 * callback stores its choice on this instance and calls open() again, so the lore shows the new
 * values. Execute reads both fields at click time.
 */
package de.telbevia.simpleEdit.gui;

import de.telbevia.simpleEdit.model.Selection;
import de.telbevia.simpleEdit.services.SelectionManager;
import de.telbevia.simpleEdit.util.Msg;
import de.telbevia.simpleEdit.util.StaticGUI;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class ReplaceGUI {
    private final Player player;
    private final SelectionManager selections;
    /**
     * Defaults used until the player picks. They survive redraws because the same instance is
     * reopened.
     */
    private String fromPattern = "stone";
    private String toPattern = "dirt";

    public ReplaceGUI(Player player, SelectionManager selections) {
        this.player = player;
        this.selections = selections;
    }

    public void open() {
        StaticGUI gui = new StaticGUI(player,
                "<#ffa500><bold>Replace</bold></#ffa500> <dark_gray>»</dark_gray> <white>Replace Blocks</white>",
                27);

        // From pattern
        gui.setItem(11, Material.STONE,
                "<gray><bold>From Block</bold></gray>",
                List.of(
                        "<gray>Blocks to be replaced</gray>",
                        "",
                        "<yellow>Current: " + fromPattern + "</yellow>",
                        "",
                        "<green>Click to change</green>"),
                p -> new PatternSelectionGUI(p, pattern -> {
                    // The field must be set before open(), because the rebuilt menu reads it for
                    // the lore and for the Execute command.
                    fromPattern = pattern;
                    open();
                }).open());

        // To pattern
        gui.setItem(13, Material.DIAMOND_BLOCK,
                "<aqua><bold>To Block</bold></aqua>",
                List.of(
                        "<gray>Block that replaces</gray>",
                        "",
                        "<yellow>Current: " + toPattern + "</yellow>",
                        "",
                        "<green>Click to change</green>"),
                p -> new PatternSelectionGUI(p, pattern -> {
                    toPattern = pattern;
                    open();
                }).open());

        // Execute
        gui.setItem(15, Material.LIME_DYE,
                "<green><bold>Execute Replace</bold></green>",
                List.of(
                        "<gray>Replaces " + fromPattern + " with " + toPattern + "</gray>",
                        "<gray>in the current selection</gray>",
                        "",
                        "<green>Click to execute</green>"),
                p -> {
                    Selection sel = selections.get(p.getUniqueId());
                    // An incomplete selection stops here and leaves the menu open, so the player
                    // can fix the selection and try again.
                    if (!sel.isComplete()) {
                        Msg.error(p, "Incomplete selection. Use //wand or //pos1 / //pos2");
                        return;
                    }
                    p.closeInventory();
                    // With the defaults the player runs "replace stone dirt"; the patterns are
                    // inserted as they are.
                    p.performCommand("replace " + fromPattern + " " + toPattern);
                });

        gui.fill(Material.GRAY_STAINED_GLASS_PANE);
        gui.open();
    }
}
