/*
 * Reads the plugin's config.yml into scalar settings, bridge settings, route definitions,
 * per-specialty item templates and escort tiers, all held in this instance. The getters and
 * freshItemsFor only return useful data after load() has run. Until then the numeric settings are
 * zero, and a missing settings section leaves them at their previous values. Each load clears and
 * refills the route, template and tier collections in place, so references obtained earlier
 * through getRoutes or getEscortTiers see the new contents. freshItemsFor turns the stored
 * templates into new MarketItem lists whose stock scales with stockPerLevel.
 */
package studio.norvoto.migratingmarkets.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import studio.norvoto.migratingmarkets.market.MarketItem;

/**
 * Parses {@code config.yml} into typed route definitions, specialty item
 * templates, escort tiers, and the plugin-bridge settings. Calling
 * {@link #load()} again clears and refills the parsed data in place.
 */
public class ConfigManager {

    /**
     * Mutable holder filled by load(). displayName falls back to the route key, specialty falls
     * back to blacksmith, and requiresPlugin stays null when its key is absent.
     */
    public static class RouteDefinition {
        public String id;
        public String displayName;
        public String specialty;
        public String requiresPlugin;
        public List<Waypoint> waypoints = new ArrayList<>();
    }

    /**
     * One parsed row of a specialty's items list. level defaults to 1, and giveCommand and
     * luckyRarity default to null when their keys are missing.
     */
    private static class ItemTemplate {
        Material material;
        double basePrice;
        String category;
        int level;
        String giveCommand;
        String luckyRarity;
    }

    private final JavaPlugin plugin;

    // timing / tuning
    private int minutesPerMarketDay;
    private int daysPerStop;
    private double interactionRadius;
    private double escortRadius;
    private boolean broadcastServerWide;
    private boolean vagueHints;

    // dynamic pricing
    private double priceShiftPerTrade;
    private double priceDecayPerDay;
    private double maxPriceMultiplier;
    private double minPriceMultiplier;
    /**
     * Multiplied by an item's level in freshItemsFor to give that item's maximum stock.
     */
    private int stockPerLevel;

    // bridges
    private String economyProvider = "emerald";
    private String luckyPluginName = "LuckyEngine";
    private String luckyGiveCommandTemplate = "lb give %player% %amount%";

    /**
     * Insertion-ordered, so routes keep the order of their keys in the YAML.
     */
    private final Map<String, RouteDefinition> routes = new LinkedHashMap<>();
    private final Map<String, List<ItemTemplate>> specialtyTemplates = new LinkedHashMap<>();
    private final List<EscortTier> escortTiers = new ArrayList<>();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void load() {
        // saveDefaultConfig writes the bundled file only when none exists on disk. reloadConfig
        // then rereads the file, so edits made since startup are picked up.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();

        ConfigurationSection settings = cfg.getConfigurationSection("settings");
        if (settings != null) {
            this.minutesPerMarketDay  = settings.getInt("minutes-per-market-day", 20);
            this.daysPerStop          = settings.getInt("days-per-stop", 3);
            this.interactionRadius    = settings.getDouble("interaction-radius", 4.0);
            this.escortRadius         = settings.getDouble("escort-radius", 12.0);
            this.broadcastServerWide  = settings.getBoolean("broadcast-server-wide", true);
            this.vagueHints           = settings.getBoolean("vague-destination-hints", true);
            this.priceShiftPerTrade   = settings.getDouble("price-shift-per-trade", 0.02);
            this.priceDecayPerDay     = settings.getDouble("price-decay-per-day", 0.05);
            this.maxPriceMultiplier   = settings.getDouble("max-price-multiplier", 2.5);
            this.minPriceMultiplier   = settings.getDouble("min-price-multiplier", 0.4);
            this.stockPerLevel        = settings.getInt("stock-per-level", 6);
        }

        ConfigurationSection economy = cfg.getConfigurationSection("economy");
        if (economy != null) {
            this.economyProvider = economy.getString("provider", "emerald");
        }

        ConfigurationSection luckyBridge = cfg.getConfigurationSection("lucky-block-bridge");
        if (luckyBridge != null) {
            this.luckyPluginName = luckyBridge.getString("plugin-name", "LuckyEngine");
            this.luckyGiveCommandTemplate = luckyBridge.getString(
                    "give-command-template", "lb give %player% %amount%");
        }

        // routes
        routes.clear();
        ConfigurationSection routesSection = cfg.getConfigurationSection("routes");
        if (routesSection != null) {
            // getKeys(false) yields only direct children, one per route. Children that are not
            // sections are skipped.
            for (String routeId : routesSection.getKeys(false)) {
                ConfigurationSection r = routesSection.getConfigurationSection(routeId);
                if (r == null) continue;
                RouteDefinition def = new RouteDefinition();
                def.id = routeId;
                def.displayName = r.getString("display-name", routeId);
                def.specialty = r.getString("specialty", "blacksmith");
                def.requiresPlugin = r.getString("requires-plugin", null);
                List<Map<?, ?>> wps = r.getMapList("waypoints");
                for (Map<?, ?> wp : wps) {
                    String world = String.valueOf(wp.get("world"));
                    double x = toDouble(wp.get("x"));
                    double y = toDouble(wp.get("y"));
                    double z = toDouble(wp.get("z"));
                    String name = String.valueOf(wp.get("name"));
                    def.waypoints.add(new Waypoint(world, x, y, z, name));
                }
                // A route whose waypoints list is empty or absent is logged and left out of the
                // map.
                if (def.waypoints.isEmpty()) {
                    plugin.getLogger().warning("Route '" + routeId + "' has no waypoints, skipping.");
                    continue;
                }
                routes.put(routeId, def);
            }
        }

        // specialties
        specialtyTemplates.clear();
        ConfigurationSection specialties = cfg.getConfigurationSection("specialties");
        if (specialties != null) {
            for (String specialtyId : specialties.getKeys(false)) {
                ConfigurationSection s = specialties.getConfigurationSection(specialtyId);
                if (s == null) continue;
                List<ItemTemplate> items = new ArrayList<>();
                for (Map<?, ?> itemMap : s.getMapList("items")) {
                    try {
                        ItemTemplate t = new ItemTemplate();
                        t.material = Material.valueOf(String.valueOf(itemMap.get("material")));
                        t.basePrice = toDouble(itemMap.get("base-price"));
                        t.category = String.valueOf(itemMap.get("category"));
                        // The cast truncates, so a level of 2.7 becomes 2.
                        t.level = itemMap.containsKey("level")
                                ? (int) toDouble(itemMap.get("level")) : 1;
                        t.giveCommand = itemMap.containsKey("give-command")
                                ? String.valueOf(itemMap.get("give-command")) : null;
                        t.luckyRarity = itemMap.containsKey("rarity")
                                ? String.valueOf(itemMap.get("rarity")) : null;
                        items.add(t);
                    } catch (IllegalArgumentException ex) {
                        plugin.getLogger().log(Level.WARNING,
                                "Invalid material in specialty '" + specialtyId + "'", ex);
                    }
                }
                // Stored even when every item failed, which leaves an empty list for that
                // specialty.
                specialtyTemplates.put(specialtyId, items);
            }
        }

        // escort tiers, highest threshold first
        escortTiers.clear();
        ConfigurationSection escort = cfg.getConfigurationSection("escort-reputation");
        if (escort != null) {
            for (Map<?, ?> tierMap : escort.getMapList("tiers")) {
                int threshold = (int) toDouble(tierMap.get("threshold"));
                double discount = toDouble(tierMap.get("discount"));
                String title = String.valueOf(tierMap.get("title"));
                escortTiers.add(new EscortTier(threshold, discount, title));
            }
            // Sorts by descending threshold, so thresholds 5, 20, 10 end up ordered 20, 10, 5 and
            // a scan from the front meets the highest tier first.
            escortTiers.sort((a, b) -> Integer.compare(b.threshold, a.threshold));
        }
    }

    /**
     * Uses a Number directly and otherwise parses its text, so the YAML string "4.5" gives 4.5.
     * Null becomes the text "null" and throws NumberFormatException.
     */
    private double toDouble(Object o) {
        if (o instanceof Number n) return n.doubleValue();
        return Double.parseDouble(String.valueOf(o));
    }

    /**
     * Returns the live map rather than a copy, and its contents change on the next load.
     */
    public Map<String, RouteDefinition> getRoutes() {
        return routes;
    }

    /**
     * Returns new MarketItem objects on each call, and an unknown specialty yields an empty list.
     * maxStock is level times stockPerLevel with a floor of 1: level 3 with the default 6 gives
     * 18, while level 0 or a zero stockPerLevel gives 1.
     */
    public List<MarketItem> freshItemsFor(String specialty) {
        List<ItemTemplate> template = specialtyTemplates.getOrDefault(specialty, List.of());
        List<MarketItem> copy = new ArrayList<>();
        for (ItemTemplate t : template) {
            int maxStock = Math.max(1, t.level * stockPerLevel);
            copy.add(new MarketItem(t.material, t.basePrice, t.category,
                    t.level, maxStock, t.giveCommand, t.luckyRarity));
        }
        return copy;
    }

    public int getMinutesPerMarketDay() { return minutesPerMarketDay; }
    public int getDaysPerStop() { return daysPerStop; }
    public double getInteractionRadius() { return interactionRadius; }
    public double getEscortRadius() { return escortRadius; }
    public boolean isBroadcastServerWide() { return broadcastServerWide; }
    public boolean isVagueHints() { return vagueHints; }
    public double getPriceShiftPerTrade() { return priceShiftPerTrade; }
    public double getPriceDecayPerDay() { return priceDecayPerDay; }
    public double getMaxPriceMultiplier() { return maxPriceMultiplier; }
    public double getMinPriceMultiplier() { return minPriceMultiplier; }
    public int getStockPerLevel() { return stockPerLevel; }
    public String getEconomyProvider() { return economyProvider; }
    public String getLuckyPluginName() { return luckyPluginName; }
    public String getLuckyGiveCommandTemplate() { return luckyGiveCommandTemplate; }
    /**
     * Returns the live list, ordered from the highest threshold down after load.
     */
    public List<EscortTier> getEscortTiers() { return escortTiers; }
}
