// Stand-in for the Paper server: worlds, players, commands, plugins, services and a tick clock.
package org.bukkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /**
     * Case-sensitive here, while a real server finds a world by its name in any case.
     */
    public World getWorld(String name) { return worlds.get(name); }

    public Entity getEntity(UUID id) {
        for (World world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                if (entity.getUniqueId().equals(id)) return entity;
            }
        }
        return null;
    }

    /**
     * Only a whole name matches in this stub; Bukkit's getPlayer also falls back to an online
     * player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player p : players) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** A new player stands in the first world at x 0, z 0. */
    public Player addPlayer(String name) {
        World world = worlds.values().iterator().next();
        Player player = new Player(name, new Location(world, 0.5, world.getHighestBlockYAt(0, 0) + 1, 0.5));
        players.add(player);
        world.addEntity(player);
        return player;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }

    public void registerCommand(String label, PluginCommand command) { commands.put(label.toLowerCase(), command); }
    public PluginCommand getCommand(String label) { return commands.get(label.toLowerCase()); }

    /** Runs a plugin.yml command after its permission check; anything else is reported as unknown. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = label(words[0]);
        PluginCommand command = getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + line);
            return false;
        }
        if (!command.testPermissionSilent(sender)) {
            sender.sendMessage("You do not have permission to use /" + label + ".");
            return true;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        return command.execute(sender, label, args);
    }

    public void broadcast(Component message) {
        for (Player p : players) p.sendMessage(message);
        console.sendMessage(message);
    }

    /** Log lines as the console shows them: "[LEVEL] [Plugin] message". */
    public List<String> getLog() { return log; }

    public Handler logHandler(String pluginName) {
        return new Handler() {
            @Override public void publish(LogRecord record) {
                String line = "[" + record.getLevel() + "] [" + pluginName + "] " + record.getMessage()
                        + (record.getThrown() != null ? " (" + record.getThrown() + ")" : "");
                synchronized (log) { log.add(line); }
                System.out.println(line);
            }
            @Override public void flush() { }
            @Override public void close() { }
        };
    }

    /** Advances the clock: due tasks run, then every pathing mob takes one step. */
    public void tick(int ticks) {
        scheduler.awaitAsync();
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (World world : worlds.values()) world.tickMobs();
        }
    }

    /** The command name as typed in chat ("/market") or bare ("market"). */
    public static String label(String typed) {
        return typed.startsWith("/") ? typed.substring(1) : typed;
    }

    public static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
