/*
 * Offers a player a fixed set of block patterns plus a link to the full block palette, and reports
 * the chosen pattern string to the callback given at construction. Every path, whether a fixed
 * button or the palette, ends in selectPattern, which plays a sound, closes the inventory and then
 * calls the callback. The instance keeps no choice of its own; the caller decides what happens
 * with the pattern, for example reopening its own menu.
 */
package de.telbevia.simpleEdit.gui;

import de.telbevia.simpleEdit.util.GUI;
import de.telbevia.simpleEdit.util.SoundManager;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PatternSelectionGUI {
    private final Player player;
    /**
     * Called once per selection with a lower-case block id string, for example stone_bricks.
     */
    private final Consumer<String> onPatternSelected;

    public PatternSelectionGUI(Player player, Consumer<String> onPatternSelected) {
        this.player = player;
        this.onPatternSelected = onPatternSelected;
    }

    /**
     * The "More blocks" button opens BlockPaletteGUI, which hands a clicked block to selectPattern
     * like the fixed options here.
     */
    public void open() {
        // The menu is rebuilt on every call with the chained GUI builder. Each fixed button passes
        // a hard-coded id rather than deriving one from its Material.
        new GUI(player, "<yellow><bold>Select Pattern</bold></yellow>", 27)
                .setItem(10, Material.STONE,
                        "<gray><bold>Stone</bold></gray>",
                        List.of("<gray>Normal stone</gray>", "<green>Click to select</green>"),
                        p -> selectPattern("stone"))
                .setItem(11, Material.COBBLESTONE,
                        "<gray><bold>Cobblestone</bold></gray>",
                        List.of("<gray>Cobblestone</gray>", "<green>Click to select</green>"),
                        p -> selectPattern("cobblestone"))
                .setItem(12, Material.STONE_BRICKS,
                        "<gray><bold>Stone Bricks</bold></gray>",
                        List.of("<gray>Stone bricks</gray>", "<green>Click to select</green>"),
                        p -> selectPattern("stone_bricks"))
                .setItem(13, Material.OAK_PLANKS,
                        "<#8b4513><bold>Oak Planks</bold></#8b4513>",
                        List.of("<gray>Oak wood planks</gray>", "<green>Click to select</green>"),
                        p -> selectPattern("oak_planks"))
                .setItem(14, Material.DIRT,
                        "<#8b4513><bold>Dirt</bold></#8b4513>",
                        List.of("<gray>Dirt</gray>", "<green>Click to select</green>"),
                        p -> selectPattern("dirt"))
                .setItem(15, Material.GRASS_BLOCK,
                        "<green><bold>Grass Block</bold></green>",
                        List.of("<gray>Grass block</gray>", "<green>Click to select</green>"),
                        p -> selectPattern("grass_block"))
                .setItem(16, Material.AIR,
                        "<white><bold>Air</bold></white>",
                        List.of("<gray>Air (deletes blocks)</gray>", "<green>Click to select</green>"),
                        p -> selectPattern("air"))
                .setItem(22, Material.CHEST,
                        "<blue><bold>More blocks...</bold></blue>",
                        List.of("<gray>Opens the block palette</gray>", "<green>Click to open</green>"),
                        p -> new BlockPaletteGUI(p, this::selectPattern).open())
                .fill(Material.GRAY_STAINED_GLASS_PANE)
                .open();
    }

    /**
     * The inventory is closed before the callback runs. A callback that opens another menu, as
     * ReplaceGUI and MaskGUI do, is therefore not followed by a close of that new menu.
     */
    private void selectPattern(String pattern) {
        SoundManager.playPatternSelect(player);
        player.closeInventory();
        onPatternSelected.accept(pattern);
    }
}
