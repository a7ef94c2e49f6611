// Stand-in for Bukkit's InventoryClickEvent: a click on one raw slot of an open window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Unlike Bukkit's, it lacks the view, current item, slot type and inventory action.
 */
public class InventoryClickEvent extends Event implements Cancellable {
    private final Inventory inventory;
    private final int rawSlot;
    private final HumanEntity whoClicked;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, int rawSlot, HumanEntity whoClicked, ClickType click) {
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.whoClicked = whoClicked;
        this.click = click;
    }

    public Inventory getInventory() { return inventory; }
    public int getRawSlot() { return rawSlot; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    public ClickType getClick() { return click; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
}
