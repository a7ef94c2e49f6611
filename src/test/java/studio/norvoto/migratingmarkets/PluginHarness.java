/*
 * Builds a fresh server with one world named "world", installs the named extra plugins and loads
 * the plugin from a plugins folder, so tests can script config, saved state, players, commands,
 * clicks, kills and time. Helpers that act return only what the sender was told, found by counting
 * messages before and after the action. The lookups read the world's entities, the log and
 * inventory slots. config and state have to be called before enable, since enable is when the
 * plugin reads its data folder.
 */
package studio.norvoto.migratingmarkets;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import standin.HostConsole;

/** Loads the plugin from its plugin.yml into a fresh stand-in server, as the host does. */
final class PluginHarness {
    /**
     * Each harness owns its server, so tests share no worlds, players or plugins.
     */
    final Server server = new Server();
    final World world;
    final File dataFolder;
    private final File pluginsFolder;
    JavaPlugin plugin;

    PluginHarness(Path pluginsFolder, String... standIns) {
        // Registers this server as the global one before the world or any plugin is created.
        Bukkit.setServer(server);
        world = server.createWorld("world");
        for (String name : standIns) HostConsole.install(server, name);
        this.pluginsFolder = pluginsFolder.toFile();
        // The data folder is MigratingMarkets under the plugins folder; config.yml and
        // caravan-state.yml are written and read there.
        this.dataFolder = new File(this.pluginsFolder, "MigratingMarkets");
    }

    /** Sets a path of config.yml (the bundled one at first) before enable. */
    PluginHarness config(String path, Object value) throws IOException {
        File file = new File(dataFolder, "config.yml");
        // The bundled config is copied first, so a setting changed here keeps all the other
        // defaults.
        if (!file.exists()) {
            Files.createDirectories(dataFolder.toPath());
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                Files.copy(in, file.toPath());
            }
        }
        return set(file, path, value);
    }

    /** Sets a path of caravan-state.yml before enable. */
    PluginHarness state(String path, Object value) throws IOException {
        return set(new File(dataFolder, "caravan-state.yml"), path, value);
    }

    private PluginHarness set(File file, String path, Object value) throws IOException {
        // Existing values are loaded first, so repeated calls add up instead of replacing the
        // file.
        YamlConfiguration yaml = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        yaml.set(path, value);
        yaml.save(file);
        return this;
    }

    PluginHarness enable() throws Exception {
        // Loads from the test classloader with this plugins folder, so a second harness on the
        // same folder finds the files the first one saved.
        plugin = server.getPluginManager().loadPlugin(getClass().getClassLoader(), pluginsFolder);
        server.getPluginManager().enablePlugin(plugin);
        return this;
    }

    void disable() { server.getPluginManager().disablePlugin(plugin); }

    Player join(String name, boolean op) {
        Player player = server.addPlayer(name);
        player.setOp(op);
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
        return player;
    }

    void tp(Player player, double x, double z) {
        // Places the player one block above ground level at the given x and z.
        player.teleport(new Location(world, x, World.GROUND_Y + 1, z));
    }

    void give(Player player, Material material, int amount) {
        player.getInventory().addItem(new ItemStack(material, amount));
    }

    /** A zombie beside the given spot dies at the player's hand. */
    void killZombie(Player killer, double x, double z) {
        tp(killer, x, z);
        // The zombie spawns where the killer stands, so its distance to a caravan is the killer's.
        Monster zombie = (Monster) world.spawnEntity(killer.getLocation(), EntityType.ZOMBIE);
        zombie.setKiller(killer);
        // Removing the zombie before the death event is fired leaves none in the world; only the
        // event carries the kill.
        zombie.remove();
        server.getPluginManager().callEvent(new EntityDeathEvent(zombie));
    }

    int count(Player player, Material material) {
        int n = 0;
        // Slots 0 to 35 are the main inventory and hotbar; armour and off-hand are not counted.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack s = player.getInventory().getItem(slot);
            if (s != null && s.getType() == material) n += s.getAmount();
        }
        return n;
    }

    /** Runs a command line and returns what the sender was told by it. */
    List<String> run(CommandSender sender, String line) {
        List<String> messages = sender instanceof Player p ? p.getMessages() : server.getConsoleSender().getMessages();
        // Counting before dispatch lets only the lines this command produced be returned, and the
        // copy keeps the result fixed as more messages arrive.
        int before = messages.size();
        server.dispatchCommand(sender, line);
        return List.copyOf(messages.subList(before, messages.size()));
    }

    List<String> console(String line) { return run(server.getConsoleSender(), line); }

    /** Puts the player at ironhaul's first stop and opens its window. */
    Inventory browseIronhaul(Player player) {
        // x 100, z 0 is ironhaul's first stop, Stonebridge.
        tp(player, 100, 0);
        run(player, "market browse");
        return player.getOpenInventory();
    }

    /** Puts the player at the Fortune Peddlers' stop and opens its window. */
    Inventory browseFortune(Player player) {
        tp(player, 0, -100);
        run(player, "market browse");
        return player.getOpenInventory();
    }

    /** Sends ironhaul on its way; the first movement pulse puts its traveller on the road. */
    void departIronhaul() {
        console("caravanadmin forcemove ironhaul");
        // 100 ticks give the scheduler time for the first movement pulse after the forced
        // departure.
        server.tick(100);
    }

    List<String> click(Player player, int slot, ClickType type) {
        int before = player.getMessages().size();
        // The click goes to whatever window the player has open, so a window must be opened first.
        server.getPluginManager().callEvent(new InventoryClickEvent(player.getOpenInventory(), slot, player, type));
        return List.copyOf(player.getMessages().subList(before, player.getMessages().size()));
    }

    /** The plain lore of one window slot, joined by " | ". */
    static String lore(Inventory window, int slot) {
        // Throws if the slot is empty or its item has no lore.
        return window.getItem(slot).getItemMeta().lore().stream().map(Server::plain).collect(Collectors.joining(" | "));
    }

    Entity entity(String name) {
        // Returns null when no entity has exactly that name.
        return world.getEntities().stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
    }

    boolean logged(String text) {
        return server.getLog().stream().anyMatch(line -> line.contains(text));
    }
}
