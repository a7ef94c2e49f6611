/*
 * Wraps Vault's Economy service behind the plugin's EconomyProvider, so balance checks, payments,
 * formatting and the currency name all go to whichever economy plugin registered that service. A
 * provider can only be built through the factory, which returns null rather than an unusable
 * object, and the caller then has to choose another provider.
 */
package studio.norvoto.migratingmarkets.economy;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

import studio.norvoto.migratingmarkets.MigratingMarkets;

/**
 * Pays through the economy plugin that Vault serves.
 */
public class VaultEconomyProvider implements EconomyProvider {

    /**
     * Taken from the service registration once, when the provider is built; this instance keeps
     * using it for every call.
     */
    private final Economy economy;

    private VaultEconomyProvider(Economy economy) {
        this.economy = economy;
    }

    /**
     * Null when Vault is not installed or no economy service is registered.
     */
    public static VaultEconomyProvider tryCreate(MigratingMarkets plugin) {
        // The plugin check comes first, so the services manager is only asked when Vault itself is
        // present.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) return null;
        RegisteredServiceProvider<Economy> rsp =
                plugin.getServer().getServicesManager().getRegistration(Economy.class);
        return rsp == null ? null : new VaultEconomyProvider(rsp.getProvider());
    }

    @Override
    public boolean has(Player player, double amount) { return economy.has(player, amount); }

    @Override
    public boolean withdraw(Player player, double amount) {
        // Success is read from Vault's transaction response, so a refused withdrawal comes back as
        // false rather than as an exception.
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    @Override
    public boolean deposit(Player player, double amount) {
        return economy.depositPlayer(player, amount).transactionSuccess();
    }

    @Override
    public String format(double amount) { return economy.format(amount); }

    @Override
    public String currencyName() { return economy.currencyNamePlural(); }
}
