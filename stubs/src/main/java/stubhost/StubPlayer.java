// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** The one person at the console; messages to it are printed as "[chat] text". */
public class StubPlayer extends StubEntity implements Player {
    private final StubServer server;
    private final String name;
    private final StubPlayerInventory inventory = new StubPlayerInventory(this);
    private volatile boolean online = true;
    private volatile Inventory open;

    StubPlayer(StubServer server, String name, Location location) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public boolean isOnline() { return online; }

    void setOnline(boolean online) { this.online = online; }

    @Override
    public void sendMessage(String message) { server.output().println(("[chat] " + message).replace("\n", "\n[chat] ")); }

    @Override
    public void sendMessage(Component message) { sendMessage(PlainTextComponentSerializer.plainText().serialize(message)); }

    /** The console player is an operator, so it holds every permission. */
    @Override
    public boolean hasPermission(String name) { return true; }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {}

    @Override
    public void playSound(Location at, Sound sound, SoundCategory category, float volume, float pitch) {}

    @Override
    public StubPlayerInventory getInventory() { return inventory; }

    public Inventory getOpenInventory() { return open; }

    /** Opening closes what was open before (with its close event). */
    @Override
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        open = inv;
        return new InventoryView() {};
    }

    @Override
    public void closeInventory() {
        Inventory was = open;
        if (was != null) {
            open = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, was));
        }
    }

    @Override
    public boolean performCommand(String command) { return server.dispatch(this, command); }

    /** First non-air block on the line of sight from the eyes, within maxDistance. */
    @Override
    public Block getTargetBlockExact(int maxDistance) {
        Location l = getLocation();
        double yaw = Math.toRadians(l.getYaw()), pitch = Math.toRadians(l.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        double ex = l.getX(), ey = l.getY() + 1.62, ez = l.getZ();
        for (double d = 0; d <= maxDistance; d += 0.02) {
            Block b = l.getWorld().getBlockAt((int) Math.floor(ex + dx * d), (int) Math.floor(ey + dy * d),
                    (int) Math.floor(ez + dz * d));
            if (!b.getType().isAir()) {
                return b;
            }
        }
        return null;
    }
}
