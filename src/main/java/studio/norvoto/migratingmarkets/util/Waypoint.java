package studio.norvoto.migratingmarkets.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

/**
 * One fixed pitch inside a {@link ConfigManager.RouteDefinition}. The
 * configured y is kept as a fallback; {@link #toLocation()} places the
 * point on top of the highest block when one is found above the world's
 * minimum height.
 */
public class Waypoint {
    private final String worldName;
    private final double x;
    private final double configuredY;
    private final double z;
    private final String name;

    public Waypoint(String worldName, double x, double y, double z, String name) {
        this.worldName = worldName;
        this.x = x;
        this.configuredY = y;
        this.z = z;
        this.name = name;
    }

    /**
     * Returns null when the named world is not loaded.
     */
    public Location toLocation() {
        World world = Bukkit.getWorld(worldName);
        if (world == null) return null;
        // Floor rather than a cast so negative coordinates pick the correct block, e.g. -0.5
        // becomes -1, not 0.
        int blockX = (int) Math.floor(x);
        int blockZ = (int) Math.floor(z);
        int groundY = world.getHighestBlockYAt(blockX, blockZ);
        // A height at or below the world minimum means no block was found, so the configured y is
        // used instead of the ground.
        double resolvedY = groundY > world.getMinHeight() ? groundY + 1.0 : configuredY;
        // Stands on top of the highest block, one above its y, keeping the exact configured x and
        // z.
        return new Location(world, x, resolvedY, z);
    }

    public String getName() { return name; }
    public String getWorldName() { return worldName; }
}
