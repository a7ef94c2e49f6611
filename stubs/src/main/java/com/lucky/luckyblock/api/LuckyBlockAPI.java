// Stand-in for the LuckyBlock plugin's API: marked lucky-block stacks, there only while "LuckyBlock" is installed.
package com.lucky.luckyblock.api;

import java.util.List;

import net.kyori.adventure.text.Component;

import com.lucky.luckyblock.LuckyBlockRarity;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class LuckyBlockAPI {
    private static final LuckyBlockAPI INSTANCE = new LuckyBlockAPI();
    private static final Component MARK = Component.text("Lucky Block");

    private LuckyBlockAPI() {
    }

    public static LuckyBlockAPI getOrNull() {
        return Bukkit.getPluginManager().getPlugin("LuckyBlock") != null ? INSTANCE : null;
    }

    /** A sponge named "Lucky Block" whose lore names the rarity. */
    public ItemStack buildLuckyBlockItem(LuckyBlockRarity rarity, int amount) {
        ItemStack stack = new ItemStack(Material.SPONGE, amount);
        ItemMeta meta = stack.getItemMeta();
        meta.displayName(MARK);
        meta.lore(List.of(Component.text("Rarity: " + rarity.name())));
        stack.setItemMeta(meta);
        return stack;
    }

    public boolean isLuckyBlockItem(ItemStack stack) {
        return stack.getType() == Material.SPONGE && MARK.equals(stack.getItemMeta().displayName());
    }
}
