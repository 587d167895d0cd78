/*
 * Handles the generate command (alias gen). It requires a player sender, parses an optional block
 * pattern (default stone), takes the player's complete selection as a cuboid and picks a generator
 * from the first argument. Each generator derives centers, radii or heights from the cuboid
 * bounds. It then either builds a shaped region (sphere, cylinder, pyramid) to fill with the
 * pattern, or wraps the whole cuboid in a Pattern whose dataFor chooses, block by block, between
 * the pattern, air or fixed materials. Every generator ends the same way: a FillOperation starts
 * through AsyncOperationManager under the player's UUID, a start sound plays and a success message
 * is sent.
 */
package de.telbevia.simpleEdit.commands;

import de.telbevia.simpleEdit.edit.FillOperation;
import de.telbevia.simpleEdit.model.CuboidRegion;
import de.telbevia.simpleEdit.model.CylinderRegion;
import de.telbevia.simpleEdit.model.PyramidRegion;
import de.telbevia.simpleEdit.model.Selection;
import de.telbevia.simpleEdit.model.SphereRegion;
import de.telbevia.simpleEdit.services.AsyncOperationManager;
import de.telbevia.simpleEdit.services.SelectionManager;
import de.telbevia.simpleEdit.tools.NaturalPattern;
import de.telbevia.simpleEdit.tools.NoisePattern;
import de.telbevia.simpleEdit.tools.Pattern;
import de.telbevia.simpleEdit.tools.SinglePattern;
import de.telbevia.simpleEdit.util.Msg;
import de.telbevia.simpleEdit.util.PatternParser;
import de.telbevia.simpleEdit.util.SoundManager;
import de.telbevia.simpleEdit.util.Tab;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CmdGenerate extends Command{

    /**
     * Looked up by player UUID in execute to get that player's current selection.
     */
    private final SelectionManager selections;
    /**
     * Every generator hands its FillOperation here, keyed by the player's UUID, so the fill runs
     * through the shared async operation service rather than inside execute.
     */
    private final AsyncOperationManager operations;

    /**
     * Registers the primary name generate with the single alias gen and attaches the permission
     * node, description and usage string to the Bukkit Command.
     */
    public CmdGenerate(SelectionManager selections, AsyncOperationManager operations) {
        super("generate");
        setAliases(List.of("gen"));
        setPermission("simpleedit.generate");
        setDescription("Generates structures using mathematical functions");
        setUsage("/generate <expression> [pattern]");
        this.selections = selections;
        this.operations = operations;
    }

    // /generate sphere stone
    // /generate cylinder cobblestone
    // /generate pyramid sandstone
    // /generate cave
    // /generate mountain natural:stone

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // The pattern-matching instanceof binds p for the rest of the method, and later steps need
        // a UUID and sounds that only a Player provides.
        if (!(sender instanceof Player p)) {
            Msg.error(sender, "Only players can use this command");
            return true;
        }

        // With no type argument there is nothing to dispatch on, so the full usage help is shown
        // instead.
        if (args.length < 1) {
            sendUsage(p);
            return true;
        }

        // Lower-casing makes type names case-insensitive, so SPHERE and Sphere both reach the
        // sphere case.
        String type = args[0].toLowerCase();

        // Pattern parsen (optional)
        Pattern pattern = args.length >= 2
                ? PatternParser.parse(args[1])
                : new SinglePattern(Material.STONE);

        // Only a parse of args[1] can yield null here, because the default SinglePattern is never
        // null. The pattern is checked before the selection, so a bad pattern is reported even
        // when the selection is incomplete.
        if (pattern == null) {
            SoundManager.playError(p);
            Msg.error(p, "Invalid pattern: " + args[1]);
            return true;
        }

        // Selektion holen
        Selection sel = selections.get(p.getUniqueId());
        // Both corners must be set before toCuboid can give meaningful bounds. Every generator
        // below reads min and max coordinates from that cuboid.
        if (!sel.isComplete()) {
            SoundManager.playError(p);
            Msg.error(p, "Incomplete selection. Use //wand or //pos1 / //pos2");
            return true;
        }

        // The selection becomes a cuboid once, and each generator uses its min and max bounds as
        // the box it shapes or fills.
        CuboidRegion region = sel.toCuboid();

        // Generator ausführen
        switch (type) {
            // Several cases accept two spellings, for example hsphere and hollow_sphere, or cave
            // and caves. The cave and forest generators take no pattern, so any pattern argument
            // is parsed and validated but then ignored for them.
            case "sphere" -> generateSphere(p, region, pattern);
            case "hollow_sphere", "hsphere" -> generateHollowSphere(p, region, pattern);
            case "cylinder" -> generateCylinder(p, region, pattern);
            case "hollow_cylinder", "hcylinder" -> generateHollowCylinder(p, region, pattern);
            case "cone" -> generateCone(p, region, pattern);
            case "pyramid" -> generatePyramid(p, region, pattern);
            case "torus" -> generateTorus(p, region, pattern);
            case "cave", "caves" -> generateCaves(p, region);
            case "mountain" -> generateMountain(p, region, pattern);
            case "mountain_range", "mountains" -> generateMountainRange(p, region, pattern);
            case "volcano" -> generateVolcano(p, region, pattern);
            case "island" -> generateIsland(p, region, pattern);
            case "islands" -> generateIslands(p, region, pattern);
            case "forest" -> generateForest(p, region);
            case "ore_veins", "ores" -> generateOreVeins(p, region, pattern);
            case "maze" -> generateMaze(p, region, pattern);
            case "temple" -> generateTemple(p, region, pattern);
            case "ruins" -> generateRuins(p, region, pattern);
            // An unknown type gives an error sound, an error message and the categorized list of
            // type names, but starts no operation.
            default -> {
                SoundManager.playError(p);
                Msg.error(p, "Unknown expression: " + type);
                sendAvailableTypes(p);
            }
        }

        // Every path, including the error paths, returns true once it has sent its own message.
        return true;
    }

    // ===== Shape Generators =====

    private void generateSphere(Player p, CuboidRegion region, Pattern pattern) {
        // Integer division truncates toward zero, so for negative coordinates the center rounds
        // toward zero. For example, minX -7 and maxX 0 give -7 / 2 = -3.
        int centerX = (region.getMinX() + region.getMaxX()) / 2;
        int centerY = (region.getMinY() + region.getMaxY()) / 2;
        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;
        // The radius is half the smallest span, measured as max minus min rather than as a block
        // count. A selection from 0..10 in X, 0..6 in Y and 0..8 in Z gives spans 10, 6 and 8, so
        // the radius is 6 / 2 = 3 around the center (5, 3, 4). A selection one block thick on any
        // axis gives radius 0.
        int radius = Math.min(
                Math.min(
                        region.getMaxX() - region.getMinX(),
                        region.getMaxY() - region.getMinY()
                ),
                region.getMaxZ() - region.getMinZ()
        ) / 2;

        // The final false selects a solid sphere. The hollow variant below passes true and is
        // otherwise identical.
        SphereRegion sphereRegion = new SphereRegion(
                region.getWorld(),
                centerX, centerY, centerZ,
                radius,
                false
        );

        // The sphere region, not the whole cuboid, is the area being filled, so blocks in the
        // selection outside the sphere are not part of this operation.
        FillOperation op = new FillOperation(sphereRegion, pattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating sphere with radius " + radius);
    }

    private void generateHollowSphere(Player p, CuboidRegion region, Pattern pattern) {
        // Center and radius are derived exactly as in generateSphere, so the hollow shell fits the
        // same inscribed sphere.
        int centerX = (region.getMinX() + region.getMaxX()) / 2;
        int centerY = (region.getMinY() + region.getMaxY()) / 2;
        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;
        int radius = Math.min(
                Math.min(
                        region.getMaxX() - region.getMinX(),
                        region.getMaxY() - region.getMinY()
                ),
                region.getMaxZ() - region.getMinZ()
        ) / 2;

        SphereRegion sphereRegion = new SphereRegion(
                region.getWorld(),
                centerX, centerY, centerZ,
                radius,
                true
        );

        FillOperation op = new FillOperation(sphereRegion, pattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating hollow sphere with radius " + radius);
    }

    private void generateCylinder(Player p, CuboidRegion region, Pattern pattern) {
        int centerX = (region.getMinX() + region.getMaxX()) / 2;
        // The cylinder stands on the selection floor rather than being centered vertically.
        int baseY = region.getMinY();
        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;
        // Only the X and Z spans limit the radius, because the height comes separately from the Y
        // span.
        int radius = Math.min(
                region.getMaxX() - region.getMinX(),
                region.getMaxZ() - region.getMinZ()
        ) / 2;
        // Unlike the radius, the height counts blocks inclusively. For Y from 64 to 70 that is 7
        // layers.
        int height = region.getMaxY() - region.getMinY() + 1;

        CylinderRegion cylinderRegion = new CylinderRegion(
                region.getWorld(),
                centerX, baseY, centerZ,
                radius,
                height,
                false
        );

        FillOperation op = new FillOperation(cylinderRegion, pattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating cylinder (R:" + radius + " H:" + height + ")");
    }

    private void generateHollowCylinder(Player p, CuboidRegion region, Pattern pattern) {
        int centerX = (region.getMinX() + region.getMaxX()) / 2;
        int baseY = region.getMinY();
        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;
        int radius = Math.min(
                region.getMaxX() - region.getMinX(),
                region.getMaxZ() - region.getMinZ()
        ) / 2;
        int height = region.getMaxY() - region.getMinY() + 1;

        CylinderRegion cylinderRegion = new CylinderRegion(
                region.getWorld(),
                centerX, baseY, centerZ,
                radius,
                height,
                true
        );

        FillOperation op = new FillOperation(cylinderRegion, pattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating hollow cylinder (R:" + radius + " H:" + height + ")");
    }

    private void generateCone(Player p, CuboidRegion region, Pattern pattern) {
        int centerX = (region.getMinX() + region.getMaxX()) / 2;
        int baseY = region.getMinY();
        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;
        // Radius and height match the cylinder's, but the cone is not given its own region. The
        // whole cuboid is filled with a per-block pattern that decides the shape.
        int radius = Math.min(
                region.getMaxX() - region.getMinX(),
                region.getMaxZ() - region.getMinZ()
        ) / 2;
        int height = region.getMaxY() - region.getMinY() + 1;

        // Cone ist wie ein gewöhnlicher Zylinder, aber Radius nimmt mit Höhe ab
        FillOperation op = new FillOperation(
                region,
                new Pattern() {
                    @Override
                    public org.bukkit.block.data.BlockData dataFor(int x, int y, int z, World world) {
                        // Horizontal distance from the vertical axis through the center. The Y
                        // offset plays no part in it.
                        double dx = x - centerX;
                        double dz = z - centerZ;
                        double distFromCenter = Math.sqrt(dx * dx + dz * dz);

                        // The ratio is 0 at the floor and reaches (height - 1) / height at the top
                        // layer, so the tip keeps a radius of radius / height rather than
                        // shrinking to zero.
                        double heightRatio = (double) (y - baseY) / height;
                        // The radius shrinks linearly with height. With radius 4 and height 8, a
                        // block 4 layers up gets a ratio of 0.5 and an allowed radius of 2.
                        double maxRadiusAtHeight = radius * (1 - heightRatio);

                        // Only blocks inside the circle allowed at this height take the caller's
                        // pattern, evaluated at the same coordinates.
                        if (distFromCenter <= maxRadiusAtHeight) {
                            return pattern.dataFor(x, y, z, world);
                        }
                        // Any other block in the cuboid gets air from this pattern.
                        return Material.AIR.createBlockData();
                    }
                },
                null
        );

        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating cone (R:" + radius + " H:" + height + ")");
    }

    private void generatePyramid(Player p, CuboidRegion region, Pattern pattern) {
        // Like the cylinder and cone, the pyramid uses the horizontal center and the selection
        // floor as its base.
        int centerX = (region.getMinX() + region.getMaxX()) / 2;
        int baseY = region.getMinY();
        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;

        // The size is half the smallest of the three spans, so a tall but narrow selection gives a
        // small pyramid.
        int size = Math.min(
                Math.min(
                        region.getMaxX() - region.getMinX(),
                        region.getMaxY() - region.getMinY()
                ),
                region.getMaxZ() - region.getMinZ()
        ) / 2;

        PyramidRegion pyramidRegion = new PyramidRegion(
                region.getWorld(),
                centerX, baseY, centerZ,
                size,
                false
        );

        FillOperation op = new FillOperation(pyramidRegion, pattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating pyramid (size: " + size + ")");
    }

    private void generateTorus(Player p, CuboidRegion region, Pattern pattern) {
        // The torus lies flat in the horizontal plane through the vertical center of the
        // selection.
        int centerX = (region.getMinX() + region.getMaxX()) / 2;
        int centerY = (region.getMinY() + region.getMaxY()) / 2;
        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;

        // Torus parameters
        int majorRadius = Math.min(
                region.getMaxX() - region.getMinX(),
                region.getMaxZ() - region.getMinZ()
        ) / 4;
        // The tube radius is a quarter of the Y span, while the ring radius is a quarter of the
        // smaller horizontal span. Spans of 20 in X and Z and 8 in Y give a ring radius of 5 and a
        // tube radius of 2.
        int minorRadius = (region.getMaxY() - region.getMinY()) / 4;

        FillOperation op = new FillOperation(
                region,
                new Pattern() {
                    @Override
                    public org.bukkit.block.data.BlockData dataFor(int x, int y, int z, World world) {
                        double dx = x - centerX;
                        double dy = y - centerY;
                        double dz = z - centerZ;

                        double distXZ = Math.sqrt(dx * dx + dz * dz);
                        // This is the distance from the block to the nearest point of the ring
                        // circle. It is taken in the plane formed by the vertical axis and the
                        // horizontal direction toward the block.
                        double distFromTorus = Math.sqrt(
                                (distXZ - majorRadius) * (distXZ - majorRadius) +
                                        dy * dy
                        );

                        // Blocks within the tube radius of the ring take the pattern. Everything
                        // else in the cuboid, including the hole in the middle, gets air.
                        if (distFromTorus <= minorRadius) {
                            return pattern.dataFor(x, y, z, world);
                        }
                        return Material.AIR.createBlockData();
                    }
                },
                null
        );

        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating torus (R:" + majorRadius + " r:" + minorRadius + ")");
    }

    // ===== Natural Terrain Generators =====

    private void generateCaves(Player p, CuboidRegion region) {
        // The cave generator ignores the parsed pattern and fills the cuboid with the cave noise
        // pattern built from these fixed arguments.
        Pattern cavePattern = NoisePattern.caves(0.05, 0.3);
        FillOperation op = new FillOperation(region, cavePattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating cave system");
    }

    private void generateMountain(Player p, CuboidRegion region, Pattern pattern) {
        // A SinglePattern, including the stone default, is replaced by natural terrain noise. Any
        // other pattern, such as a natural: pattern, is used unchanged over the whole cuboid.
        Pattern mountainPattern = pattern instanceof SinglePattern
                ? NoisePattern.naturalTerrain(0.02)
                : pattern;

        FillOperation op = new FillOperation(region, mountainPattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating mountain");
    }

    private void generateMountainRange(Player p, CuboidRegion region, Pattern pattern) {
        // Diagonal ridge along region midline
        int minX = region.getMinX(), maxX = region.getMaxX();
        int minY = region.getMinY(), maxY = region.getMaxY();
        int minZ = region.getMinZ(), maxZ = region.getMaxZ();

        int centerX = (minX + maxX) / 2;
        int centerZ = (minZ + maxZ) / 2;
        // The longer horizontal span sets the ridge width. Clamping to at least 1 keeps baseRadius
        // from being zero in the division below.
        double axisLen = Math.max(1, Math.max(maxX - minX, maxZ - minZ));
        double baseRadius = Math.max(1.0, axisLen / 2.0);

        // The same SinglePattern substitution as in generateMountain applies, with a different
        // noise argument.
        Pattern ridgePattern = pattern instanceof SinglePattern
                ? NoisePattern.naturalTerrain(0.03)
                : pattern;

        FillOperation op = new FillOperation(region, new Pattern() {
            @Override
            public org.bukkit.block.data.BlockData dataFor(int x, int y, int z, World world) {
                // distance to the diagonal axis dz = -dx -> abs(dx + dz) / sqrt(2)
                double dx = x - centerX;
                double dz = z - centerZ;
                // The ridge axis is the line dx + dz = 0 through the center, a diagonal across the
                // selection. The absolute value of dx + dz divided by the square root of 2 is the
                // perpendicular distance to that line.
                double distFromAxis = Math.abs(dx + dz) / Math.sqrt(2.0);

                // higher near the axis
                double heightRatio = 1.0 - (distFromAxis / baseRadius);

                // At a distance of baseRadius or more from the axis the ratio is zero or negative,
                // so no terrain is placed there.
                if (heightRatio <= 0) return Material.AIR.createBlockData();

                // Calculate maximum height at this position
                int ground = minY + (int) (heightRatio * (maxY - minY) * 0.8);

                // The surface height falls linearly away from the axis, and even on the axis it
                // reaches only 80 percent of the Y span. Take X and Z from 0 to 20 and Y from 0 to
                // 50: the center is (10, 10) and baseRadius is 10. On the axis the ground is 40.
                // At (15, 15) the distance is about 7.07, the ratio about 0.293 and the ground
                // (int) 11.7 = 11.
                if (y <= ground) {
                    // Use ridgePattern rather than single-material pattern
                    return ridgePattern.dataFor(x, y, z, world);
                }

                return Material.AIR.createBlockData();
            }
        }, null);

        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating mountain range");
    }

    private void generateVolcano(Player p, CuboidRegion region, Pattern pattern) {
        int minX = region.getMinX(), maxX = region.getMaxX();
        int minY = region.getMinY(), maxY = region.getMaxY();
        int minZ = region.getMinZ(), maxZ = region.getMaxZ();

        int centerX = (minX + maxX) / 2;
        int centerZ = (minZ + maxZ) / 2;
        int baseY = minY;

        // radius bezogen auf horizontale Ausdehnung
        int radius = Math.max(1, Math.min(maxX - minX, maxZ - minZ) / 2);
        // Here the height is max minus min, not a block count, so the ratio below reaches exactly
        // 1 at maxY. The clamp to 1 prevents division by zero in a one-layer selection.
        int height = Math.max(1, maxY - minY);
        // The crater radius is a third of the base radius but at least 1. A radius of 12 gives a
        // crater radius of 4, a lava core radius of 3.0 and an obsidian rim radius of 4.8.
        int craterRadius = Math.max(1, radius / 3);

        FillOperation op = new FillOperation(region, new Pattern() {
            @Override
            public org.bukkit.block.data.BlockData dataFor(int x, int y, int z, World world) {
                double dx = x - centerX;
                double dz = z - centerZ;
                double dist = Math.sqrt(dx * dx + dz * dz);

                // The ratio runs from 0 at the floor to 1 at maxY.
                double heightRatio = (double) (y - baseY) / height;
                // The slope narrows only to a quarter of the base radius at the top instead of to
                // a point, which leaves a flat summit for the crater. With radius 12 the summit
                // radius is 3.
                double maxRadiusAtHeight = radius * (1 - heightRatio * 0.75);

                if (dist > maxRadiusAtHeight) return Material.AIR.createBlockData();

                // This is the radius of the lava core. Lava and crater checks apply only near the
                // top.
                double peakRadius = radius * 0.25;

                // Because the height equals maxY minus minY, this covers the top three layers,
                // maxY - 2 through maxY.
                boolean isTop = y >= baseY + height - 2;

                // Crater: if top slice and within craterRadius, outside the lava core -> air
                if (isTop && dist < craterRadius && dist >= peakRadius) return Material.AIR.createBlockData();

                // Lava in the core
                if (y >= baseY + height - 2 && dist < peakRadius) return Material.LAVA.createBlockData();

                // Obsidian arround the crater rim
                if (y >= baseY + height - 3 && dist < radius * 0.4) return Material.OBSIDIAN.createBlockData();

                // The order of the checks above matters. The crater ring is cut to air first, then
                // the core becomes lava, then the remaining blocks within radius * 0.4 in the top
                // four layers become obsidian. Everything else inside the cone takes the caller's
                // pattern.
                return pattern.dataFor(x, y, z, world);
            }
        }, null);

        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating volcano");
    }

    private void generateIsland(Player p, CuboidRegion region, Pattern pattern) {
        int minX = region.getMinX(), maxX = region.getMaxX();
        int minY = region.getMinY(), maxY = region.getMaxY();
        int minZ = region.getMinZ(), maxZ = region.getMaxZ();

        int centerX = (minX + maxX) / 2;
        int centerY = (minY + maxY) / 2;
        int centerZ = (minZ + maxZ) / 2;

        // Sphere inscribed in the smallest extent of the region
        double radius = Math.max(2.0, Math.min(maxX - minX, Math.min(maxY - minY, maxZ - minZ)) / 2.0);

        // The island is a full sphere around the center of the selection. The radius, a double, is
        // half the smallest span but at least 2.0, so it need not be a whole number.
        FillOperation op = new FillOperation(region, new Pattern() {
            @Override
            public org.bukkit.block.data.BlockData dataFor(int x, int y, int z, World world) {
                double dx = x - centerX;
                double dy = y - centerY;
                double dz = z - centerZ;
                // This is the three-dimensional distance from the center, so the sphere's bottom
                // half is filled as well as its top.
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

                if (dist <= radius) {
                    // Is inside sphere
                    double radial = dist / radius; // 0..1

                    // The sphere is built in shells by relative distance. With radius 10, a block
                    // at distance 9 (0.9) is sand, one at distance 8 (0.8) is stone, and one at
                    // distance 5 takes the pattern. The outer 15 percent is sand and the next 15
                    // percent stone, whatever pattern was given.
                    if (radial > 0.85) return Material.SAND.createBlockData();
                    if (radial > 0.7) return Material.STONE.createBlockData();
                    return pattern.dataFor(x, y, z, world);
                }

                return Material.AIR.createBlockData();
            }
        }, null);

        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating floating island");
    }

    private void generateForest(Player p, CuboidRegion region) {
        // The forest generator ignores the parsed pattern and fills the cuboid with the forest
        // pattern from NaturalPattern.
        Pattern forestPattern = NaturalPattern.forest();
        FillOperation op = new FillOperation(region, forestPattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating forest");
    }

    private void generateOreVeins(Player p, CuboidRegion region, Pattern pattern) {
        // A SinglePattern, including the stone default, is replaced by scattered diamond ore
        // noise. A multi-block or otherwise non-single pattern is used as given.
        Pattern orePattern = pattern instanceof SinglePattern
                ? NoisePattern.scatteredOres(Material.DIAMOND_ORE, 0.03, 0.05)
                : pattern;

        FillOperation op = new FillOperation(region, orePattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating ore veins");
    }

    private void generateIslands(Player p, CuboidRegion region, Pattern pattern) {
        // This always uses the terrain noise pattern, so the pattern argument given to islands has
        // no effect.
        Pattern islandPattern = NoisePattern.terrain(0.04, 0.6);
        FillOperation op = new FillOperation(region, islandPattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating floating islands");
    }

    // ===== Structure Generators =====

    private void generateMaze(Player p, CuboidRegion region, Pattern pattern) {
        // Noise-basierte Maze-ähnliche Struktur
        Pattern mazePattern = new NoisePattern(
                pattern,
                new SinglePattern(Material.AIR),
                0.3, 1.0, 0.2
        );

        // Maze and ruins both mix the caller's pattern with air through NoisePattern. They differ
        // only in the three numeric arguments passed to it.
        FillOperation op = new FillOperation(region, mazePattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating maze");
    }

    private void generateTemple(Player p, CuboidRegion region, Pattern pattern) {
        // Pyramidenförmige Struktur mit Boden
        FillOperation op = new FillOperation(
                region,
                new Pattern() {
                    @Override
                    public org.bukkit.block.data.BlockData dataFor(int x, int y, int z, World world) {
                        // The center is recomputed for every block from the captured region, so no
                        // state is kept between dataFor calls.
                        int centerX = (region.getMinX() + region.getMaxX()) / 2;
                        int centerZ = (region.getMinZ() + region.getMaxZ()) / 2;

                        int dx = Math.abs(x - centerX);
                        int dz = Math.abs(z - centerZ);
                        // The layer index counts up from the selection floor, starting at 0.
                        int layer = y - region.getMinY();

                        // Pyramide + Hohlraum
                        int maxDist = Math.max(dx, dz);
                        // Only the X span sets the width, and the half-width shrinks by one block
                        // every two layers. With an X span of 20, layer 0 has half-width 10 and
                        // layer 4 has half-width 8. Once the half-width goes negative, every block
                        // at that layer is air.
                        int halfWidth = (region.getMaxX() - region.getMinX()) / 2 - layer / 2;
                        // Chebyshev distance, the larger of dx and dz, makes each layer a square
                        // ring around the center.
                        if (maxDist <= halfWidth) {
                            // Hohlraum innen: more than two blocks inside the outer face
                            if (halfWidth - maxDist > 2 && layer > 0 && layer < region.getMaxY() - region.getMinY()) {
                                return Material.AIR.createBlockData();
                            }
                            // Walls are the outer three rings of each layer, and the floor layer
                            // and the layer at the selection's top Y are solid. At layer 4 with
                            // half-width 8, distance 5 leaves 3 > 2 and is hollow, while distance
                            // 6 leaves 2 and becomes wall.
                            return pattern.dataFor(x, y, z, world);
                        }
                        return Material.AIR.createBlockData();
                    }
                },
                null
        );

        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating temple");
    }

    private void generateRuins(Player p, CuboidRegion region, Pattern pattern) {
        // Zerstörungs-Muster: Noise-basiert
        Pattern ruinPattern = new NoisePattern(
                pattern,
                new SinglePattern(Material.AIR),
                0.15, 1.0, -0.3
        );

        // The ruins pattern uses a lower first value and a negative third argument compared with
        // the maze, with the same pattern and air inputs.
        FillOperation op = new FillOperation(region, ruinPattern, null);
        operations.start(p.getUniqueId(), op);
        SoundManager.playOperationStart(p);
        Msg.success(p, "Generating ruins");
    }

    // ===== Helper Methods =====

    private void sendUsage(Player p) {
        // The usage text shows only a sample of types. sendAvailableTypes gives the full list.
        Msg.info(p, "<gold><bold>Generate commands:</bold></gold>");
        Msg.send(p, "  <yellow>/generate <type> [pattern]</yellow>");
        Msg.send(p, "");
        Msg.info(p, "<green>Examples:</green>");
        Msg.send(p, "  <white>/generate sphere stone</white> <gray>- Sphere");
        Msg.send(p, "  <white>/generate cylinder cobblestone</white> <gray>- Cylinder");
        Msg.send(p, "  <white>/generate pyramid sandstone</white> <gray>- Pyramid");
        Msg.send(p, "  <white>/generate cave</white> <gray>- Cave system");
        Msg.send(p, "  <white>/generate mountain natural:stone</white> <gray>- Mountain");
        Msg.send(p, "  <white>/generate volcano</white> <gray>- Volcano");
        Msg.send(p, "  <white>/generate island</white> <gray>- Floating island");
        Msg.send(p, "  <white>/generate mountain_range</white> <gray>- Mountain range");
        Msg.send(p, "");
        Msg.info(p, "Use <yellow>//pos1</yellow> and <yellow>//pos2</yellow> to define a region");
    }

    private void sendAvailableTypes(Player p) {
        // The names listed here match the first-argument suggestions in tabComplete. Aliases such
        // as caves, ores and hollow_sphere are accepted by execute but are not shown.
        Msg.info(p, "<yellow>Available types:</yellow>");
        Msg.send(p, "  <white>Shapes:</white> sphere, hsphere, cylinder, hcylinder, cone, pyramid, torus");
        Msg.send(p, "  <white>Terrain:</white> cave, mountain, mountain_range, volcano, island, islands, forest");
        Msg.send(p, "  <white>Structures:</white> maze, temple, ruins, ore_veins");
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // The first argument completes against the type names, filtered by the text typed so far.
        if (args.length == 1) {
            return Tab.filter(args[0],
                    "sphere", "hsphere", "cylinder", "hcylinder", "cone", "pyramid", "torus",
                    "cave", "mountain", "mountain_range", "volcano", "island", "islands", "forest",
                    "maze", "temple", "ruins", "ore_veins");
        }
        // The second argument offers a fixed set of pattern strings as suggestions. Any other
        // pattern is still accepted and parsed by PatternParser in execute.
        if (args.length == 2) {
            return Tab.filter(args[1],
                    "stone", "cobblestone", "sandstone", "quartz_block",
                    "natural:stone", "natural:dirt", "diamond_ore", "gold_ore");
        }
        // There is no third argument, so nothing is suggested beyond the second.
        return List.of();
    }
}
