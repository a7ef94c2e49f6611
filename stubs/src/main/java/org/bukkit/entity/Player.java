// Stand-in for Bukkit's Player: a name, an op flag, and the messages it was sent (printed as "[Name] ...").
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final List<String> messages = new ArrayList<>();
    private boolean op;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        this.name = name;
    }

    @Override public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }

    /** Only ops hold permissions; the plugin's one permission defaults to op. */
    @Override public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(Component message) {
        String text = Server.plain(message);
        messages.add(text);
        System.out.println("[" + name + "] " + text);
    }

    /** Everything the player was sent, as plain text. */
    public List<String> getMessages() { return messages; }
}
