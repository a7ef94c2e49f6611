/*
 * Saves caravan progress to caravan-state.yml and later copies it back onto freshly built caravans
 * matched by id. Each caravan is stored under caravans.<id> with its waypoint index, state name,
 * days at the current stop, per-item price multiplier and stock keyed by list position, and
 * reputation keyed by player UUID. Restoring overwrites or adds to the live objects, so applyTo is
 * meant to run on caravans whose inventories are already built in the same order as when saved.
 */
package studio.norvoto.migratingmarkets.data;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import studio.norvoto.migratingmarkets.caravan.Caravan;
import studio.norvoto.migratingmarkets.market.MarketItem;

/** Persists and restores caravan state to {@code caravan-state.yml} in the plugin's data folder. */
public class DataStore {

    private final JavaPlugin plugin;
    private final File file;

    public DataStore(JavaPlugin plugin) {
        this.plugin = plugin;
        // The path is fixed when the store is built; the file itself is created only on the first
        // save.
        this.file = new File(plugin.getDataFolder(), "caravan-state.yml");
    }

    /** Writes every caravan's state, per-item prices and stock, and reputation to disk. */
    public void save(List<Caravan> caravans) {
        // A fresh configuration each time means the file holds exactly the caravans passed in, and
        // entries for caravans left out are dropped on the next save.
        YamlConfiguration yaml = new YamlConfiguration();

        for (Caravan caravan : caravans) {
            // All of a caravan's keys share this prefix, the same one applyTo reads back.
            String base = "caravans." + caravan.getId() + ".";
            yaml.set(base + "waypoint-index", caravan.getCurrentWaypointIndex());
            yaml.set(base + "state", caravan.getState().name());
            yaml.set(base + "days-at-stop", caravan.getDaysAtCurrentStop());

            List<MarketItem> items = caravan.getInventory();
            // Items are stored by position, so an item's saved price and stock go back to whatever
            // item sits at that index when restored.
            for (int i = 0; i < items.size(); i++) {
                yaml.set(base + "prices." + i, items.get(i).getMultiplier());
                yaml.set(base + "stock." + i, items.get(i).getCurrentStock());
            }

            // Per-player reputation survives restarts too.
            for (Map.Entry<UUID, Integer> entry : caravan.getReputationMap().entrySet()) {
                // The UUID's string form becomes the key, which applyTo parses back with
                // UUID.fromString.
                yaml.set(base + "reputation." + entry.getKey(), entry.getValue());
            }
        }

        // A write failure is logged and swallowed, so callers carry on and the previous file
        // content stays on disk.
        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to save caravan-state.yml", e);
        }
    }

    /** Restores any saved state into the matching live caravans. Does nothing if no file exists yet. */
    public void applyTo(List<Caravan> caravans) {
        // No file means a first run, and the caravans keep their configured defaults.
        if (!file.exists()) {
            return;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);

        for (Caravan caravan : caravans) {
            String base = "caravans." + caravan.getId() + ".";
            // A caravan is skipped only when the file has neither a top-level key named by its id
            // nor a saved waypoint-index, leaving its live state untouched.
            if (!yaml.contains(caravan.getId(), false) && !yaml.isSet(base + "waypoint-index")) {
                continue;
            }

            int index = yaml.getInt(base + "waypoint-index", 0);
            // A saved index past the current waypoint list, such as 5 when only 4 waypoints
            // remain, is ignored and the caravan keeps its current index.
            if (index < caravan.getWaypoints().size()) {
                caravan.setCurrentWaypointIndex(index);
            }

            // The saved value is the enum name written by save, so valueOf matches it
            // case-sensitively.
            String stateName = yaml.getString(base + "state");
            if (stateName != null) {
                try {
                    caravan.setState(Caravan.State.valueOf(stateName));
                } catch (IllegalArgumentException ignored) {
                    // Unknown/outdated state value — keep the default.
                }
            }

            // The count is replayed through incrementDaysAtStop, one call per day: a saved 2 means
            // two calls, and zero or negative values make none.
            int days = yaml.getInt(base + "days-at-stop", 0);
            // A restored caravan resumes at the correct point in its stay.
            for (int i = 0; i < days; i++) {
                caravan.incrementDaysAtStop();
            }

            List<MarketItem> items = caravan.getInventory();
            for (int i = 0; i < items.size(); i++) {
                // Items with no saved multiplier get 1.0.
                double multiplier = yaml.getDouble(base + "prices." + i, 1.0);
                items.get(i).setMultiplier(multiplier);
                // Stock is only written when a value was saved, so items added to the inventory
                // after the last save keep their current stock.
                if (yaml.isSet(base + "stock." + i)) {
                    items.get(i).setCurrentStock(yaml.getInt(base + "stock." + i, items.get(i).getMaxStock()));
                }
            }

            // The section check avoids a null from getConfigurationSection when a caravan had no
            // reputation saved.
            if (yaml.isConfigurationSection(base + "reputation")) {
                for (String key : yaml.getConfigurationSection(base + "reputation").getKeys(false)) {
                    try {
                        UUID uuid = UUID.fromString(key);
                        int rep = yaml.getInt(base + "reputation." + key);
                        // addReputation is given the saved total, so the result adds to any
                        // reputation the caravan already holds for that player.
                        caravan.addReputation(uuid, rep);
                    } catch (IllegalArgumentException ignored) {
                        // Malformed UUID entry — skip it.
                    }
                }
            }
        }
    }
}
