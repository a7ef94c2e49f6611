/*
 * Tests the pieces the jobs depend on: price and stock movement of one MarketItem, parsing of
 * specialties, routes and escort tiers, the choice of title and discount, departure hints, admin
 * command errors and recovery from bad saved state. Most tests enable a harness with a changed
 * config or state file and assert on log lines and messages.
 */
package studio.norvoto.migratingmarkets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import studio.norvoto.migratingmarkets.market.MarketItem;
import studio.norvoto.migratingmarkets.util.ConfigManager;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest {

    @TempDir
    Path plugins;

    @Test
    void pricesMoveWithinTheirCapsAndRestockPullsBackToOneAndRefills() {
        // Base price 10; the last argument, 6, is the stock a restock refills to.
        MarketItem item = new MarketItem(Material.BREAD, 10, "food", 1, 6);

        // 100 purchases at 2% each would pass the cap, so the multiplier stops at 2.5: 10 × 2.5 =
        // 25, and stock ends at 0.
        item.onBought(100, 0.02, 2.5);
        assertEquals(25.0, item.getCurrentPrice());
        assertEquals(0, item.getCurrentStock());
        // A restock moves the multiplier 0.05 back towards 1, from 2.5 to 2.45, giving 24.5, and
        // refills stock to 6.
        item.restock(0.05);
        assertEquals(24.5, item.getCurrentPrice());
        assertEquals(6, item.getCurrentStock());

        // 200 sales push the multiplier down to its 0.4 floor, 10 × 0.4 = 4, and selling leaves
        // stock at 6.
        item.onSold(200, 0.02, 0.4);
        assertEquals(4.0, item.getCurrentPrice());
        assertEquals(6, item.getCurrentStock());

        // From 0.98 or 1.03 a 0.05 step would pass 1, so restock stops at exactly 1.0.
        item.setMultiplier(0.98);
        item.restock(0.05);
        assertEquals(1.0, item.getMultiplier());
        item.setMultiplier(1.03);
        item.restock(0.05);
        assertEquals(1.0, item.getMultiplier());
    }

    @Test
    void configSkipsAnUnknownMaterialAndARouteWithoutStopsAndSortsTiersHighestFirst() throws Exception {
        // MITHRIL is not a material, so that entry is dropped with a warning while the two valid
        // entries keep their order.
        PluginHarness h = new PluginHarness(plugins)
                .config("specialties.blacksmith.items", List.of(
                        Map.of("material", "IRON_INGOT", "base-price", 2, "category", "material"),
                        Map.of("material", "MITHRIL", "base-price", 9, "category", "material"),
                        Map.of("material", "IRON_SWORD", "base-price", 12, "category", "weapon", "level", 2)))
                .config("routes.empty.waypoints", List.of())
                .enable();
        // A ConfigManager loaded directly exposes the parsed routes, items and tiers for
        // inspection.
        ConfigManager config = new ConfigManager(h.plugin);
        config.load();

        // Routes keep config order and 'fortune' is still parsed without LuckyBlock installed;
        // only the route with no waypoints is left out.
        assertEquals(List.of("ironhaul", "greenleaf", "fortune"), List.copyOf(config.getRoutes().keySet()));
        assertTrue(h.logged("Route 'empty' has no waypoints, skipping."));
        assertTrue(h.logged("Invalid material in specialty 'blacksmith'"));
        List<MarketItem> items = config.freshItemsFor("blacksmith");
        assertEquals(List.of(Material.IRON_INGOT, Material.IRON_SWORD), items.stream().map(MarketItem::getMaterial).toList());
        assertEquals(12, items.get(1).getMaxStock());
        // The default escort tiers come back highest threshold first: 25, 10, 3.
        assertEquals(List.of(25, 10, 3), config.getEscortTiers().stream().map(t -> t.threshold).toList());
    }

    @Test
    void theDiscountIsTheLargestReachedWhileTheTitleIsTheHighestTierReached() throws Exception {
        // Here the tier with the lower threshold has the larger discount.
        PluginHarness h = new PluginHarness(plugins).config("escort-reputation.tiers", List.of(
                Map.of("threshold", 3, "discount", 0.2, "title", "Friend"),
                Map.of("threshold", 5, "discount", 0.1, "title", "Guard"))).enable();
        Player alice = h.join("Alice", false);
        h.departIronhaul();
        // Five kills beside the traveller reach both thresholds, and each tier is announced as it
        // is reached.
        for (int kill = 0; kill < 5; kill++) h.killZombie(alice, 101, 0);
        assertTrue(alice.getMessages().contains("You are now a Friend of the Ironhaul Smiths! (20% discount)"));
        assertTrue(alice.getMessages().contains("You are now a Guard of the Ironhaul Smiths! (10% discount)"));

        h.console("caravanadmin teleport ironhaul 0");
        // The title is Guard, from the highest threshold reached, while the discount is 20%, the
        // largest among reached tiers.
        assertEquals("Guard | 20% discount active", PluginHarness.lore(h.browseIronhaul(alice), 49));
    }

    @Test
    void theDepartureHintIsDueAlongOneAxisDiagonalOtherwiseOrTheStopsName() throws Exception {
        PluginHarness h = new PluginHarness(plugins, "LuckyBlock").enable();
        // Departing all three caravans collects one hint for each in the console's messages.
        for (String id : List.of("ironhaul", "greenleaf", "fortune")) h.console("caravanadmin forcemove " + id);
        List<String> said = h.server.getConsoleSender().getMessages();
        // Ironhaul's next stop is 300 blocks along x and 20 along z from its first, so the hint
        // names a single direction.
        assertTrue(said.contains("The Ironhaul Smiths has packed up and is moving on. Word is they're headed due east."));
        assertTrue(said.contains("The Greenleaf Growers has packed up and is moving on. Word is they're headed south-west."));
        assertTrue(said.contains("The Fortune Peddlers has packed up and is moving on. Word is they're headed due north."));

        // With vague hints turned off, the hint names the next stop instead of a direction.
        PluginHarness named = new PluginHarness(plugins.resolve("named"))
                .config("settings.vague-destination-hints", false).enable();
        assertTrue(named.console("caravanadmin forcemove ironhaul")
                .contains("The Ironhaul Smiths has packed up and is moving on. Word is they're headed Copperfield."));
    }

    @Test
    void adminCommandsExplainWhatIsMissingOrWrongAndRefuseNonOps() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        // The full usage line follows an unknown subcommand and is the whole reply to an empty
        // one.
        String usage = "Usage: /caravanadmin <reload|list|forcemove|teleport|stop> [id] [index]";

        assertEquals(List.of(usage), h.console("caravanadmin"));
        assertEquals(List.of("Unknown subcommand 'fly'.", usage), h.console("caravanadmin fly"));
        assertEquals(List.of("Usage: /caravanadmin forcemove <id>"), h.console("caravanadmin forcemove"));
        assertEquals(List.of("Usage: /caravanadmin teleport <id> <waypointIndex>"), h.console("caravanadmin teleport ironhaul"));
        // The known ids are those of loaded caravans, so fortune is absent without LuckyBlock.
        assertEquals(List.of("Unknown caravan id 'nope'. Known ids: ironhaul, greenleaf"), h.console("caravanadmin forcemove nope"));
        assertEquals(List.of("Waypoint index must be a number."), h.console("caravanadmin teleport ironhaul one"));
        // ironhaul has 2 waypoints, 0 and 1, so 2 is out of range.
        assertEquals(List.of("Index out of range (0-1)."), h.console("caravanadmin teleport ironhaul 2"));
        assertEquals(List.of("You do not have permission to use /caravanadmin."), h.run(h.join("Alice", false), "caravanadmin list"));
        // None of the failed commands moved ironhaul from its first stop.
        assertTrue(h.console("market info").contains("Ironhaul Smiths — at Stonebridge"));
    }

    @Test
    void savedStateSkipsAnUnknownStateAMalformedPlayerIdAndAnIndexPastTheRoute() throws Exception {
        // Plants an unknown state FLYING, a reputation key that is not a player id, and a
        // greenleaf index of 9, past the end of its route.
        PluginHarness h = new PluginHarness(plugins)
                .state("caravans.ironhaul.waypoint-index", 1)
                .state("caravans.ironhaul.state", "FLYING")
                .state("caravans.ironhaul.days-at-stop", 2)
                .state("caravans.ironhaul.reputation.not-a-player", 7)
                .state("caravans.greenleaf.waypoint-index", 9)
                .enable();

        // These bad entries do not stop either caravan from loading.
        assertTrue(h.logged("MigratingMarkets enabled — 2 caravan(s) loaded"));
        // Ironhaul keeps index 1 and its 2 days spent, leaving 1 of 3; greenleaf starts afresh at
        // Millbrook with 3 days.
        assertEquals(List.of("=== Caravan Whereabouts ===", "Ironhaul Smiths is at Copperfield (1 market-days left)",
                "Greenleaf Growers is at Millbrook (3 market-days left)"), h.console("market track"));
    }
}
