package de.telbevia.simpleEdit.services;

import de.telbevia.simpleEdit.model.Schematic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Vector3f;

/**
 * Service for managing schematic previews using BlockDisplays
 */
public class SchematicPreview {
    
    public static class PreviewSession {
        private final Player player;
        private final Schematic schematic;
        private final Location origin;
        private final List<BlockDisplay> displays;
        private float rotation = 0;
        private boolean mirrored = false;
        private Vector offset = new Vector(0, 0, 0);
        private final long created;
        // Raised by cleanup, so spawns of a generation queued before it are dropped.
        private volatile int generation = 0;
        
        public PreviewSession(Player player, Schematic schematic, Location origin) {
            this.player = player;
            this.schematic = schematic;
            this.origin = origin.clone();
            this.displays = new ArrayList<>();
            this.created = System.currentTimeMillis();
        }
        
        public Player getPlayer() { return player; }
        public Schematic getSchematic() { return schematic; }
        public Location getOrigin() { return origin; }
        public List<BlockDisplay> getDisplays() { return displays; }
        public float getRotation() { return rotation; }
        public boolean isMirrored() { return mirrored; }
        public Vector getOffset() { return offset; }
        public long getCreated() { return created; }
        
        public void setRotation(float rotation) { this.rotation = rotation; }
        public void setMirrored(boolean mirrored) { this.mirrored = mirrored; }
        public void setOffset(Vector offset) { this.offset = offset.clone(); }
        
        /**
         * Removes only displays that are still alive, then empties the list; the session stays
         * usable for regeneration, and displays of earlier generations still queued never spawn.
         */
        public void cleanup() {
            synchronized (displays) {
                generation++;
                displays.forEach(display -> {
                    if (!display.isDead()) {
                        display.remove();
                    }
                });
                displays.clear();
            }
        }
    }
    
    private final Map<UUID, PreviewSession> activePreviews = new ConcurrentHashMap<>();
    private final int maxDisplaysPerPreview;
    private final double maxPreviewDistance;
    private final int batchSize;
    private final int batchDelay;
    private final boolean glowEffect;
    private final float displayScale;
    private final Plugin plugin;
    
    public SchematicPreview(Plugin plugin) {
        this.plugin = plugin;
        FileConfiguration config = plugin.getConfig();
        this.maxDisplaysPerPreview = config.getInt("preview.max-blocks", 20000);
        this.maxPreviewDistance = config.getDouble("preview.max-distance", 200);
        this.batchSize = config.getInt("preview.batch-size", 50);
        this.batchDelay = config.getInt("preview.batch-delay", 50);
        this.glowEffect = config.getBoolean("preview.glow-effect", true);
        this.displayScale = (float) config.getDouble("preview.transparency", 0.98);
        
        // Cleanup task
        if (config.getBoolean("preview.auto-cleanup", true)) {
            long cleanupInterval = config.getLong("preview.cleanup-interval", 300000);
            long maxAge = config.getLong("preview.max-age", 1800000);
            startCleanupTask(cleanupInterval, maxAge);
        }
    }
    
    public boolean hasActivePreview(Player player) {
        return activePreviews.containsKey(player.getUniqueId());
    }
    
    public PreviewSession getActivePreview(Player player) {
        return activePreviews.get(player.getUniqueId());
    }
    
    /**
     * The old preview is cleared before the checks, so a rejected request still leaves the player
     * without one. Location.distance throws if the target is in another world. Returns true once
     * generation is queued, before any display exists.
     */
    public boolean createPreview(Player player, Schematic schematic, Location targetLocation) {
        // Clear existing preview
        clearPreview(player);
        
        // Check distance limit
        if (player.getLocation().distance(targetLocation) > maxPreviewDistance) {
            return false;
        }
        
        // Check block count limit
        int totalBlocks = countNonAirBlocks(schematic);
        // Counted with the same air rule as generateDisplays, so the limit matches the number of
        // displays spawned.
        if (totalBlocks > maxDisplaysPerPreview) {
            return false;
        }
        
        // Create new session
        PreviewSession session = new PreviewSession(player, schematic, targetLocation);
        activePreviews.put(player.getUniqueId(), session);
        
        // Start async display generation
        int generation = session.generation;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            generateDisplays(session, generation);
        });
        
        return true;
    }
    
    /**
     * Runs off the main thread; only the spawns are queued onto it with runTask, since entities
     * must be spawned on the server thread. Positions come from the session state at the time of
     * the call. generation is the session's generation when it was queued; once a cleanup raises
     * it, queuing stops and queued spawns are skipped.
     */
    private void generateDisplays(PreviewSession session, int generation) {
        Schematic schematic = session.getSchematic();
        Location origin = session.getOrigin();
        
        // Spawn a display for every non-air block
        int count = 0;
        for (Map.Entry<Schematic.RelativePosition, BlockData> entry : schematic.getAllBlocks().entrySet()) {
            Schematic.RelativePosition pos = entry.getKey();
            BlockData blockData = entry.getValue();
            
            if (session.generation != generation) break;
            if (blockData.getMaterial() == Material.AIR) continue;
            
            // Transform position based on rotation and mirroring
            Vector transformedPos = transformPosition(new Vector(pos.getX(), pos.getY(), pos.getZ()), session);
            Location blockLoc = origin.clone().add(transformedPos);
            
            // Spawn BlockDisplay in batches to avoid hitches
            Bukkit.getScheduler().runTask(plugin, () -> {
                // A cleared or regenerated session gets no displays from an earlier generation.
                if (session.generation != generation) return;
                BlockDisplay display = origin.getWorld().spawn(blockLoc, BlockDisplay.class);
                display.setBlock(blockData);
                
                // Configure display
                Transformation transform = display.getTransformation();
                // The transparency setting is applied as the display scale; 0.98 draws each block
                // slightly smaller than a full block.
                Vector3f scale = new Vector3f(displayScale, displayScale, displayScale);
                Transformation newTransform = new Transformation(
                    transform.getTranslation(),
                    transform.getLeftRotation(),
                    scale,
                    transform.getRightRotation()
                );
                display.setTransformation(newTransform);
                
                if (glowEffect) {
                    display.setGlowing(true);
                    // Full block and sky light keep the preview visible in the dark.
                    display.setBrightness(new Display.Brightness(15, 15));
                }
                
                // The list is filled by main-thread tasks and emptied by cleanup; both lock on the
                // list itself. A load clears the old preview from another thread, so a cleanup that
                // came in while this display spawned removes it here.
                synchronized (session.getDisplays()) {
                    if (session.generation != generation) {
                        display.remove();
                        return;
                    }
                    session.getDisplays().add(display);
                }
            });
            
            count++;
            // batch-size must be above zero or the modulo throws. With the defaults, 20,000 blocks
            // give 400 pauses of 50 ms, about 20 seconds of queuing.
            if (count % batchSize == 0) {
                // Small delay between batches to avoid server hitches
                try {
                    Thread.sleep(batchDelay);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops queuing; spawns already queued still
                    // run.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }
    
    private int countNonAirBlocks(Schematic schematic) {
        int count = 0;
        for (BlockData blockData : schematic.getAllBlocks().values()) {
            if (blockData.getMaterial() != Material.AIR) {
                count++;
            }
        }
        return count;
    }
    
    /**
     * The offset is added before mirroring and rotation, so it is mirrored and rotated along with
     * the blocks. Rotation is about the Y axis through origin: at 90 degrees, (1,0,0) becomes
     * (0,0,1). Results are not rounded, so angles that are not multiples of 90 give fractional
     * positions.
     */
    private Vector transformPosition(Vector original, PreviewSession session) {
        Vector result = original.clone();
        
        // Apply offset first
        result.add(session.getOffset());
        
        // Apply mirroring
        if (session.isMirrored()) {
            result.setX(-result.getX());
        }
        
        // Apply rotation
        if (session.getRotation() != 0) {
            double radians = Math.toRadians(session.getRotation());
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            
            double newX = result.getX() * cos - result.getZ() * sin;
            double newZ = result.getX() * sin + result.getZ() * cos;
            
            result.setX(newX);
            result.setZ(newZ);
        }
        
        return result;
    }
    
    public void clearPreview(Player player) {
        PreviewSession session = activePreviews.remove(player.getUniqueId());
        if (session != null) {
            session.cleanup();
        }
    }
    
    public void clearAllPreviews() {
        List<PreviewSession> sessions = new ArrayList<>(activePreviews.values());
        // The map is emptied before displays are removed, so lookups during cleanup find no
        // session.
        activePreviews.clear();
        sessions.forEach(PreviewSession::cleanup);
    }
    
    public boolean rotatePreview(Player player, float degrees) {
        PreviewSession session = activePreviews.get(player.getUniqueId());
        if (session == null) return false;
        
        // Clear and regenerate with new rotation
        session.cleanup();
        // The modulo keeps the sign: 270 plus 180 gives 90, while -90 stays -90.
        session.setRotation((session.getRotation() + degrees) % 360);
        
        int generation = session.generation;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            generateDisplays(session, generation);
        });
        
        return true;
    }
    
    public boolean mirrorPreview(Player player) {
        PreviewSession session = activePreviews.get(player.getUniqueId());
        if (session == null) return false;
        
        // Clear and regenerate with new mirroring
        session.cleanup();
        session.setMirrored(!session.isMirrored());
        
        int generation = session.generation;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            generateDisplays(session, generation);
        });
        
        return true;
    }
    
    public boolean movePreview(Player player, Vector offset) {
        PreviewSession session = activePreviews.get(player.getUniqueId());
        if (session == null) return false;
        
        // Clear and regenerate with new offset
        session.cleanup();
        // add changes the current offset in place, then setOffset stores a copy, so offsets
        // accumulate across moves.
        session.setOffset(session.getOffset().add(offset));
        
        int generation = session.generation;
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            generateDisplays(session, generation);
        });
        
        return true;
    }
    
    public Set<UUID> getActivePreviewPlayers() {
        return new HashSet<>(activePreviews.keySet());
    }
    
    public void cleanupOldPreviews(long maxAge) {
        long now = System.currentTimeMillis();
        activePreviews.entrySet().removeIf(entry -> {
            PreviewSession session = entry.getValue();
            // Age counts from creation; rotating, mirroring or moving does not reset it.
            if (now - session.getCreated() > maxAge) {
                session.cleanup();
                return true;
            }
            return false;
        });
    }
    
    private void startCleanupTask(long interval, long maxAge) {
        // Intervals are in milliseconds, and dividing by 50 gives ticks. The default 300,000 ms
        // runs every 6,000 ticks (five minutes) and drops previews older than 1,800,000 ms (thirty
        // minutes).
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            cleanupOldPreviews(maxAge);
        }, interval / 50, interval / 50); // Convert ms to ticks
    }
    
    // Configuration getters
    public int getMaxDisplaysPerPreview() { return maxDisplaysPerPreview; }
    public double getMaxPreviewDistance() { return maxPreviewDistance; }
}
