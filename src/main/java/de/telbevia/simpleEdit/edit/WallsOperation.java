package de.telbevia.simpleEdit.edit;

import de.telbevia.simpleEdit.model.CuboidRegion;
import de.telbevia.simpleEdit.services.HistoryManager;
import de.telbevia.simpleEdit.tools.Mask;
import de.telbevia.simpleEdit.tools.Pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Setzt ein Pattern auf alle Wände der eigenen CuboidRegion.
 * Es werden nur Blöcke beeinflusst, die zu den Seitenflächen gehören.
 */
public class WallsOperation implements EditOperation {
    private final CuboidRegion region;
    private final Pattern pattern;
    private final Mask mask;
    private final long total;
    private long done = 0;
    private final Iterator<Block> it;

    private final List<HistoryManager.BlockSnapshot> before = new ArrayList<>();
    private final List<HistoryManager.BlockSnapshot> after = new ArrayList<>();

    /**
     * Erstellt eine neue WallsOperation.
     * @param region die Region, deren Wände gesetzt werden sollen
     * @param pattern das zu setzende Pattern
     * @param mask optionale Maske zur Einschränkung
     */
    public WallsOperation(CuboidRegion region, Pattern pattern, Mask mask) {
        this.region = region;
        this.pattern = pattern;
        this.mask = mask;
        // The whole volume is walked, interior included, so progress counts every block, not just
        // the walls.
        this.total = region.getVolume();
        this.it = region.iterator();
    }

    /**
     * Führt maximal maxSteps Blöcke aus und befüllt nur die Wand-Blöcke innerhalb der Region.
     * @param maxSteps maximale Anzahl zu verarbeitender Blöcke
     * @return tatsächlich verarbeitete Blockanzahl
     */
    @Override
    public int process(int maxSteps) {
        int c = 0;
        while (c < maxSteps && it.hasNext()) {
            Block b = it.next();

            int x = b.getX(), y = b.getY(), z = b.getZ();

            // Any block on an x or z boundary qualifies, so corner columns are handled once, like
            // any other wall block.
            boolean side =
                    x == region.getMinX() || x == region.getMaxX()
                    || z == region.getMinZ() || z == region.getMaxZ();

            if (side) {
                // Masked-out blocks get no snapshot, so the history holds only blocks actually
                // written.
                if (mask == null || mask.test(b)) {
                    before.add(HistoryManager.snap(b));
                    BlockData data = pattern.dataFor(x, y, z, b.getWorld());
                    // Set without physics updates.
                    b.setBlockData(data, false);
                    after.add(HistoryManager.snap(b));
                }
            }

            c++;
            done++;
        }
        return c;
    }

    @Override
    public boolean isFinished() {
        return done >= total;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public long getDone() {
        return done;
    }

    @Override
    public String describe() {
        return "walls";
    }

    /**
     * Snapshot vor dem Setzen der Wand-Blöcke.
     */
    @Override
    public List<HistoryManager.BlockSnapshot> getBefore() {
        return before;
    }

    /**
     * Snapshot nach dem Setzen der Wand-Blöcke.
     */
    @Override
    public List<HistoryManager.BlockSnapshot> getAfter() {
        return after;
    }
}
