// Stand-in for a Bukkit world: flat ground at y 64, a list of entities and of dropped items.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public class World {
    public static final int GROUND_Y = 64;

    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    /**
     * Fixed at 64 for every column, unlike a real world, where the height follows the terrain.
     */
    public int getHighestBlockYAt(int x, int z) { return GROUND_Y; }
    public int getMinHeight() { return -64; }
    public List<Entity> getEntities() { return entities; }

    public void addEntity(Entity entity) { entities.add(entity); }

    /**
     * Only villagers and zombies spawn here; Bukkit spawns any spawnable type.
     */
    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = switch (type) {
            case VILLAGER -> new Villager(location);
            case ZOMBIE -> new Monster(type, location);
            default -> throw new IllegalArgumentException("The stand-in world can't spawn " + type);
        };
        entities.add(entity);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack stack) {
        Item item = new Item(location, stack);
        entities.add(item);
        return item;
    }

    void tickMobs() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity instanceof Mob mob) mob.getPathfinder().step();
        }
    }
}
