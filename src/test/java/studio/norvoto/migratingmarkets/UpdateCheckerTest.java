/*
 * Tests the join-time update notice end to end. Each test points update-check-url at a local file
 * URI, enables the plugin through the harness, ticks the server once and then joins players. A
 * published version other than the running one reaches only an op and the log. A matching version
 * tells nobody, and a file that cannot be read only logs a warning while the plugin still enables.
 */
package studio.norvoto.migratingmarkets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.bukkit.entity.Player;

/** Admins who join hear of a published version other than the running one. */
class UpdateCheckerTest {

    @TempDir
    Path dir;

    private PluginHarness enableWithPublished(String name, String published) throws Exception {
        Path file = dir.resolve(name + ".txt");
        Files.writeString(file, published + "\n");
        PluginHarness h = new PluginHarness(dir.resolve(name)).config("update-check-url", file.toUri().toString()).enable();
        h.server.tick(1);
        return h;
    }

    @Test
    void anOpWhoJoinsIsToldOfAnotherPublishedVersionAndNobodyElseIs() throws Exception {
        PluginHarness h = enableWithPublished("newer", "1.1.0");
        String notice = "A new MigratingMarkets version is available: 1.1.0 (running 1.0.0).";

        assertEquals(List.of(notice), h.join("Admin", true).getMessages());
        assertEquals(List.of(), h.join("Alice", false).getMessages());
        assertTrue(h.logged(notice));

        Player admin = enableWithPublished("same", "1.0.0").join("Admin", true);
        assertEquals(List.of(), admin.getMessages());
    }

    @Test
    void aFailedFetchIsOnlyAWarning() throws Exception {
        // The URI names a file that was never written, so the fetch has to fail.
        PluginHarness h = new PluginHarness(dir).config("update-check-url", dir.resolve("missing.txt").toUri().toString()).enable();
        h.server.tick(1);

        assertTrue(h.logged("[WARNING] [MigratingMarkets] Update check failed"));
        assertTrue(h.logged("MigratingMarkets enabled"));
        assertEquals(List.of(), h.join("Admin", true).getMessages());
    }
}
