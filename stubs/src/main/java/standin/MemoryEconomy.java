// Stand-in for a Vault economy plugin: balances kept in memory, each new account starts at 100 coins.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy {
    public static final double STARTING_BALANCE = 100.0;

    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), STARTING_BALANCE);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) { return getBalance(player) >= amount; }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player);
        // Vault's EconomyResponse also carries amount, balance and a response type; here only an
        // error message is passed, null on success.
        if (balance < amount) return new EconomyResponse("Insufficient funds");
        balances.put(player.getUniqueId(), balance - amount);
        return new EconomyResponse(null);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        double balance = getBalance(player) + amount;
        balances.put(player.getUniqueId(), balance);
        return new EconomyResponse(null);
    }

    @Override public String format(double amount) { return String.format("%.2f coins", amount); }
    @Override public String currencyNamePlural() { return "Coins"; }
}
