/*
 * Runs the plugin with economy.provider set to vault in two ways: with the Vault plugin installed,
 * trades move an in-memory balance shown as coins; without it, enable logs a fallback to emeralds.
 */
package studio.norvoto.migratingmarkets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

import standin.MemoryEconomy;

/** economy.provider: vault pays through Vault's Economy service, or falls back to emeralds. */
class EconomyTest {

    @TempDir
    Path plugins;

    @Test
    void vaultPurchasesAndSalesMoveTheBalanceAndAPurchaseTooDearIsRefused() throws Exception {
        PluginHarness h = new PluginHarness(plugins, "Vault").config("economy.provider", "vault").enable();
        // Reads the balance straight from the registered Economy service, so each assertion checks
        // the money the trade really moved.
        MemoryEconomy economy = (MemoryEconomy) h.server.getServicesManager().getRegistration(Economy.class).getProvider();
        assertTrue(h.logged("economy: Coins"));
        Player alice = h.join("Alice", false);
        h.browseIronhaul(alice);

        // The purchase costs 12.00 and the balance ends at 88.0, so the player starts with 100.
        assertEquals(List.of("Bought 1x for 12.00 coins."), h.click(alice, 1, ClickType.LEFT));
        assertEquals(88.0, economy.getBalance(alice), 1e-9);
        assertEquals(List.of("Sold 1x for 6.12 coins."), h.click(alice, 1, ClickType.RIGHT));
        // 88 plus the 6.12 paid for the sale gives 94.12.
        assertEquals(94.12, economy.getBalance(alice), 1e-9);

        // A shift-click costing 320.00 is more than the 94.12 held, so nothing is charged and no
        // sword is handed out.
        assertEquals(List.of("You need 320.00 coins for that."), h.click(alice, 3, ClickType.SHIFT_LEFT));
        assertEquals(94.12, economy.getBalance(alice), 1e-9);
        assertEquals(0, h.count(alice, Material.DIAMOND_SWORD));
    }

    @Test
    void vaultWithoutTheVaultPluginFallsBackToEmeralds() throws Exception {
        // No extra plugin names are passed, so the vault setting finds no service and enable must
        // log the fallback.
        PluginHarness h = new PluginHarness(plugins).config("economy.provider", "vault").enable();

        assertTrue(h.logged("Vault economy not found, falling back to emeralds."));
        assertTrue(h.logged("economy: Emeralds"));
    }
}
