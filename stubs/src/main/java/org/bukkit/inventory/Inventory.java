// Stand-in for Bukkit's Inventory: numbered slots; adding stacks to 64 and reports what did not fit.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return slots.length; }
    public Component title() { return title; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    /**
     * The slot keeps the very stack passed in, so later changes to that object show in the slot;
     * Bukkit stores a copy instead.
     */
    public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }

    protected static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
    }

    /** Fills similar stacks first, then empty slots; returns, by argument index, what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int pass = 0; pass < 2 && left > 0; pass++) {
                for (int s = 0; s < slots.length && left > 0; s++) {
                    boolean fill = pass == 0 ? !isEmpty(slots[s]) && slots[s].isSimilar(items[i]) : isEmpty(slots[s]);
                    if (!fill) continue;
                    if (pass == 1) {
                        slots[s] = items[i].clone();
                        slots[s].setAmount(0);
                    }
                    // Every stack caps at 64 here, since ItemStack.getMaxStackSize is fixed;
                    // Bukkit also honours per-material and per-inventory limits.
                    int moved = Math.min(left, slots[s].getMaxStackSize() - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    left -= moved;
                }
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** Takes similar stacks away; returns, by argument index, what was not there to take. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int left = items[i].getAmount();
            for (int s = 0; s < slots.length && left > 0; s++) {
                if (isEmpty(slots[s]) || !slots[s].isSimilar(items[i])) continue;
                int taken = Math.min(left, slots[s].getAmount());
                slots[s].setAmount(slots[s].getAmount() - taken);
                if (slots[s].getAmount() == 0) slots[s] = null;
                left -= taken;
            }
            if (left > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int count = 0;
        for (ItemStack s : slots) if (!isEmpty(s) && s.isSimilar(item)) count += s.getAmount();
        return count >= amount;
    }
}
