/*
 * Ties a Bukkit inventory to the caravan it shows, so the holder of an open inventory identifies
 * that caravan; the inventory is set after construction because createInventory needs the holder
 * first.
 */
package studio.norvoto.migratingmarkets.market;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import studio.norvoto.migratingmarkets.caravan.Caravan;

public class CaravanInventoryHolder implements InventoryHolder {

    private final Caravan caravan;
    private Inventory inventory;

    public CaravanInventoryHolder(Caravan caravan) {
        this.caravan = caravan;
    }

    public Caravan getCaravan() { return caravan; }

    public void setInventory(Inventory inventory) { this.inventory = inventory; }

    @Override
    public Inventory getInventory() { return inventory; }
}
