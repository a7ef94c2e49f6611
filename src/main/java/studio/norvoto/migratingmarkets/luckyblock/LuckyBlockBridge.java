/*
 * Wraps the LuckyBlock plugin behind a presence check made once at construction, so callers get
 * null or false instead of reaching LuckyBlockHook when the plugin is absent. give builds one
 * stack through buildItem, adds it to the player's inventory and drops any overflow at the
 * player's feet. dispatchGiveCommand is a separate path that fills a command template and runs it
 * from the console.
 */
package studio.norvoto.migratingmarkets.luckyblock;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LuckyBlockBridge {

    /**
     * Fixed at construction, so a plugin loaded or removed later is not noticed.
     */
    private final boolean available;

    public LuckyBlockBridge() {
        this.available = Bukkit.getPluginManager().getPlugin("LuckyBlock") != null;
    }

    public boolean isAvailable() { return available; }

    public ItemStack buildItem(String rarity, int amount) {
        // Checked first so LuckyBlockHook is only called when the plugin was found.
        if (!available) return null;
        return LuckyBlockHook.buildItem(rarity, amount);
    }

    public boolean give(Player player, String rarity, int amount) {
        ItemStack item = buildItem(rarity, amount);
        if (item == null) return false;

        // addItem returns the parts that did not fit; dropping them at the player's location keeps
        // a full inventory from losing the item.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        leftover.values().forEach(i ->
                player.getWorld().dropItemNaturally(player.getLocation(), i));
        return true;
    }

    public boolean isLuckyBlockItem(ItemStack stack) {
        if (!available) return false;
        return LuckyBlockHook.isLuckyBlockItem(stack);
    }

    /**
     * Runs as console, so the template gets console permissions; the player name is substituted
     * verbatim. Returns false when the server knows no such command.
     */
    public boolean dispatchGiveCommand(Player player, String commandTemplate, int amount) {
        String command = commandTemplate
                .replace("%player%", player.getName())
                .replace("%amount%", String.valueOf(amount));
        return Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
    }
}
