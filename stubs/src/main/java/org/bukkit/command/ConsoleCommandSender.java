// Stand-in for Bukkit's console sender: holds every permission and prints what it is sent as plain text.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String permission) { return true; }

    @Override
    public void sendMessage(Component message) {
        String text = Server.plain(message);
        messages.add(text);
        System.out.println(text);
    }

    /** Everything the console was sent, as plain text. */
    public List<String> getMessages() { return messages; }
}
