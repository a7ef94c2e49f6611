// Stand-in for Paper's mob pathfinder: walks the mob in a straight line toward its target, one step a tick.
package com.destroystokyo.paper.entity;

import org.bukkit.Location;
import org.bukkit.entity.Mob;

public class Pathfinder {
    /** Blocks walked per server tick at speed 1.0. */
    public static final double STEP = 0.2;

    private final Mob mob;
    private Location target;
    private double speed;

    public Pathfinder(Mob mob) { this.mob = mob; }

    public boolean moveTo(Location target, double speed) {
        this.target = target;
        this.speed = speed;
        // Always true here, while Paper's returns false when it finds no path.
        return true;
    }

    /** Called by the server each tick; the mob stops on reaching its target. */
    public void step() {
        if (target == null) return;
        Location at = mob.getLocation();
        double distance = Math.sqrt(at.distanceSquared(target));
        double step = STEP * speed;
        if (distance <= step) {
            mob.teleport(target);
            target = null;
            return;
        }
        double f = step / distance;
        mob.teleport(new Location(at.getWorld(), at.getX() + (target.getX() - at.getX()) * f,
                at.getY() + (target.getY() - at.getY()) * f, at.getZ() + (target.getZ() - at.getZ()) * f));
    }
}
