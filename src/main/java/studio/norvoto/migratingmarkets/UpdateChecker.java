package studio.norvoto.migratingmarkets;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Compares the running version with the one published at {@code update-check-url} (its first
 * line); admins who join are told when they differ.
 */
public class UpdateChecker {

    private final MigratingMarkets plugin;
    /**
     * Written by the async task and read on the main thread when an admin joins; volatile makes
     * the write visible there without locking.
     */
    private volatile String adminNotice;

    public UpdateChecker(MigratingMarkets plugin) {
        this.plugin = plugin;
    }

    /**
     * Fetches off the server thread; an empty setting turns the check off, and a failed fetch is
     * only a warning.
     */
    public void check() {
        String url = plugin.getConfig().getString("update-check-url", "");
        if (url.isBlank()) return;
        String running = plugin.getDescription().getVersion();

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8))) {
                String line = in.readLine();
                // A response with no lines counts as an empty published version, which differs
                // from any non-empty running version.
                String published = line == null ? "" : line.trim();
                // Plain text comparison: "1.2" and "1.2.0" count as different.
                if (!published.equals(running)) {
                    adminNotice = "A new MigratingMarkets version is available: " + published
                            + " (running " + running + ").";
                    plugin.getLogger().info(adminNotice);
                }
            } catch (IOException e) {
                plugin.getLogger().warning("Update check failed: " + e.getMessage());
            }
        });
    }

    /** Null until a check finds another published version. */
    public String getAdminNotice() { return adminNotice; }
}
