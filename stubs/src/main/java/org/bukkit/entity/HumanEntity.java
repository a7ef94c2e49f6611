// Stand-in for Bukkit's HumanEntity: a 36-slot inventory and the window that is open.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private Inventory openInventory;

    public HumanEntity(EntityType type, Location location) { super(type, location); }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    public void openInventory(Inventory window) { this.openInventory = window; }

    /** The window last opened, or null. */
    public Inventory getOpenInventory() { return openInventory; }
}
