// Stand-in for Bukkit's PlayerInventory: 36 slots, the main hand is slot 0.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {

    public PlayerInventory(HumanEntity owner) { super(owner, 36, null); }

    /** The live stack in hand; an empty hand is AIR with amount 0. */
    public ItemStack getItemInMainHand() {
        // Always slot 0 in this stub, unlike Bukkit, which uses the player's held slot.
        if (isEmpty(getItem(0))) setItem(0, new ItemStack(Material.AIR, 0));
        return getItem(0);
    }
}
