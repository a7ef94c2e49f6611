// Stand-in for a Paper server's console: loads one plugin jar, installs named stand-in plugins, reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class HostConsole {
    /** Names made op this run; a player who joins later is op from the start. */
    private static final Set<String> OPS = new HashSet<>();

    private HostConsole() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: java -jar <host jar> <plugin jar> [Vault] [LuckyBlock] [LuckyEngine]");
            return;
        }
        Server server = new Server();
        Bukkit.setServer(server);
        server.createWorld("world");
        for (int i = 1; i < args.length; i++) install(server, args[i]);

        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
                HostConsole.class.getClassLoader());
        JavaPlugin plugin = server.getPluginManager().loadPlugin(loader, new File("plugins"));
        server.getPluginManager().enablePlugin(plugin);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                run(server, line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    /**
     * Installs an empty stand-in plugin by name; "Vault" also registers the in-memory economy, and
     * "LuckyEngine" the console command {@code lb give <player> <amount>}, which hands over sponges as lucky blocks.
     */
    public static void install(Server server, String name) {
        Plugin plugin = () -> name;
        server.getPluginManager().addPlugin(plugin);
        if (name.equals("Vault")) server.getServicesManager().register(Economy.class, new MemoryEconomy());
        if (name.equals("LuckyEngine")) {
            PluginCommand lb = new PluginCommand("lb", null, plugin);
            lb.setExecutor((sender, command, label, args) -> {
                Player target = args.length == 3 && args[0].equals("give") && args[2].matches("\\d+")
                        ? server.getPlayer(args[1]) : null;
                if (target == null) {
                    sender.sendMessage(("Unknown command: " + label + " " + String.join(" ", args)).trim());
                    return false;
                }
                target.getInventory().addItem(new ItemStack(Material.SPONGE, Integer.parseInt(args[2])));
                return true;
            });
            server.registerCommand("lb", lb);
        }
    }

    private static void run(Server server, String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> {
                // Only PlayerJoinEvent fires; a server fires the pre-login and login events before
                // it.
                Player p = server.addPlayer(w[1]);
                p.setOp(OPS.contains(p.getName()));
                server.getPluginManager().callEvent(new PlayerJoinEvent(p));
            }
            case "op" -> {
                OPS.add(w[1]);
                if (server.getPlayer(w[1]) != null) server.getPlayer(w[1]).setOp(true);
            }
            case "tp" -> {
                Player p = player(server, w[1]);
                double x = Double.parseDouble(w[2]);
                double z = Double.parseDouble(w[3]);
                World world = p.getWorld();
                p.teleport(new Location(world, x, world.getHighestBlockYAt((int) Math.floor(x), (int) Math.floor(z)) + 1, z));
            }
            case "give" -> player(server, w[1]).getInventory()
                    .addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3])));
            case "as" -> server.dispatchCommand(player(server, w[1]), line.split("\\s+", 3)[2]);
            case "use" -> {
                Player p = player(server, w[1]);
                Entity nearest = null;
                for (Entity e : p.getWorld().getEntities()) {
                    // Picks the nearest non-item entity at any distance; a real client interacts
                    // with the entity it aims at, within reach.
                    if (e == p || e instanceof Item) continue;
                    if (nearest == null || e.getLocation().distanceSquared(p.getLocation())
                            < nearest.getLocation().distanceSquared(p.getLocation())) nearest = e;
                }
                if (nearest == null) System.out.println("Nothing to use near " + p.getName() + ".");
                else server.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, nearest));
            }
            case "click" -> {
                Player p = player(server, w[1]);
                if (p.getOpenInventory() == null) throw new IllegalStateException(p.getName() + " has no window open");
                // No view or slot type is built, and nothing happens to the items afterwards; a
                // server would carry out an uncancelled click.
                server.getPluginManager().callEvent(new InventoryClickEvent(p.getOpenInventory(),
                        Integer.parseInt(w[2]), p, ClickType.valueOf(w[3].toUpperCase())));
            }
            case "kill" -> {
                Player p = player(server, w[1]);
                Location at = p.getLocation();
                // The zombie is removed before the death event fires and the event holds no drops,
                // unlike a server, where it fires as the mob dies, with its drop list.
                Monster zombie = (Monster) p.getWorld().spawnEntity(
                        new Location(at.getWorld(), at.getX() + 1, at.getY(), at.getZ()), EntityType.ZOMBIE);
                zombie.setKiller(p);
                zombie.remove();
                server.getPluginManager().callEvent(new EntityDeathEvent(zombie));
            }
            case "tab" -> {
                Player p = player(server, w[1]);
                String[] typed = line.split("\\s+", -1); // a trailing space leaves an empty last word
                String label = Server.label(w[2]);
                PluginCommand command = server.getCommand(label);
                if (command == null) throw new IllegalArgumentException("no command named " + label);
                System.out.println("  " + (command.testPermissionSilent(p)
                        ? command.tabComplete(p, label, Arrays.copyOfRange(typed, 3, typed.length)) : List.of()));
            }
            case "tick" -> server.tick(Integer.parseInt(w[1]));
            case "entities" -> {
                for (Entity e : new ArrayList<>(Bukkit.getWorld("world").getEntities())) {
                    System.out.println("  " + e.getName() + " @ " + e.getLocation());
                }
            }
            case "look" -> {
                Player p = player(server, w[1]);
                Inventory window = p.getOpenInventory();
                if (window != null) {
                    System.out.println("  window: " + Server.plain(window.title()));
                    print(window);
                }
                System.out.println("  " + p.getName() + "'s inventory:");
                print(p.getInventory());
            }
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Player player(Server server, String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player named " + name + " (join first)");
        return p;
    }

    private static void print(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack == null || stack.getAmount() <= 0) continue;
            ItemMeta meta = stack.getItemMeta();
            List<String> text = new ArrayList<>();
            text.add(stack.getType() + " x" + stack.getAmount()
                    + (meta.displayName() != null ? " \"" + Server.plain(meta.displayName()) + "\"" : ""));
            if (meta.lore() != null) {
                for (Component lore : meta.lore()) text.add(Server.plain(lore));
            }
            System.out.println("  [" + slot + "] " + String.join(" | ", text));
        }
    }
}
