// Stand-in for Bukkit's Villager.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends Mob {
    /**
     * Bukkit has one type per villager biome; this stub has only PLAINS.
     */
    public enum Type { PLAINS }

    private Type villagerType = Type.PLAINS;

    public Villager(Location location) { super(EntityType.VILLAGER, location); }

    public void setVillagerType(Type type) { this.villagerType = type; }
}
