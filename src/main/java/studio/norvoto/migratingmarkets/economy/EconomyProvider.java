package studio.norvoto.migratingmarkets.economy;

import org.bukkit.entity.Player;

/**
 * Amounts are in the server currency; the three boolean calls report whether the action succeeded.
 */
public interface EconomyProvider {
    boolean has(Player player, double amount);
    boolean withdraw(Player player, double amount);
    boolean deposit(Player player, double amount);
    String format(double amount);
    String currencyName();
}
