package studio.norvoto.migratingmarkets.economy;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Money is emerald items in the player's inventory, in whole emeralds; amounts are rounded up.
 */
public class EmeraldEconomyProvider implements EconomyProvider {

    /**
     * Rounds up so a fractional price is never undercharged: 6.12 becomes 7 emeralds. Zero or
     * negative amounts give 0.
     */
    private static int emeralds(double amount) {
        return (int) Math.ceil(amount);
    }

    @Override
    public boolean has(Player player, double amount) {
        return player.getInventory().containsAtLeast(new ItemStack(Material.EMERALD), emeralds(amount));
    }

    @Override
    public boolean withdraw(Player player, double amount) {
        // Takes nothing when the player is short.
        if (!has(player, amount)) return false;
        int n = emeralds(amount);
        // A zero amount passes the has check and takes nothing.
        if (n > 0) player.getInventory().removeItem(new ItemStack(Material.EMERALD, n));
        return true;
    }

    @Override
    public boolean deposit(Player player, double amount) {
        int n = emeralds(amount);
        if (n <= 0) return true;
        // Emeralds that do not fit are dropped at the player's feet.
        player.getInventory().addItem(new ItemStack(Material.EMERALD, n)).values()
                .forEach(s -> player.getWorld().dropItemNaturally(player.getLocation(), s));
        // Always succeeds, because whatever does not fit goes to the ground.
        return true;
    }

    @Override
    public String format(double amount) {
        int n = emeralds(amount);
        // Singular only for exactly 1; 0 reads "0 emeralds".
        return n + (n == 1 ? " emerald" : " emeralds");
    }

    @Override
    public String currencyName() { return "Emeralds"; }
}
