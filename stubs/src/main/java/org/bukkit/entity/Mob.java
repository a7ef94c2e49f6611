// Stand-in for Paper's Mob: a living entity with a pathfinder.
package org.bukkit.entity;

import com.destroystokyo.paper.entity.Pathfinder;

import org.bukkit.Location;

public class Mob extends LivingEntity {
    private final Pathfinder pathfinder = new Pathfinder(this);

    public Mob(EntityType type, Location location) { super(type, location); }

    public Pathfinder getPathfinder() { return pathfinder; }
}
