/*
 * Entry point that wires the plugin together on enable and saves caravan state on disable. It
 * loads config first, then picks an economy, then builds the data store and caravan manager, which
 * spawns caravans and starts their timers. It then registers four listeners and two commands that
 * all share those same manager, config, economy and bridge objects, and finally starts the update
 * checker. On disable, the caravan manager cancels its timers, despawns the villagers and saves
 * caravan data.
 */
package studio.norvoto.migratingmarkets;

import java.util.Objects;

import org.bukkit.plugin.java.JavaPlugin;

import studio.norvoto.migratingmarkets.caravan.CaravanManager;
import studio.norvoto.migratingmarkets.commands.CaravanAdminCommand;
import studio.norvoto.migratingmarkets.commands.MarketCommand;
import studio.norvoto.migratingmarkets.data.DataStore;
import studio.norvoto.migratingmarkets.economy.EconomyProvider;
import studio.norvoto.migratingmarkets.economy.EmeraldEconomyProvider;
import studio.norvoto.migratingmarkets.economy.VaultEconomyProvider;
import studio.norvoto.migratingmarkets.listeners.CaravanInteractListener;
import studio.norvoto.migratingmarkets.listeners.EscortListener;
import studio.norvoto.migratingmarkets.listeners.JoinListener;
import studio.norvoto.migratingmarkets.listeners.MarketGUIListener;
import studio.norvoto.migratingmarkets.luckyblock.LuckyBlockBridge;
import studio.norvoto.migratingmarkets.util.ConfigManager;

/**
 * MigratingMarkets — traveling caravan merchants with escort reputation.
 */
public class MigratingMarkets extends JavaPlugin {

    /**
     * Kept as a field because setupEconomy and the lucky-bridge log line read settings from it
     * after construction.
     */
    private ConfigManager configManager;
    private CaravanManager caravanManager;
    private UpdateChecker updateChecker;

    @Override
    public void onEnable() {
        // Config
        configManager = new ConfigManager(this);
        // Must run before setupEconomy and CaravanManager, since both read loaded settings such as
        // the economy provider name and the route definitions.
        configManager.load();

        // Economy
        EconomyProvider economy = setupEconomy();

        // Lucky-block bridge
        LuckyBlockBridge luckyBridge = new LuckyBlockBridge();

        // Caravan layer
        DataStore dataStore = new DataStore(this);
        caravanManager = new CaravanManager(this, configManager, dataStore);
        // Builds the caravans from routes, applies saved state, spawns the villagers and starts
        // the day and movement timers.
        caravanManager.initialize();

        // Listeners
        getServer().getPluginManager().registerEvents(new CaravanInteractListener(caravanManager, economy, luckyBridge), this);
        getServer().getPluginManager().registerEvents(new MarketGUIListener(caravanManager, configManager, economy, luckyBridge), this);
        getServer().getPluginManager().registerEvents(new EscortListener(caravanManager, configManager), this);
        getServer().getPluginManager().registerEvents(new JoinListener(this), this);

        // Commands
        MarketCommand marketCommand = new MarketCommand(caravanManager, configManager, economy, luckyBridge);
        // getCommand returns null when the command is not declared in plugin.yml, so a missing
        // entry makes enable fail here with a NullPointerException.
        Objects.requireNonNull(getCommand("market")).setExecutor(marketCommand);
        Objects.requireNonNull(getCommand("market")).setTabCompleter(marketCommand);

        CaravanAdminCommand adminCommand = new CaravanAdminCommand(caravanManager);
        Objects.requireNonNull(getCommand("caravanadmin")).setExecutor(adminCommand);
        Objects.requireNonNull(getCommand("caravanadmin")).setTabCompleter(adminCommand);

        if (luckyBridge.isAvailable()) {
            getLogger().info("Lucky-block bridge active — found '" + configManager.getLuckyPluginName() + "'.");
        }

        // Update checker
        updateChecker = new UpdateChecker(this);
        updateChecker.check();

        getLogger().info("MigratingMarkets enabled — "
                + caravanManager.getCaravans().size() + " caravan(s) loaded, "
                + "economy: " + economy.currencyName() + ". (Acme Workshop)");
    }

    /**
     * Vault is used only when the configured provider equals "vault" ignoring case and tryCreate
     * returns a provider; any other setting, or a failed Vault lookup, yields the emerald
     * provider.
     */
    private EconomyProvider setupEconomy() {
        if ("vault".equalsIgnoreCase(configManager.getEconomyProvider())) {
            VaultEconomyProvider vault = VaultEconomyProvider.tryCreate(this);
            if (vault != null) return vault;
            getLogger().warning("Vault economy not found, falling back to emeralds.");
        }
        return new EmeraldEconomyProvider();
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that runs before onEnable reached the CaravanManager
        // assignment.
        if (caravanManager != null) caravanManager.shutdown();
        getLogger().info("MigratingMarkets disabled — caravan state saved.");
    }

    /**
     * Null until onEnable has created the checker.
     */
    public UpdateChecker getUpdateChecker() { return updateChecker; }
}
