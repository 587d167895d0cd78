package de.telbevia.simpleEdit.edit;

import de.telbevia.simpleEdit.model.CuboidRegion;
import de.telbevia.simpleEdit.services.HistoryManager;
import de.telbevia.simpleEdit.tools.Mask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Glättet Oberflächen, indem für jeden Block das dominante Material der
 * 3x3x3-Nachbarschaft bestimmt wird. Das Ergebnis wird in mehreren
 * {@link #iterations} angewandt.
 * <p>
 * Die Operation arbeitet innerhalb einer {@link CuboidRegion}.
 * </p>
 */
public class SmoothOperation implements EditOperation {
    private final CuboidRegion region;
    private final int iterations;
    private final Mask mask;

    private final long total;
    private long done = 0;
    private int currentIteration = 0;
    private Iterator<Block> currentIterator;

    private final List<HistoryManager.BlockSnapshot> before = new ArrayList<>();
    private final List<HistoryManager.BlockSnapshot> after = new ArrayList<>();

    /**
     * Lokale Korrekturliste der Änderungen in der aktuellen Iteration.
     */
    private final Map<String, Material> pendingChanges = new HashMap<>();

    /**
     * Erstellt eine neue SmoothOperation.
     * @param region die Region, die geglättet werden soll
     * @param iterations Anzahl der Glättungsdurchläufe
     * @param mask optionale Maske, um nur bestimmte Blöcke zu berücksichtigen
     */
    public SmoothOperation(CuboidRegion region, int iterations, Mask mask) {
        this.region = region;
        this.iterations = iterations;
        this.mask = mask;
        // Counts every block of every pass, including masked-out ones; e.g. a 10x10x10 region with
        // 3 iterations gives 3000. With 0 iterations the total is 0 and the operation is finished
        // at once.
        this.total = region.getVolume() * iterations;
        this.currentIterator = region.iterator();
    }

    /**
     * Führt maximal maxSteps Blöcke der aktuellen Iteration aus.
     * <p>
     * Sobald die aktuelle Iteration abgeschlossen ist, werden die ermittelten
     * Änderungen auf die Welt angewendet und die nächste Iteration gestartet.
     * </p>
     * @param maxSteps maximale Anzahl zu verarbeitender Blöcke
     * @return tatsächlich verarbeitete Blockanzahl
     */
    @Override
    public int process(int maxSteps) {
        int processed = 0;

        // The pass-ending branch below applies the changes and restarts the iterator without
        // counting a step, so one call may end a pass and carry straight on into the next.
        while (processed < maxSteps && currentIteration < iterations) {
            if (currentIterator.hasNext()) {
                Block block = currentIterator.next();

                // Blocks outside the mask still count as done, so progress stays aligned with
                // total.
                if (mask != null && !mask.test(block)) {
                    done++;
                    processed++;
                    continue;
                }

                // Neighbours are read from the world, which holds only the previous pass's
                // results, because this pass's changes wait in pendingChanges until the pass ends.
                // Writing them at once would let blocks already smoothed in this pass skew their
                // neighbours.
                Material dominantMaterial = findDominantMaterial(block.getX(), block.getY(), block.getZ());

                // Vormerken, falls das dominante Material vom aktuellen
                // abweicht.
                if (dominantMaterial != block.getType()) {
                    // Coordinates are packed as "x,y,z" and split again in applyPendingChanges.
                    // Negative values survive because parseInt accepts a leading minus. Each block
                    // is visited once per pass, so a key is written at most once per pass.
                    String key = block.getX() + "," + block.getY() + "," + block.getZ();
                    pendingChanges.put(key, dominantMaterial);
                }

                done++;
                processed++;
            } else {
                // Iteration abgeschlossen, Änderungen anwenden und nächste
                // Iteration vorbereiten.
                applyPendingChanges();
                currentIteration++;

                if (currentIteration < iterations) {
                    // Blöcke neu scannen für die neue Iteration.
                    currentIterator = region.iterator();
                    // Cleared only when another pass follows.
                    pendingChanges.clear();
                }
            }
        }

        return processed;
    }

    /**
     * Wendet alle vorgemerkten Änderungen aus der aktuellen Iteration auf die Welt an. Speichert BlockSnapshots für Undo.
     */
    private void applyPendingChanges() {
        for (Map.Entry<String, Material> entry : pendingChanges.entrySet()) {
            String[] coords = entry.getKey().split(",");
            int x = Integer.parseInt(coords[0]);
            int y = Integer.parseInt(coords[1]);
            int z = Integer.parseInt(coords[2]);

            Block block = region.getWorld().getBlockAt(x, y, z);
            // A block changed in several passes is snapshotted once per pass. The before and after
            // lists grow in step and keep pass order.
            before.add(HistoryManager.snap(block));

            block.setType(entry.getValue());
            after.add(HistoryManager.snap(block));
        }
    }

    /**
     * Findet das am häufigsten vorkommende Material in der 3x3x3-Nachbarschaft des Blocks.
     * @param x Block-X-Koordinate
     * @param y Block-Y-Koordinate
     * @param z Block-Z-Koordinate
     * @return das dominante Material oder STONE als Standard
     */
    private Material findDominantMaterial(int x, int y, int z) {
        // The sample includes the block itself, 27 cells in all, and reaches one block beyond the
        // region at its edges. On a tie the block keeps its own material; among other tied
        // materials the entry met first in the map's iteration order wins.
        Map<Material, Integer> materialCounts = new HashMap<>();

        // 3x3x3-Nachbarschaft abtasten.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    Material mat = region.getWorld()
                            .getBlockAt(x + dx, y + dy, z + dz)
                            .getType();
                    materialCounts.merge(mat, 1, Integer::sum);
                }
            }
        }

        // Material mit der höchsten Häufigkeit zurückgeben.
        Material own = region.getWorld().getBlockAt(x, y, z).getType();
        return materialCounts.entrySet().stream()
                .max(Map.Entry.<Material, Integer>comparingByValue().thenComparing(e -> e.getKey() == own))
                .map(Map.Entry::getKey)
                .orElse(Material.STONE);
    }

    /**
     * Gibt zurück, ob alle Iterationen und Blöcke verarbeitet wurden.
     * @return true, wenn die Operation abgeschlossen ist
     */
    @Override
    public boolean isFinished() {
        // done reaches total before the last pass is written, so the pass count decides.
        return currentIteration >= iterations;
    }

    /**
     * Gesamtanzahl der Blöcke über alle Iterationen hinweg.
     * @return Gesamtanzahl der zu verarbeitenden Blöcke
     */
    @Override
    public long getTotal() {
        return total;
    }

    /**
     * Anzahl der bereits verarbeiteten Blöcke.
     * @return Anzahl der bearbeiteten Blöcke
     */
    @Override
    public long getDone() {
        return done;
    }

    /**
     * Erzeugt eine Beschreibung der Smooth-Operation.
     * @return Text wie "Smooth (n iterations)"
     */
    @Override
    public String describe() {
        return "Smooth (" + iterations + " iterations)";
    }

    /**
     * Snapshot aller veränderten Blöcke vor der Glättung.
     */
    @Override
    public List<HistoryManager.BlockSnapshot> getBefore() {
        return before;
    }

    /**
     * Snapshot aller veränderten Blöcke nach der Glättung.
     */
    @Override
    public List<HistoryManager.BlockSnapshot> getAfter() {
        return after;
    }
}
