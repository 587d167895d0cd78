package de.telbevia.simpleEdit.edit;

import de.telbevia.simpleEdit.model.CuboidRegion;
import de.telbevia.simpleEdit.services.HistoryManager;
import de.telbevia.simpleEdit.tools.Pattern;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/**
 * Fills a cuboid region block by block, choosing one of two patterns per block with a probability
 * that depends on position and gradient type. Progress carries across process calls through the
 * shared iterator.
 */
public class GradientOperation implements EditOperation {

    public enum GradientType {
        LINEAR,     // Lineare Verbindung in X-Richtung
        HEIGHT,     // Vertikale Y-Richtung
        RADIAL,     // Radial vom Zentrum
        NOISE,      // Noise-basiert
        DIAGONAL,   // Diagonal (XYZ kombiniert)
        SPHERICAL   // Sphärische Verläufe von Zentrum nach außen
    }

    private final CuboidRegion region;
    private final GradientType type;
    private final Pattern pattern1;
    private final Pattern pattern2;
    private final long total;
    private long done = 0;

    private final Iterator<Block> it;
    private final List<HistoryManager.BlockSnapshot> before = new ArrayList<>();
    private final List<HistoryManager.BlockSnapshot> after = new ArrayList<>();

    private final Random random = new Random();

    // Cache für Berechnungen
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    /**
     * Integer midpoints truncate toward zero: min 0, max 9 gives 4, and min -9, max 0 gives -4. So
     * a center can sit half a block off toward either side.
     */
    private final int centerX, centerY, centerZ;

    public GradientOperation(CuboidRegion region, GradientType type, Pattern pattern1, Pattern pattern2) {
        this.region = region;
        this.type = type;
        this.pattern1 = pattern1;
        this.pattern2 = pattern2;
        this.total = region.getVolume();
        this.it = region.iterator();
        this.minX = region.getMinX();
        this.minY = region.getMinY();
        this.minZ = region.getMinZ();
        this.maxX = region.getMaxX();
        this.maxY = region.getMaxY();
        this.maxZ = region.getMaxZ();
        this.centerX = (minX + maxX) / 2;
        this.centerY = (minY + maxY) / 2;
        this.centerZ = (minZ + maxZ) / 2;
    }

    @Override
    public int process(int maxSteps) {
        int c = 0;
        while (c < maxSteps && it.hasNext()) {
            Block b = it.next();

            // 1. Blend-Faktor berechnen (0.0 = pattern1, 1.0 = pattern2)
            double blendFactor = calculateBlend(b.getX(), b.getY(), b.getZ());

            // 2. Pattern wählen
            Pattern chosenPattern = blendFactor < 0.5 ? pattern1 : pattern2;

            // Probabilistische Mischung (überschreibt die Wahl per Schwellenwert)
            if (random.nextDouble() < blendFactor) {
                // blendFactor acts as the chance of pattern2. At 0.3 about 30% of blocks take
                // pattern2, at 0 none do and at 1 all do.
                chosenPattern = pattern2;
            } else {
                chosenPattern = pattern1;
            }

            // 3. Block verarbeiten
            before.add(HistoryManager.snap(b));

            BlockData data = chosenPattern.dataFor(b.getX(), b.getY(), b.getZ(), b.getWorld());
            // false skips physics updates while the gradient is written. The before and after
            // snapshots around this call stay index-aligned.
            b.setBlockData(data, false);

            after.add(HistoryManager.snap(b));

            // done counts visited blocks, and isFinished compares it with the region volume.
            done++;
            c++;
        }
        return c;
    }

    /**
     * Berechnet den Blend-Faktor basierend auf Typ und Position
     * @return Wert zwischen 0.0 (reines pattern1) und 1.0 (reines pattern2)
     */
    private double calculateBlend(int x, int y, int z) {
        // Every result is clamped to [0, 1]. A region only one block thick along a used axis
        // divides 0 by 0. The NaN passes the clamp and fails every comparison, so such blocks
        // always get pattern1. DIAGONAL leaves such an axis out instead.
        return switch (type) {
            // LINEAR ignores z: with minX 0 and maxX 10, x = 3 gives 0.3 across the whole slab.
            case LINEAR -> calculateLinearBlend(x, z);
            case HEIGHT -> calculateHeightBlend(y);
            case RADIAL -> calculateRadialBlend(x, z);
            case NOISE -> calculateNoiseBlend(x, y, z);
            case DIAGONAL -> calculateDiagonalBlend(x, y, z);
            case SPHERICAL -> calculateSphericalBlend(x, y, z);
        };
    }

    private double calculateLinearBlend(int x, int z) {
        // Lineare Verbindung in X-Richtung
        double progression = (double) (x - minX) / (maxX - minX);
        return Math.max(0.0, Math.min(1.0, progression));
    }

    private double calculateHeightBlend(int y) {
        // Vertikale Y-Richtung
        double progression = (double) (y - minY) / (maxY - minY);
        return Math.max(0.0, Math.min(1.0, progression));
    }

    private double calculateRadialBlend(int x, int z) {
        // Radial vom Zentrum nach außen
        double distanceFromCenter = Math.sqrt(
                Math.pow(x - centerX, 2) + Math.pow(z - centerZ, 2)
        );

        // Maximaler Radius für Normalisierung
        double maxRadius = Math.sqrt(
                Math.pow(maxX - centerX, 2) + Math.pow(maxZ - centerZ, 2)
        );

        double progression = distanceFromCenter / maxRadius;
        // The clamp catches blocks farther out than maxRadius, which happens when the center was
        // truncated toward the max side, as with min -9, max 0.
        return Math.max(0.0, Math.min(1.0, progression));
    }

    private double calculateNoiseBlend(int x, int y, int z) {
        // Einfacher Noise-Algorithmus
        double noise = generateNoise(x * 0.1, y * 0.1, z * 0.1);
        // generateNoise returns values in [-0.5, 0.5], so the result stays within [0.25, 0.75] and
        // neither pattern is ever certain.
        return Math.max(0.0, Math.min(1.0, (noise + 1.0) / 2.0)); // Normalisiere von [-1,1] zu [0,1]
    }

    private double calculateDiagonalBlend(int x, int y, int z) {
        // Diagonal über alle drei Achsen
        double progressionX = (double) (x - minX) / Math.max(1, maxX - minX);
        double progressionY = (double) (y - minY) / Math.max(1, maxY - minY);
        double progressionZ = (double) (z - minZ) / Math.max(1, maxZ - minZ);

        // Kombiniere die Richtungen, in denen die Region mehr als einen Block dick ist
        int axes = (maxX > minX ? 1 : 0) + (maxY > minY ? 1 : 0) + (maxZ > minZ ? 1 : 0);
        double combined = (progressionX + progressionY + progressionZ) / Math.max(1, axes);
        return Math.max(0.0, Math.min(1.0, combined));
    }

    private double calculateSphericalBlend(int x, int y, int z) {
        // Sphärische Verläufe von Zentrum nach außen
        double distanceFromCenter = Math.sqrt(
                Math.pow(x - centerX, 2) +
                        Math.pow(y - centerY, 2) +
                        Math.pow(z - centerZ, 2)
        );

        // Maximale Distanz für Normalisierung
        double maxDistance = Math.sqrt(
                Math.pow(maxX - centerX, 2) +
                        Math.pow(maxY - centerY, 2) +
                        Math.pow(maxZ - centerZ, 2)
        );

        double progression = distanceFromCenter / maxDistance;
        // Normalising by the center-to-max-corner distance puts the max corner at exactly 1.0.
        return Math.max(0.0, Math.min(1.0, progression));
    }

    /**
     * Einfacher 3D-Noise-Generator
     */
    private double generateNoise(double x, double y, double z) {
        // Einfacher Wert-Noise-Algorithmus
        int X = (int)Math.floor(x) & 255;
        int Y = (int)Math.floor(y) & 255;
        int Z = (int)Math.floor(z) & 255;

        x -= Math.floor(x);
        y -= Math.floor(y);
        z -= Math.floor(z);

        // Hash basierend auf Koordinaten
        int hash = (X + Y * 57 + Z * 997) & 255;

        // Pseudo-Random basierend auf Hash
        return Math.sin(hash * 0.1) * 0.5;
    }

    /**
     * Fade-Funktion für glattere Übergänge
     */
    private double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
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
        return "gradient " + type.name().toLowerCase();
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
