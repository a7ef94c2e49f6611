// Stand-in for Bukkit's Monster: any hostile mob (the stand-in world spawns zombies).
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends Mob {
    public Monster(EntityType type, Location location) { super(type, location); }
}
