// Stand-in for Bukkit's Material: AIR and the materials that the plugin and its config.yml name.
package org.bukkit;

public enum Material {
    AIR, EMERALD, GRAY_STAINED_GLASS_PANE, SPONGE, GOLD_BLOCK,
    IRON_INGOT, IRON_SWORD, IRON_PICKAXE, DIAMOND_SWORD,
    BREAD, APPLE, GOLDEN_APPLE, WHEAT_SEEDS
}
