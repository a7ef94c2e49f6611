/*
 * Dispatches operator subcommands for caravans by lowercasing the first argument and handing the
 * work to the shared CaravanManager, which does all state changes; this class only parses
 * arguments, checks them and reports back. Lookups by id go through getById, and a miss lists
 * every loaded id so the sender can retry. Tab completion mirrors the same argument positions:
 * subcommand, then caravan id, then waypoint index, each filtered by a case-insensitive prefix.
 */
package studio.norvoto.migratingmarkets.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import studio.norvoto.migratingmarkets.caravan.Caravan;
import studio.norvoto.migratingmarkets.caravan.CaravanManager;

/** {@code /caravanadmin <reload|list|forcemove|teleport|stop> [args]} — operator/console controls. */
public class CaravanAdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Lowercase names offered by tab completion; onCommand matches the same strings after
     * lowercasing the typed argument.
     */
    private static final List<String> SUBCOMMANDS =
            List.of("reload", "list", "forcemove", "teleport", "stop");

    /**
     * The single source of caravans for every subcommand and completion, so listings and lookups
     * reflect whatever the manager holds at call time.
     */
    private final CaravanManager caravanManager;

    public CaravanAdminCommand(CaravanManager caravanManager) {
        this.caravanManager = caravanManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare command only prints usage; returning true stops Bukkit from also printing the
        // plugin.yml usage text.
        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        // Lowercasing first makes "List" or "RELOAD" match their cases the same as the lowercase
        // forms.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                caravanManager.reload();
                sender.sendMessage(Component.text("Caravans reloaded from config.").color(NamedTextColor.GREEN));
            }
            case "list" -> {
                // The early return keeps an empty manager from producing no output at all.
                if (caravanManager.getCaravans().isEmpty()) {
                    sender.sendMessage(Component.text("No caravans are currently loaded.").color(NamedTextColor.GRAY));
                    return true;
                }
                // Each line reads as "id -> display name [STATE] waypoint#N", with the state shown
                // as the enum's string form and N the current zero-based waypoint index.
                for (Caravan c : caravanManager.getCaravans()) {
                    Component line = Component.text(c.getId() + " -> ").color(NamedTextColor.WHITE)
                            .append(c.getDisplayNameComponent())
                            .append(Component.text(" [" + c.getState() + "] waypoint#"
                                    + c.getCurrentWaypointIndex()).color(NamedTextColor.GRAY));
                    sender.sendMessage(line);
                }
            }
            case "forcemove" -> {
                // forcemove needs an id in args[1]; anything past it is ignored.
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Usage: /caravanadmin forcemove <id>").color(NamedTextColor.RED));
                    return true;
                }
                // A null lookup means no caravan has that id, and the reply then lists the valid
                // ones.
                Caravan c = caravanManager.getById(args[1]);
                if (c == null) {
                    sendUnknownId(sender, args[1]);
                    return true;
                }
                // The success message is sent after forceMove returns and does not check whether
                // the caravan actually changed state.
                caravanManager.forceMove(c);
                Component msg = Component.text("Forced ").color(NamedTextColor.GREEN)
                        .append(c.getDisplayNameComponent())
                        .append(Component.text(" to depart.").color(NamedTextColor.GREEN));
                sender.sendMessage(msg);
            }
            case "teleport" -> {
                // teleport needs both an id and an index, so fewer than three arguments stops here
                // before any lookup.
                if (args.length < 3) {
                    sender.sendMessage(Component.text("Usage: /caravanadmin teleport <id> <waypointIndex>")
                            .color(NamedTextColor.RED));
                    return true;
                }
                Caravan c = caravanManager.getById(args[1]);
                if (c == null) {
                    sendUnknownId(sender, args[1]);
                    return true;
                }
                int index;
                try {
                    // A non-numeric index such as "two" throws NumberFormatException, which is
                    // turned into an error message instead of escaping the command.
                    index = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(Component.text("Waypoint index must be a number.").color(NamedTextColor.RED));
                    return true;
                }
                // Valid indices run from 0 to size minus 1; with 4 waypoints, 4 is rejected and
                // the reply shows "(0-3)".
                if (index < 0 || index >= c.getWaypoints().size()) {
                    sender.sendMessage(Component.text("Index out of range (0-" + (c.getWaypoints().size() - 1)
                                    + ").").color(NamedTextColor.RED));
                    return true;
                }
                caravanManager.teleportToWaypoint(c, index);
                // The waypoint name is read from getCurrentWaypoint after teleportToWaypoint, so
                // the report names whichever waypoint the caravan holds once that call returns.
                Component msg = Component.text("Teleported ").color(NamedTextColor.GREEN)
                        .append(c.getDisplayNameComponent())
                        .append(Component.text(" to waypoint " + index + " (" + c.getCurrentWaypoint().getName()
                                + ").").color(NamedTextColor.GREEN));
                sender.sendMessage(msg);
            }
            case "stop" -> {
                // stop takes no further arguments and acts on every caravan through the manager's
                // shutdown.
                caravanManager.shutdown();
                sender.sendMessage(Component.text("All caravans despawned and state saved.").color(NamedTextColor.YELLOW));
            }
            default -> {
                // The raw, non-lowercased argument is echoed back so the sender sees exactly what
                // they typed.
                sender.sendMessage(Component.text("Unknown subcommand '" + args[0] + "'.").color(NamedTextColor.RED));
                sendUsage(sender);
            }
        }
        // Every path ends with true, including errors, since each branch sends its own feedback.
        return true;
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(Component.text("Usage: /caravanadmin <reload|list|forcemove|teleport|stop> [id] [index]")
                .color(NamedTextColor.RED));
    }

    private void sendUnknownId(CommandSender sender, String attempted) {
        // Ids are joined in manager order; with caravans "north" and "south" the reply ends "Known
        // ids: north, south", and with none it ends after the colon.
        String known = caravanManager.getCaravans().stream()
                .map(Caravan::getId)
                .collect(Collectors.joining(", "));
        sender.sendMessage(Component.text("Unknown caravan id '" + attempted + "'. Known ids: " + known)
                .color(NamedTextColor.RED));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Senders lacking the admin permission get no suggestions at any argument position.
        if (!sender.hasPermission("migratingmarkets.admin")) {
            return List.of();
        }
        // At the first position every subcommand starting with the typed prefix is offered; an
        // empty prefix offers all five.
        if (args.length == 1) {
            return startsWith(SUBCOMMANDS, args[0]);
        }

        String sub = args[0].toLowerCase();

        // Only forcemove and teleport take an id, so other subcommands get no second-argument
        // suggestions.
        if (args.length == 2 && (sub.equals("forcemove") || sub.equals("teleport"))) {
            List<String> ids = caravanManager.getCaravans().stream().map(Caravan::getId).toList();
            return startsWith(ids, args[1]);
        }

        // Index suggestions depend on the id typed in args[1]; an unknown id yields an empty list.
        if (args.length == 3 && sub.equals("teleport")) {
            Caravan c = caravanManager.getById(args[1]);
            if (c == null) return List.of();
            List<String> indices = new ArrayList<>();
            // For a caravan with 3 waypoints this offers "0", "1" and "2", the same range the
            // teleport branch accepts.
            for (int i = 0; i < c.getWaypoints().size(); i++) {
                indices.add(String.valueOf(i));
            }
            return startsWith(indices, args[2]);
        }

        return List.of();
    }

    private List<String> startsWith(List<String> options, String prefix) {
        // Both sides are lowercased, so "TE" matches "teleport"; the options keep their original
        // case in the result.
        String lower = prefix.toLowerCase();
        return options.stream()
                .filter(o -> o.toLowerCase().startsWith(lower))
                .collect(Collectors.toList());
    }
}
