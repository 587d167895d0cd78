// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Shows a block; the display settings are only kept. */
public class StubBlockDisplay extends StubEntity implements BlockDisplay {
    private volatile BlockData block = Material.AIR.createBlockData();
    private volatile Transformation transformation =
            new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1), new Quaternionf());

    StubBlockDisplay(Location location) { super(EntityType.BLOCK_DISPLAY, location); }

    public BlockData getBlock() { return block.clone(); }

    @Override
    public void setBlock(BlockData data) { block = data.clone(); }

    @Override
    public Transformation getTransformation() { return transformation; }

    @Override
    public void setTransformation(Transformation t) { transformation = t; }

    /**
     * These brightness, interpolation, shadow, view-range and glow-colour setters do nothing in
     * this stub, whereas Paper stores each value on the display entity.
     */
    @Override
    public void setBrightness(Brightness brightness) {}

    @Override
    public void setInterpolationDelay(int ticks) {}

    @Override
    public void setInterpolationDuration(int ticks) {}

    @Override
    public void setShadowRadius(float radius) {}

    @Override
    public void setShadowStrength(float strength) {}

    @Override
    public void setViewRange(float range) {}

    @Override
    public void setGlowColorOverride(Color color) {}
}
