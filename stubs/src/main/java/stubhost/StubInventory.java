// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.Arrays;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** A fixed number of slots; empty slots (and air) are null. */
public class StubInventory implements Inventory {
    private final InventoryHolder holder;
    private final Component title;
    protected final ItemStack[] slots;

    public StubInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public Component getTitle() { return title; }

    @Override
    public InventoryHolder getHolder() { return holder; }

    @Override
    public int getSize() { return slots.length; }

    @Override
    public ItemStack getItem(int slot) { return slots[slot]; }

    @Override
    public void setItem(int slot, ItemStack item) { slots[slot] = item == null || item.getType().isAir() ? null : item; }

    @Override
    public ItemStack[] getContents() { return Arrays.copyOf(slots, slots.length); }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Too many items: " + items.length + " > " + slots.length);
        }
        Arrays.fill(slots, null);
        for (int i = 0; i < items.length; i++) {
            setItem(i, items[i]);
        }
    }

    @Override
    public boolean isEmpty() { return Arrays.stream(slots).allMatch(i -> i == null); }

    /** Adds an item stack to an inventory like a player picks it up; returns the amount left over. */
    static int add(StubInventory inv, ItemStack item) {
        int rest = item.getAmount();
        int max = item.getType().getMaxStackSize();
        for (int i = 0; i < inv.slots.length && rest > 0; i++) {
            ItemStack s = inv.slots[i];
            // Stacks merge here only when neither has item meta. Bukkit's addItem merges any
            // similar stacks, meaning the same type and equal meta. So two identically named
            // stacks fill separate slots in this stub.
            if (s != null && s.getType() == item.getType() && !s.hasItemMeta() && !item.hasItemMeta() && s.getAmount() < max) {
                int n = Math.min(rest, max - s.getAmount());
                ItemStack grown = new ItemStack(s.getType(), s.getAmount() + n);
                inv.slots[i] = grown;
                rest -= n;
            }
        }
        for (int i = 0; i < inv.slots.length && rest > 0; i++) {
            if (inv.slots[i] == null) {
                int n = Math.min(rest, max);
                ItemStack placed = item.clone();
                inv.slots[i] = n == item.getAmount() ? placed : withAmount(placed, n);
                rest -= n;
            }
        }
        return rest;
    }

    private static ItemStack withAmount(ItemStack item, int amount) {
        ItemStack c = new ItemStack(item.getType(), amount);
        if (item.hasItemMeta()) {
            c.setItemMeta(item.getItemMeta());
        }
        return c;
    }

    /** Copy with cloned items (container snapshots). */
    public StubInventory copy() {
        StubInventory c = new StubInventory(holder, slots.length, title);
        for (int i = 0; i < slots.length; i++) {
            c.slots[i] = slots[i] == null ? null : slots[i].clone();
        }
        return c;
    }
}
