/*
 * Opens a caravan's market inventory when a player right-clicks the caravan's entity, but only
 * while the caravan is at market; otherwise the player gets a grey notice. The manager maps the
 * clicked entity's UUID to its caravan, and the economy and lucky-block bridge pass straight
 * through to MarketGUI.build.
 */
package studio.norvoto.migratingmarkets.listeners;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;

import studio.norvoto.migratingmarkets.caravan.Caravan;
import studio.norvoto.migratingmarkets.caravan.CaravanManager;
import studio.norvoto.migratingmarkets.economy.EconomyProvider;
import studio.norvoto.migratingmarkets.luckyblock.LuckyBlockBridge;
import studio.norvoto.migratingmarkets.market.MarketGUI;

public class CaravanInteractListener implements Listener {

    private final CaravanManager  caravanManager;
    private final EconomyProvider economy;
    private final LuckyBlockBridge luckyBlockBridge;

    public CaravanInteractListener(CaravanManager caravanManager, EconomyProvider economy,
                                   LuckyBlockBridge luckyBlockBridge) {
        this.caravanManager    = caravanManager;
        this.economy           = economy;
        this.luckyBlockBridge  = luckyBlockBridge;
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent event) {
        Caravan caravan = caravanManager.getByEntityId(event.getRightClicked().getUniqueId());
        // Entities that belong to no caravan are left alone, so interactions with other mobs keep
        // their normal behaviour.
        if (caravan == null) return;

        Player player = event.getPlayer();

        if (caravan.getState() != Caravan.State.AT_MARKET) {
            player.sendMessage(Component.text("This caravan is on the move — it can't trade right now.")
                    .color(NamedTextColor.GRAY));
            return;
        }

        // Only the trade path cancels the event, which keeps the entity's default interaction from
        // running alongside the market inventory; a traveling caravan leaves the event
        // uncancelled.
        event.setCancelled(true);
        player.openInventory(MarketGUI.build(caravan, caravanManager, economy, luckyBlockBridge, player));
    }
}
