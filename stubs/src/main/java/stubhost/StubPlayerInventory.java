// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 36 slots, 0-8 being the hotbar, plus the held hotbar slot. */
public class StubPlayerInventory extends StubInventory implements PlayerInventory {
    private volatile int heldSlot;

    StubPlayerInventory(Player owner) { super(owner::getInventory, 36, null); }

    public int getHeldSlot() { return heldSlot; }

    public void setHeldSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Hotbar slot must be 0-8");
        }
        heldSlot = slot;
    }

    @Override
    public ItemStack getItemInMainHand() {
        ItemStack held = getItem(heldSlot);
        return held == null ? new ItemStack(Material.AIR, 0) : held;
    }

    /** Fills up matching plain stacks, then empty slots; returns what did not fit. */
    @Override
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = StubInventory.add(this, items[i]);
            if (rest > 0) {
                left.put(i, new ItemStack(items[i].getType(), rest));
            }
        }
        return left;
    }
}
