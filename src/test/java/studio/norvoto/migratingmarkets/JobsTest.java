/*
 * Drives the whole plugin through PluginHarness the way the console and players would: enable and
 * disable, market days and travel by ticking the server, commands, window clicks, right-clicks and
 * zombie kills. Each test builds a fresh harness on its own temporary plugins folder and asserts
 * on what a sender was told, on the log, on the world's entities and on inventory contents.
 * Persistence across a restart is checked by enabling a second harness on the same folder.
 */
package studio.norvoto.migratingmarkets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lucky.luckyblock.LuckyBlockRarity;
import com.lucky.luckyblock.api.LuckyBlockAPI;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;

/** One test for each job of the plugin, driven as the console and players would. */
class JobsTest {

    @TempDir
    Path plugins;

    @Test
    void enableCopiesConfigSpawnsOneVillagerPerCaravanAndSkipsRoutesWithoutTheirPlugin() throws Exception {
        // No extra plugins are installed, so the 'fortune' route, which needs LuckyBlock, is
        // skipped and only 2 caravans load.
        PluginHarness h = new PluginHarness(plugins).enable();

        // Enable writes the bundled config.yml into the data folder when none is there yet.
        assertTrue(new File(h.dataFolder, "config.yml").exists());
        assertTrue(h.logged("Skipping caravan route 'fortune' — requires plugin 'LuckyBlock'"));
        assertTrue(h.logged("MigratingMarkets enabled — 2 caravan(s) loaded, economy: Emeralds"));
        Entity villager = h.entity("Ironhaul Smiths");
        // Each caravan at market is an invulnerable villager named after its caravan, standing at
        // its first stop.
        assertTrue(villager instanceof Villager && villager.isInvulnerable());
        assertEquals("world 100.0, 65.0, 0.0", villager.getLocation().toString());
        assertNotNull(h.entity("Greenleaf Growers"));
    }

    @Test
    void disableRemovesVillagersAndTheNextEnableRestoresTheSavedState() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        // Moves ironhaul to its second stop, Copperfield, at x 400 and z 20, which is where the
        // player is sent before browsing.
        h.console("caravanadmin teleport ironhaul 1");
        Player alice = h.join("Alice", false);
        h.give(alice, Material.EMERALD, 10);
        h.tp(alice, 400, 20);
        h.run(alice, "market browse");
        // Buys one of slot 0, so the saved stock differs from the full 6.
        h.click(alice, 0, ClickType.LEFT);
        h.disable();

        // Disabling takes every villager out of the world and writes caravan-state.yml with the
        // waypoint and per-slot stock.
        assertTrue(h.world.getEntities().stream().noneMatch(e -> e instanceof Villager));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(h.dataFolder, "caravan-state.yml"));
        assertEquals(1, saved.getInt("caravans.ironhaul.waypoint-index"));
        assertEquals(5, saved.getInt("caravans.ironhaul.stock.0"));

        // A new harness on the same plugins folder reads that file, so the caravan is back at
        // Copperfield with 5 of 6 in stock.
        PluginHarness again = new PluginHarness(plugins).enable();
        assertTrue(again.console("market info").contains("Ironhaul Smiths — at Copperfield"));
        Player bob = again.join("Bob", false);
        again.tp(bob, 400, 20);
        again.run(bob, "market browse");
        assertTrue(PluginHarness.lore(bob.getOpenInventory(), 0).contains("Stock: 5 / 6"));
    }

    @Test
    void aMarketDayRestocksAndAfterDaysPerStopTheCaravanDepartsWithAHint() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        Player alice = h.join("Alice", false);
        h.give(alice, Material.EMERALD, 20);
        Inventory window = h.browseIronhaul(alice);
        // One purchase of slot 1 drops its stock from 12 to 11 and lifts the buy price from 12 to
        // 13 emeralds.
        h.click(alice, 1, ClickType.LEFT);
        assertTrue(PluginHarness.lore(window, 1).contains("Stock: 11 / 12 | Buy: 13 emeralds"));

        // 24000 ticks make one market day: stock refills to 12 and the price falls back to 12, but
        // the caravan stays at its stop.
        h.server.tick(24000);
        h.run(alice, "market browse");
        assertTrue(PluginHarness.lore(alice.getOpenInventory(), 1).contains("Stock: 12 / 12 | Buy: 12 emeralds"));
        assertFalse(alice.getMessages().stream().anyMatch(m -> m.contains("packed up")));

        // Two more days make three at this stop, the count market track reports at the start, so
        // the caravan departs. The hint says due east because the next stop lies 300 blocks along
        // x and only 20 along z.
        h.server.tick(48000);
        assertTrue(alice.getMessages().contains(
                "The Ironhaul Smiths has packed up and is moving on. Word is they're headed due east."));
        // Departure removes the at-market villager; only a traveller may exist from here on.
        assertNull(h.entity("Ironhaul Smiths"));
    }

    @Test
    void aTravellingCaravanWalksToItsNextStopAndIsAtMarketThere() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        Player alice = h.join("Alice", false);

        // departIronhaul runs forcemove and 100 ticks, which puts a traveller named with
        // "(traveling)" on the road.
        h.departIronhaul();
        h.entity("Ironhaul Smiths (traveling)").remove();   // killed on the road: a new one sets out
        h.server.tick(200);
        // After the removal a new traveller appears near the stop it left: x is still under 101
        // after 200 ticks and past 250 after 1000 more.
        assertTrue(h.entity("Ironhaul Smiths (traveling)").getLocation().getX() < 101);
        h.server.tick(1000);
        assertTrue(h.entity("Ironhaul Smiths (traveling)").getLocation().getX() > 250);
        // About 2200 ticks after the new start the caravan has arrived. Players get the arrival
        // message, the traveller is gone and a villager stands at Copperfield.
        h.server.tick(1000);

        assertTrue(alice.getMessages().contains("The Ironhaul Smiths has arrived at Copperfield! Trade while they stay."));
        assertNull(h.entity("Ironhaul Smiths (traveling)"));
        assertEquals("world 400.0, 65.0, 20.0", h.entity("Ironhaul Smiths").getLocation().toString());
    }

    @Test
    void marketInfoListsEveryCaravanAndWhereItIs() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        // forcemove sets greenleaf travelling, so the listing shows both states at once.
        h.console("caravanadmin forcemove greenleaf");

        assertEquals(List.of("=== Traveling Caravans ===", "Ironhaul Smiths — at Stonebridge",
                "Greenleaf Growers — traveling"), h.console("market"));
        // market with no subcommand prints the same lines as market info.
        assertEquals(h.console("market"), h.console("market info"));
    }

    @Test
    void browseOpensTheNearCaravansWindowOnlyForAPlayerInRange() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        Player alice = h.join("Alice", false);

        // At spawn the player is too far from any stop, so they get a hint and no window opens.
        assertEquals(List.of("No caravan is set up near you right now. Try /market track."), h.run(alice, "market browse"));
        assertNull(alice.getOpenInventory());
        // Three blocks from ironhaul's stop at x 100 is within range.
        h.tp(alice, 103, 0);
        h.run(alice, "market browse");
        assertEquals("Ironhaul Smiths — Market", Server.plain(alice.getOpenInventory().title()));
        // The console has no inventory, so browse is refused with a message.
        assertEquals(List.of("Only players can browse a market."), h.console("market browse"));
    }

    @Test
    void trackTellsMarketDaysLeftOrThatTheCaravanIsOnTheRoad() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        h.console("caravanadmin forcemove greenleaf");
        Player alice = h.join("Alice", false);

        // ironhaul starts with 3 market-days at its first stop, and a travelling caravan's
        // destination is not revealed.
        assertEquals(List.of("=== Caravan Whereabouts ===", "Ironhaul Smiths is at Stonebridge (3 market-days left)",
                "Greenleaf Growers is on the road — nobody knows exactly where they'll set up next."),
                h.run(alice, "market track"));
    }

    @Test
    void rightClickOpensTheWindowAtMarketAndOnlyNotifiesWhileTravelling() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        Player alice = h.join("Alice", false);

        // Right-clicking a caravan villager at market cancels the event and opens the same window
        // as browse.
        PlayerInteractEntityEvent atMarket = new PlayerInteractEntityEvent(alice, h.entity("Ironhaul Smiths"));
        h.server.getPluginManager().callEvent(atMarket);
        assertTrue(atMarket.isCancelled());
        assertEquals("Ironhaul Smiths — Market", Server.plain(alice.getOpenInventory().title()));

        Player bob = h.join("Bob", false);
        h.departIronhaul();
        h.server.getPluginManager().callEvent(new PlayerInteractEntityEvent(bob, h.entity("Ironhaul Smiths (traveling)")));
        // The second message this player received is the one the click produced; a traveller only
        // answers with that message and opens no window.
        assertEquals(List.of("This caravan is on the move — it can't trade right now."), bob.getMessages().subList(1, 2));
        assertNull(bob.getOpenInventory());
    }

    @Test
    void buyingPaysDeliversAndMovesPriceAndStockOrIsRefused() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        Player alice = h.join("Alice", false);
        h.give(alice, Material.EMERALD, 20);
        Inventory window = h.browseIronhaul(alice);

        // One unit of slot 0 costs 2 emeralds: 20 become 18, and stock goes from 6 to 5.
        assertEquals(List.of("Bought 1x for 2 emeralds."), h.click(alice, 0, ClickType.LEFT));
        assertEquals(1, h.count(alice, Material.IRON_INGOT));
        assertEquals(18, h.count(alice, Material.EMERALD));
        assertTrue(PluginHarness.lore(window, 0).contains("Stock: 5 / 6"));

        // Shift-click buys all 5 left, 11 emeralds in total, leaving 7 emeralds and no stock for
        // the next left click.
        assertEquals(List.of("Bought 5x for 11 emeralds."), h.click(alice, 0, ClickType.SHIFT_LEFT));
        assertEquals(6, h.count(alice, Material.IRON_INGOT));
        assertEquals(List.of("Out of stock — check back after the next market day."), h.click(alice, 0, ClickType.LEFT));
        // Slot 3 costs 40, more than the 7 held, so nothing is taken.
        assertEquals(List.of("You need 40 emeralds for that."), h.click(alice, 3, ClickType.LEFT));
        assertEquals(7, h.count(alice, Material.EMERALD));

        h.give(alice, Material.EMERALD, 20);
        // The emerald stack, the iron stack and 34 stacks of bread fill all 36 slots, so the iron
        // sword bought next has no room and lands in the world as a dropped item.
        h.give(alice, Material.BREAD, 64 * 34);
        h.click(alice, 1, ClickType.LEFT);
        assertTrue(h.world.getEntities().stream().anyMatch(e -> e instanceof Item item
                && item.getItemStack().getType() == Material.IRON_SWORD));
    }

    @Test
    void bridgedItemsComeFromTheLuckyBlockPluginOrTheGiveCommandOrAreRefunded() throws Exception {
        // Both lucky plugins are installed, so the fortune route loads and each of its items can
        // be delivered.
        PluginHarness h = new PluginHarness(plugins, "LuckyBlock", "LuckyEngine").enable();
        Player alice = h.join("Alice", false);
        h.give(alice, Material.EMERALD, 64);
        h.browseFortune(alice);

        h.click(alice, 0, ClickType.LEFT);
        assertEquals("Lucky Block", Server.plain(alice.getInventory().getItem(1).getItemMeta().displayName()));
        // Slot 0 cost 15 emeralds and slot 1 costs 25, so 64 - 15 - 25 leaves 24.
        assertEquals(List.of("Bought 1x for 25 emeralds."), h.click(alice, 1, ClickType.LEFT));
        assertEquals(2, h.count(alice, Material.SPONGE));          // the lucky block bought above, and the command item's
        assertEquals(64 - 15 - 25, h.count(alice, Material.EMERALD));

        // This run names LuckyBlock as the bridged plugin with only LuckyBlock installed; its give
        // command is unknown to the server, the console logs that, and the payment comes back.
        PluginHarness unknownGive = new PluginHarness(plugins.resolve("unknown"), "LuckyBlock")
                .config("lucky-block-bridge.plugin-name", "LuckyBlock").enable();
        Player carl = unknownGive.join("Carl", false);
        unknownGive.give(carl, Material.EMERALD, 64);
        unknownGive.browseFortune(carl);
        unknownGive.click(carl, 1, ClickType.LEFT);
        assertTrue(unknownGive.server.getConsoleSender().getMessages().contains("Unknown command: lb give Carl 1"));
        assertEquals(64, unknownGive.count(carl, Material.EMERALD)); // no such command here: refunded

        // With the default bridge setting and only LuckyBlock installed, the purchase is refused:
        // emeralds stay at 64 and stock stays at 24 of 24.
        PluginHarness noEngine = new PluginHarness(plugins.resolve("other"), "LuckyBlock").enable();
        Player bob = noEngine.join("Bob", false);
        noEngine.give(bob, Material.EMERALD, 64);
        noEngine.browseFortune(bob);
        assertEquals(List.of("The bridged plugin isn't installed on this server."), noEngine.click(bob, 1, ClickType.LEFT));
        assertEquals(64, noEngine.count(bob, Material.EMERALD));
        assertTrue(PluginHarness.lore(bob.getOpenInventory(), 1).contains("Stock: 24 / 24"));
    }

    @Test
    void sellingTakesTheHeldStackForHalfThePriceAndRefusesWhatCantBeSold() throws Exception {
        // LuckyBlock is installed so that the fortune window can be opened later in the same test.
        PluginHarness h = new PluginHarness(plugins, "LuckyBlock").enable();
        Player alice = h.join("Alice", false);
        h.browseIronhaul(alice);
        // Selling reads the held item, so an empty hand is refused.
        assertEquals(List.of("Hold the item you want to sell."), h.click(alice, 0, ClickType.RIGHT));
        h.give(alice, Material.IRON_INGOT, 4);
        // Held iron ingots do not match slot 1, so that sale is refused too.
        assertEquals(List.of("Hold the item you want to sell."), h.click(alice, 1, ClickType.RIGHT));

        // Each ingot sells for 1, half the buy price of 2, so 4 ingots bring 4 emeralds;
        // afterwards the lore still shows buy 2 and sell 1.
        assertEquals(List.of("Sold 4x for 4 emeralds."), h.click(alice, 0, ClickType.RIGHT));
        assertEquals(0, h.count(alice, Material.IRON_INGOT));
        assertEquals(4, h.count(alice, Material.EMERALD));
        assertTrue(PluginHarness.lore(alice.getOpenInventory(), 0).contains("Buy: 2 emeralds | Sell: 1 emerald"));

        h.browseFortune(alice);
        assertEquals(List.of("This item can't be sold back."), h.click(alice, 1, ClickType.RIGHT));
        // Slot 0 only takes a lucky block of its own rarity: an empty hand and a COMMON block are
        // both refused, and only the RARE block sells.
        assertEquals(List.of("Hold a lucky block of this rarity to sell."), h.click(alice, 0, ClickType.RIGHT));
        alice.getInventory().setItem(0, LuckyBlockAPI.getOrNull().buildLuckyBlockItem(LuckyBlockRarity.COMMON, 2));
        assertEquals(List.of("Hold a lucky block of this rarity to sell."), h.click(alice, 0, ClickType.RIGHT));
        alice.getInventory().setItem(0, LuckyBlockAPI.getOrNull().buildLuckyBlockItem(LuckyBlockRarity.RARE, 2));
        // Two blocks at half of slot 0's 15-emerald price come to 15.
        assertEquals(List.of("Sold 2x for 15 emeralds."), h.click(alice, 0, ClickType.RIGHT));
    }

    @Test
    void escortKillsNearATravellingCaravanEarnReputationTitleAndDiscount() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();
        Player alice = h.join("Alice", false);
        // Escort kills only count while the caravan travels, so it is sent off first.
        h.departIronhaul();

        // Kills at x 200 are too far from the traveller, which is still near x 100, so they earn
        // nothing.
        for (int kill = 0; kill < 3; kill++) h.killZombie(alice, 200, 0);
        assertFalse(alice.getMessages().stream().anyMatch(m -> m.startsWith("You are now")));
        // Three kills beside the traveller reach the lowest default tier, threshold 3.
        for (int kill = 0; kill < 3; kill++) h.killZombie(alice, 105, 0);
        assertEquals("You are now a Friend of the Ironhaul Smiths! (5% discount)",
                alice.getMessages().get(alice.getMessages().size() - 1));

        h.console("caravanadmin teleport ironhaul 0");
        Inventory window = h.browseIronhaul(alice);
        // Slot 49 of the window shows the player's title and active discount.
        assertEquals("Friend | 5% discount active", PluginHarness.lore(window, 49));
        // Slot 3's 40 emeralds less 5% gives 38; the sell price shown is 20.
        assertTrue(PluginHarness.lore(window, 3).contains("Buy: 38 emeralds | Sell: 20 emeralds"));
    }

    @Test
    void adminCommandsListMoveTeleportReloadStopAndTabComplete() throws Exception {
        PluginHarness h = new PluginHarness(plugins).enable();

        // Both caravans start at market at waypoint 0.
        assertEquals(List.of("ironhaul -> Ironhaul Smiths [AT_MARKET] waypoint#0",
                "greenleaf -> Greenleaf Growers [AT_MARKET] waypoint#0"), h.console("caravanadmin list"));
        assertTrue(h.console("caravanadmin forcemove greenleaf").contains("Forced Greenleaf Growers to depart."));
        assertEquals(List.of("Teleported Ironhaul Smiths to waypoint 1 (Copperfield)."),
                h.console("caravanadmin teleport ironhaul 1"));
        // teleport places the villager at the new stop's coordinates.
        assertEquals("world 400.0, 65.0, 20.0", h.entity("Ironhaul Smiths").getLocation().toString());
        assertEquals(List.of("Caravans reloaded from config."), h.console("caravanadmin reload"));
        // reload keeps the teleported position, so ironhaul is still at Copperfield afterwards.
        assertTrue(h.console("market info").contains("Ironhaul Smiths — at Copperfield"));
        assertEquals(List.of("All caravans despawned and state saved."), h.console("caravanadmin stop"));
        // stop despawns every villager.
        assertTrue(h.world.getEntities().stream().noneMatch(e -> e instanceof Villager));

        Player op = h.join("Admin", true);
        var admin = h.plugin.getCommand("caravanadmin");
        // Subcommands and caravan ids complete by prefix regardless of case, so "IR" gives
        // ironhaul; the index offers each waypoint of the route, here 0 and 1.
        assertEquals(List.of("teleport"), admin.tabComplete(op, "caravanadmin", new String[] {"te"}));
        assertEquals(List.of("ironhaul"), admin.tabComplete(op, "caravanadmin", new String[] {"teleport", "IR"}));
        assertEquals(List.of("0", "1"), admin.tabComplete(op, "caravanadmin", new String[] {"teleport", "ironhaul", ""}));
        // A non-op gets no completions at all.
        assertEquals(List.of(), admin.tabComplete(h.join("Alice", false), "caravanadmin", new String[] {""}));
        assertEquals(List.of("info", "browse", "track"),
                h.plugin.getCommand("market").tabComplete(op, "market", new String[] {""}));
    }
}
