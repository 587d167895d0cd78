/*
 * Lets a player assemble a weighted block pattern in a menu and hands the finished string to a
 * callback. The entries list is the shared state. open() draws the first six entries, pickBlock,
 * cycleBlock and changeWeight edit the list and then call open() to redraw, and buildPatternString
 * turns it into text such as 70%stone,30%cobblestone. Because every menu is built by the same
 * instance, edits last across redraws until Use Pattern passes the string on.
 */
package de.telbevia.simpleEdit.gui;

import de.telbevia.simpleEdit.util.Msg;
import de.telbevia.simpleEdit.util.SoundManager;
import de.telbevia.simpleEdit.util.StaticGUI;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Interactive GUI to build weighted patterns.
 * Allows selecting blocks and assigning probability weights.
 */
public class PatternBuilderGUI {
    private final Player player;
    private final Consumer<String> onPatternBuilt;
    /**
     * Order matters: index 0 is drawn in slot 10, and the last entry is the one the Edit Weight
     * button changes.
     */
    private final List<Entry> entries = new ArrayList<>();

    /**
     * Fixed block choices. They fill the picker menu one per slot starting at 0 and also set the
     * cycle order for cycleBlock; the 24 entries fit in the 54-slot picker with slot 53 left for
     * Back.
     */
    private static final Material[] PALETTE = {
            Material.STONE, Material.COBBLESTONE, Material.STONE_BRICKS,
            Material.GRANITE, Material.OAK_PLANKS, Material.BIRCH_PLANKS,
            Material.SPRUCE_PLANKS, Material.DIRT, Material.GRASS_BLOCK,
            Material.SAND, Material.GRAVEL, Material.SNOW_BLOCK,
            Material.OAK_LOG, Material.BRICK, Material.NETHER_BRICKS,
            Material.QUARTZ_BLOCK, Material.GLASS, Material.WHITE_WOOL,
            Material.BLACK_WOOL, Material.RED_WOOL, Material.IRON_BLOCK,
            Material.GOLD_BLOCK, Material.DIAMOND_BLOCK, Material.EMERALD_BLOCK
    };

    private static class Entry {
        Material material;
        /**
         * Kept between 1 and 100 by changeWeight, but the weights need not add up to 100; they are
         * written into the pattern as they are.
         */
        int weight;

        Entry(Material material, int weight) {
            this.material = material;
            this.weight = weight;
        }
    }

    public PatternBuilderGUI(Player player, Consumer<String> onPatternBuilt) {
        this.player = player;
        this.onPatternBuilt = onPatternBuilt;
    }

    public PatternBuilderGUI(Player player) {
        // Without a callback, the built pattern is just sent back to the player in chat.
        this(player, pattern -> Msg.send(player, "<green>Pattern:</green> <yellow>" + pattern + "</yellow>"));
    }

    public void open() {
        // Start with default entries if empty
        if (entries.isEmpty()) {
            entries.add(new Entry(Material.STONE, 70));
            entries.add(new Entry(Material.COBBLESTONE, 30));
        }

        StaticGUI gui = new StaticGUI(player,
                "<light_purple><bold>Pattern Builder</bold></light_purple> <dark_gray>»</dark_gray> <white>Weighted Pattern</white>",
                27);

        // Show current entries
        int[] slots = {10, 11, 12, 13, 14, 15};
        for (int i = 0; i < slots.length; i++) {
            int slot = slots[i];
            int index = i;
            // Slots past the end of the list show an empty placeholder. Entries beyond the sixth
            // are not drawn but still count in the pattern string.
            Entry entry = i < entries.size() ? entries.get(i) : null;

            if (entry == null) {
                // Picking for an index at or past the end of the list appends, so any empty slot
                // adds the block at the end rather than at that slot. For example, with two
                // entries, clicking the slot for index 5 creates entry 2.
                gui.setItem(slot, Material.GRAY_DYE,
                        "<gray><bold>Empty</bold></gray>",
                        List.of("<gray>Click to add a block</gray>"),
                        p -> pickBlock(index));
            } else {
                // A click on a filled slot moves its block on to the next palette entry.
                gui.setItem(slot, entry.material,
                        "<white><bold>" + formatName(entry.material) + "</bold></white>",
                        List.of(
                                "<yellow>Weight: " + entry.weight + "%</yellow>",
                                "",
                                "<gray>Left: cycle block</gray>",
                                "<gray>Right: change weight</gray>",
                                "<red>Shift-click: remove</red>"),
                        p -> cycleBlock(index));
            }
        }

        // Weight adjustment (right side)
        gui.setItem(16, Material.ANVIL,
                "<aqua><bold>Edit Weight</bold></aqua>",
                List.of(
                        "<gray>Click to change the weight",
                        "<gray>of the last added block</gray>",
                        "",
                        "<yellow>Left: +10  Right: −10</yellow>"),
                p -> changeWeight(entries.size() - 1, 10));

        // Add block button
        gui.setItem(22, Material.CHEST,
                "<blue><bold>Add Block</bold></blue>",
                List.of(
                        "<gray>Adds a block to the pattern</gray>",
                        "",
                        "<green>Click to add</green>"),
                p -> pickBlock(entries.size()));

        // Use pattern
        gui.setItem(24, Material.LIME_DYE,
                "<green><bold>Use Pattern</bold></green>",
                List.of(
                        "<gray>Generates the weighted pattern string</gray>",
                        "",
                        "<yellow>" + buildPatternString() + "</yellow>",
                        "",
                        "<green>Click to use</green>"),
                p -> {
                    // The string is rebuilt at click time rather than reused from the lore. The
                    // inventory is closed before the callback so that the callback can open
                    // another menu.
                    String pattern = buildPatternString();
                    SoundManager.playPatternSelect(p);
                    p.closeInventory();
                    onPatternBuilt.accept(pattern);
                });

        gui.fill(Material.GRAY_STAINED_GLASS_PANE);
        gui.open();
    }

    private void pickBlock(int index) {
        StaticGUI palette = new StaticGUI(player,
                "<blue><bold>Pick Block</bold></blue> <dark_gray>»</dark_gray> <white>Palette</white>", 54);
        int slot = 0;
        for (Material mat : PALETTE) {
            palette.setItem(slot++, mat,
                    "<white><bold>" + formatName(mat) + "</bold></white>",
                    List.of("<gray>Click to add to pattern</gray>"),
                    p -> {
                        if (index < entries.size()) {
                            entries.get(index).material = mat;
                        } else {
                            // New blocks start at weight 50.
                            entries.add(new Entry(mat, 50));
                        }
                        open();
                    });
        }
        palette.setItem(53, Material.BARRIER,
                "<red><bold>Back</bold></red>",
                List.of("<gray>Go back</gray>"),
                p -> open());
        palette.open();
    }

    private void cycleBlock(int index) {
        if (index >= entries.size()) return;
        Entry entry = entries.get(index);
        // Simple cycle through palette
        int idx = -1;
        for (int i = 0; i < PALETTE.length; i++) {
            if (PALETTE[i] == entry.material) { idx = i; break; }
        }
        // Finds the current block in PALETTE and steps to the next one, wrapping at the end:
        // EMERALD_BLOCK at index 23 goes to (23 + 1) % 24 = 0, which is STONE. A block not in
        // PALETTE leaves idx at -1, which also gives index 0.
        entry.material = PALETTE[(idx + 1) % PALETTE.length];
        open();
    }

    private void changeWeight(int index, int delta) {
        if (index < 0 || index >= entries.size()) return;
        Entry entry = entries.get(index);
        // Clamps to 1..100: a weight of 95 with delta 10 becomes 100, and the lower bound keeps a
        // weight from reaching zero.
        entry.weight = Math.max(1, Math.min(100, entry.weight + delta));
        open();
    }

    private String buildPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Entry e : entries) {
            if (sb.length() > 0) sb.append(",");
            // Each entry becomes its weight, a percent sign and the lower-case material name, and
            // entries are joined by commas, for example 70%stone,30%cobblestone.
            sb.append(e.weight).append('%').append(e.material.name().toLowerCase());
        }
        return sb.toString();
    }

    private String formatName(Material m) {
        String[] parts = m.name().split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append(" ");
            // Capitalises each underscore-separated word, so STONE_BRICKS becomes Stone Bricks.
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1).toLowerCase());
        }
        return sb.toString();
    }
}
