package de.telbevia.simpleEdit.edit;

import de.telbevia.simpleEdit.model.CuboidRegion;
import de.telbevia.simpleEdit.services.HistoryManager;
import de.telbevia.simpleEdit.tools.Pattern;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Moves the region by (dx, dy, dz) in two phases. First every source block is copied into memory.
 * Then each source that no copy lands on is overwritten with leavePattern and each copy is written
 * at the offset position.
 */
public class MoveOperation implements EditOperation {

    private final CuboidRegion region;
    private final int dx, dy, dz;
    private final Pattern leavePattern;
    private final long total;
    private long done = 0;
    /**
     * isFinished relies on this field rather than on done.
     */
    private int phase = 0; // 0 = alle speichern, 1 = leeren und in neue Position platzieren, 2 = fertig

    private final Iterator<Block> it;
    private final List<HistoryManager.BlockSnapshot> before = new ArrayList<>();
    private final List<HistoryManager.BlockSnapshot> after = new ArrayList<>();

    // Speichere alle Block-Daten im Speicher
    private final Map<Block, BlockData> storedBlocks = new HashMap<>();

    // Fortschritt beim Platzieren über mehrere Aufrufe hinweg
    private Iterator<Map.Entry<Block, BlockData>> placeIt;

    public MoveOperation(CuboidRegion region, int dx, int dy, int dz, Pattern leavePattern) {
        this.region = region;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.leavePattern = leavePattern;
        // A 100-block region reports 200 steps.
        this.total = region.getVolume() * 2; // Doppelt: speichern + leeren/platzieren
        this.it = region.iterator();
    }

    @Override
    public int process(int maxSteps) {
        int processed = 0;

        if (phase == 0) {
            // PHASE 1: Alle Blöcke speichern
            while (processed < maxSteps && it.hasNext()) {
                // Block data is cloned so the stored copy keeps the source state after the source
                // is overwritten in phase 1.
                Block sourceBlock = it.next();

                // Reale Daten kopieren und im Speicher ablegen
                storedBlocks.put(sourceBlock, sourceBlock.getBlockData().clone());

                // Snapshot für Undo
                before.add(HistoryManager.snap(sourceBlock));

                processed++;
                done++;
            }

            // Wechsel zur zweiten Phase wenn alles gespeichert ist
            if (!it.hasNext()) {
                // Switching only once the iterator is exhausted ensures every source is copied
                // before any block is placed.
                phase = 1;
            }
        }

        // Phase 1 can start in the same call if budget is left. An empty region passes straight
        // through to phase 2.
        if (phase == 1 && processed < maxSteps) {
            // PHASE 2: Quellbereich leeren und gespeicherte Blöcke in neue Positionen platzieren
            if (placeIt == null) {
                // The iterator is created once and kept in a field so placement resumes where the
                // previous call stopped. storedBlocks is not modified after phase 0, so the
                // iterator stays valid.
                placeIt = storedBlocks.entrySet().iterator();
            }
            // Placement follows HashMap order, not region order; every position is written once, so
            // the order does not change the result.
            while (processed < maxSteps && placeIt.hasNext()) {
                Map.Entry<Block, BlockData> entry = placeIt.next();

                Block originalBlock = entry.getKey();
                BlockData originalData = entry.getValue();

                // Quellbereich durch leavePattern ersetzen
                BlockData leaveData = leavePattern.dataFor(
                        originalBlock.getX(),
                        originalBlock.getY(),
                        originalBlock.getZ(),
                        originalBlock.getWorld()
                );
                // A source that is also a target gets its copy instead, whichever comes first.
                if (!region.contains(originalBlock.getX() - dx, originalBlock.getY() - dy, originalBlock.getZ() - dz)) {
                    originalBlock.setBlockData(leaveData, false);
                    after.add(HistoryManager.snap(originalBlock));
                }

                // Zielposition berechnen
                Block targetBlock = originalBlock.getWorld().getBlockAt(
                        originalBlock.getX() + dx,
                        originalBlock.getY() + dy,
                        originalBlock.getZ() + dz
                );

                // Block mit gespeicherten Daten in neue Position setzen
                before.add(HistoryManager.snap(targetBlock)); // not written yet: state before the move
                targetBlock.setBlockData(originalData, false);

                // Snapshots für Undo
                after.add(HistoryManager.snap(targetBlock));

                processed++;
                done++;
            }

            // Phase abgeschlossen, sobald alle Blöcke platziert sind
            if (!placeIt.hasNext()) {
                // before holds sources and targets, after holds targets and cleared sources.
                phase = 2;
            }
        }

        return processed;
    }

    @Override
    public boolean isFinished() {
        return phase >= 2;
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
        return "move " + region.getVolume() + " blocks";
    }

    @Override
    public List<HistoryManager.BlockSnapshot> getBefore() {
        return before;
    }

    @Override
    public List<HistoryManager.BlockSnapshot> getAfter() {
        return after;
    }
}
