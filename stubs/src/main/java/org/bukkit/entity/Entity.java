// Stand-in for Bukkit's Entity: an id, a place, a custom name and a few flags.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private Location location;
    private Component customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private boolean persistent;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    /**
     * Always succeeds here, while Bukkit's teleport returns false, for example, for an entity that
     * carries passengers.
     */
    public boolean teleport(Location to) { this.location = to; return true; }
    public void remove() { getWorld().getEntities().remove(this); }

    public Component customName() { return customName; }
    public void customName(Component name) { this.customName = name; }
    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    /** The plain custom name, or the type for an unnamed entity. */
    public String getName() { return customName == null ? type.name() : Server.plain(customName); }
}
