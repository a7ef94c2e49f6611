// Stand-in for Bukkit's OfflinePlayer: the player type that the Vault economy takes.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
    String getName();
}
