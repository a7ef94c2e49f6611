/*
 * Serves player queries about caravans: a status summary, opening the market screen of a nearby
 * caravan, and a whereabouts report with remaining market-days. Every subcommand reads the current
 * caravan list from CaravanManager and branches on whether each caravan is AT_MARKET; any other
 * state is shown as being on the road. Browsing needs a player inside the configured interaction
 * radius of a stopped caravan's current waypoint, and the economy and lucky-block bridge are only
 * passed through to the market screen builder.
 */
package studio.norvoto.migratingmarkets.commands;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import studio.norvoto.migratingmarkets.caravan.Caravan;
import studio.norvoto.migratingmarkets.caravan.CaravanManager;
import studio.norvoto.migratingmarkets.economy.EconomyProvider;
import studio.norvoto.migratingmarkets.luckyblock.LuckyBlockBridge;
import studio.norvoto.migratingmarkets.market.MarketGUI;
import studio.norvoto.migratingmarkets.util.ConfigManager;

/** {@code /market <info|browse|track>} — player-facing caravan queries. */
public class MarketCommand implements CommandExecutor, TabCompleter {

    /**
     * Lowercase names used only for tab completion; dispatch in onCommand matches the same words.
     */
    private static final List<String> SUBCOMMANDS = List.of("info", "browse", "track");

    private final CaravanManager caravanManager;
    private final ConfigManager configManager;
    /**
     * Neither this nor the bridge below is used here other than being handed to MarketGUI.build
     * when a market opens.
     */
    private final EconomyProvider economy;
    private final LuckyBlockBridge luckyBlockBridge;

    public MarketCommand(CaravanManager caravanManager, ConfigManager configManager, EconomyProvider economy,
                         LuckyBlockBridge luckyBlockBridge) {
        this.caravanManager = caravanManager;
        this.configManager = configManager;
        this.economy = economy;
        this.luckyBlockBridge = luckyBlockBridge;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the command behaves like "info".
        if (args.length == 0) {
            sendInfo(sender);
            return true;
        }
        // Only the first argument matters; extra arguments after a known subcommand are ignored.
        switch (args[0].toLowerCase()) {
            case "info" -> sendInfo(sender);
            case "browse" -> browse(sender);
            case "track" -> track(sender);
            default -> {
                sender.sendMessage(Component.text("Unknown subcommand '" + args[0] + "'.").color(NamedTextColor.RED));
                sendUsage(sender);
            }
        }
        return true;
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(Component.text("Usage: /market <info|browse|track>").color(NamedTextColor.RED));
    }

    /** Lists every caravan and a coarse status (at market vs traveling). */
    private void sendInfo(CommandSender sender) {
        if (caravanManager.getCaravans().isEmpty()) {
            sender.sendMessage(Component.text("No caravans are currently active.").color(NamedTextColor.GRAY));
            return;
        }
        sender.sendMessage(Component.text("=== Traveling Caravans ===").color(NamedTextColor.GOLD));
        for (Caravan caravan : caravanManager.getCaravans()) {
            // Only AT_MARKET caravans show a waypoint name; every other state collapses to
            // "traveling" so no destination is revealed.
            Component status = caravan.getState() == Caravan.State.AT_MARKET
                    ? Component.text("at " + caravan.getCurrentWaypoint().getName()).color(NamedTextColor.WHITE)
                    : Component.text("traveling").color(NamedTextColor.WHITE);
            Component line = Component.text()
                    .append(caravan.getDisplayNameComponent())
                    .append(Component.text(" — ").color(NamedTextColor.GRAY))
                    .append(status)
                    .build();
            sender.sendMessage(line);
        }
    }

    /** Opens the GUI for the caravan within interaction radius of the player, if any. */
    private void browse(CommandSender sender) {
        // Console and command blocks are refused because opening an inventory needs a player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can browse a market.").color(NamedTextColor.RED));
            return;
        }
        Location loc = player.getLocation();
        // The radius comes from config on each call, so a reload takes effect on the next browse.
        double radius = configManager.getInteractionRadius();
        for (Caravan caravan : caravanManager.getCaravans()) {
            // Caravans in any state other than AT_MARKET cannot be browsed even when the player
            // stands at their waypoint.
            if (caravan.getState() != Caravan.State.AT_MARKET) continue;
            Location wpLoc = caravan.getCurrentWaypoint().toLocation();
            // A null location or a different world is skipped first, since Bukkit's
            // distanceSquared throws for locations in different worlds.
            if (wpLoc == null || !wpLoc.getWorld().equals(loc.getWorld())) continue;
            // Comparing squared distances avoids a square root: with radius 10 the limit is 100,
            // so a player 6 blocks east and 8 blocks north (36 + 64) is just inside.
            if (wpLoc.distanceSquared(loc) <= radius * radius) {
                // The first matching caravan in manager order wins; if two stopped caravans are
                // both in range, the later one is never opened.
                player.openInventory(MarketGUI.build(caravan, caravanManager, economy, luckyBlockBridge, player));
                return;
            }
        }
        // Reached only when no stopped caravan in the same world is within range, including when
        // the list is empty.
        player.sendMessage(Component.text("No caravan is set up near you right now. Try /market track.").color(NamedTextColor.GRAY));
    }

    /** Reports each caravan's location, stopping short of naming a destination when on the road. */
    private void track(CommandSender sender) {
        if (caravanManager.getCaravans().isEmpty()) {
            sender.sendMessage(Component.text("No caravans are currently active.").color(NamedTextColor.GRAY));
            return;
        }
        sender.sendMessage(Component.text("=== Caravan Whereabouts ===").color(NamedTextColor.GOLD));
        for (Caravan caravan : caravanManager.getCaravans()) {
            Component line;
            if (caravan.getState() == Caravan.State.AT_MARKET) {
                // Days left is the configured stay minus days already spent, clamped at zero: 3
                // per stop with 1 spent gives 2, while 5 spent gives 0 rather than -2.
                int daysLeft = Math.max(0, configManager.getDaysPerStop() - caravan.getDaysAtCurrentStop());
                line = Component.text()
                        .append(caravan.getDisplayNameComponent())
                        .append(Component.text(" is at ").color(NamedTextColor.GRAY))
                        .append(Component.text(caravan.getCurrentWaypoint().getName()).color(NamedTextColor.WHITE))
                        .append(Component.text(" (" + daysLeft + " market-days left)").color(NamedTextColor.DARK_GRAY))
                        .build();
            } else {
                // Non-market caravans get the same fixed text regardless of their waypoint index.
                line = Component.text()
                        .append(caravan.getDisplayNameComponent())
                        .append(Component.text(" is on the road — nobody knows exactly where they'll set up next.")
                                .color(NamedTextColor.GRAY))
                        .build();
            }
            sender.sendMessage(line);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument gets suggestions, since no subcommand takes further arguments.
        if (args.length == 1) {
            String lower = args[0].toLowerCase();
            // The typed prefix is lowercased and compared with the lowercase names, so "BR"
            // suggests "browse".
            return SUBCOMMANDS.stream().filter(s -> s.startsWith(lower)).collect(Collectors.toList());
        }
        return List.of();
    }
}
