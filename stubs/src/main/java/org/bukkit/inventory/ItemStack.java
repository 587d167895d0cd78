// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import stubhost.StubItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private StubItemMeta meta; // null until setItemMeta

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public boolean hasItemMeta() { return meta != null; }

    /** A copy of the meta; null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta == null ? new StubItemMeta() : meta.copy();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((StubItemMeta) itemMeta).copy();
        return true;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack c = (ItemStack) super.clone();
            c.meta = meta == null ? null : meta.copy();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
