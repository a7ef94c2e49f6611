/*
 * Shows the update checker's admin notice to players holding the migratingmarkets.admin permission
 * when they join. Nothing is sent when the checker is null or has no notice.
 */
package studio.norvoto.migratingmarkets.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import studio.norvoto.migratingmarkets.MigratingMarkets;
import studio.norvoto.migratingmarkets.UpdateChecker;

public class JoinListener implements Listener {

    private final MigratingMarkets plugin;

    public JoinListener(MigratingMarkets plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        if (!event.getPlayer().hasPermission("migratingmarkets.admin")) return;
        UpdateChecker updateChecker = plugin.getUpdateChecker();
        if (updateChecker == null) return;
        String notice = updateChecker.getAdminNotice();
        if (notice != null) {
            event.getPlayer().sendMessage(notice);
        }
    }
}
