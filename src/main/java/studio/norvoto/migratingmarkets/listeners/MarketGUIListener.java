/*
 * Turns clicks in a caravan market inventory into trades: right-click sells the held stack,
 * left-click buys one and shift-left-click buys eight of the clicked market item. The clicked raw
 * slot indexes straight into the caravan's item list. Purchases are charged through
 * EconomyProvider with the escort discount from CaravanManager, then deliver vanilla items, lucky
 * blocks or command items, refunding when delivery fails. After every handled click the slot is
 * redrawn so the shown price and stock follow the trade.
 */
package studio.norvoto.migratingmarkets.listeners;

import java.util.HashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import studio.norvoto.migratingmarkets.caravan.Caravan;
import studio.norvoto.migratingmarkets.caravan.CaravanManager;
import studio.norvoto.migratingmarkets.economy.EconomyProvider;
import studio.norvoto.migratingmarkets.luckyblock.LuckyBlockBridge;
import studio.norvoto.migratingmarkets.market.CaravanInventoryHolder;
import studio.norvoto.migratingmarkets.market.MarketGUI;
import studio.norvoto.migratingmarkets.market.MarketItem;
import studio.norvoto.migratingmarkets.util.ConfigManager;

public class MarketGUIListener implements Listener {

    private final CaravanManager  caravanManager;
    private final ConfigManager   config;
    private final EconomyProvider economy;
    private final LuckyBlockBridge luckyBlockBridge;

    public MarketGUIListener(CaravanManager caravanManager, ConfigManager config,
                             EconomyProvider economy, LuckyBlockBridge luckyBlockBridge) {
        this.caravanManager    = caravanManager;
        this.config            = config;
        this.economy           = economy;
        this.luckyBlockBridge  = luckyBlockBridge;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof CaravanInventoryHolder holder)) return;
        // Cancelling before any other check blocks moving items in every slot of the view,
        // including the player's own inventory and empty cells.
        event.setCancelled(true);

        // Only the first 45 slots can hold market items
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= 45) return;

        Caravan caravan = holder.getCaravan();
        // Slots past the caravan's item list are empty cells: with 10 items, a click on slot 12
        // returns here.
        if (slot >= caravan.getInventory().size()) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;

        MarketItem item = caravan.getInventory().get(slot);
        ClickType click = event.getClick();

        // Other click types trade nothing but still reach the slot redraw below.
        if (click == ClickType.RIGHT) {
            handleSell(player, item);
        } else if (click == ClickType.SHIFT_LEFT) {
            handleBuy(player, caravan, item, 8);
        } else if (click == ClickType.LEFT) {
            handleBuy(player, caravan, item, 1);
        }

        refreshSlot(event.getInventory(), slot, item, caravan, player);
    }

    // ── Buy ─────────────────────────────────────────────────────────────────

    private void handleBuy(Player player, Caravan caravan, MarketItem item, int requested) {
        // The request is capped by stock: shift-left with 3 left buys 3, and with 0 left the
        // out-of-stock message is sent.
        int qty = Math.min(requested, item.getCurrentStock());
        if (qty <= 0) {
            player.sendMessage(Component.text("Out of stock — check back after the next market day.")
                    .color(NamedTextColor.RED));
            return;
        }

        double discount     = caravanManager.getEscortDiscount(caravan, player.getUniqueId());
        // The discount is a fraction: price 100 with discount 0.15 gives 85 per unit, so 8 units
        // cost 680.
        double effectivePrice = item.getCurrentPrice() * (1.0 - discount);
        double total        = effectivePrice * qty;

        if (!economy.has(player, total)) {
            player.sendMessage(Component.text("You need " + economy.format(total) + " for that.")
                    .color(NamedTextColor.RED));
            return;
        }

        // has() gives the "you need" message; if withdraw still fails, nothing is delivered and
        // stock is untouched.
        if (!economy.withdraw(player, total)) {
            player.sendMessage(Component.text("Payment failed.").color(NamedTextColor.RED));
            return;
        }

        if (item.isLuckyItem()) {
            if (!luckyBlockBridge.isAvailable()
                    || !luckyBlockBridge.give(player, item.getLuckyRarity(), qty)) {
                player.sendMessage(Component.text("The LuckyBlock plugin isn't installed on this server.")
                        .color(NamedTextColor.RED));
                // The money was already withdrawn, so a failed delivery refunds the whole total
                // and returns before stock or price change.
                economy.deposit(player, total);
                return;
            }
        } else if (item.isCommandItem()) {
            // A command item is only given when the plugin named in config is loaded and the server
            // knows its give command; otherwise the payment is returned.
            if (Bukkit.getPluginManager().getPlugin(config.getLuckyPluginName()) == null
                    || !luckyBlockBridge.dispatchGiveCommand(player, item.getGiveCommand(), qty)) {
                player.sendMessage(Component.text("The bridged plugin isn't installed on this server.")
                        .color(NamedTextColor.RED));
                economy.deposit(player, total);
                return;
            }
        } else {
            // addItem returns the stacks that didn't fit, and these are dropped at the player's
            // feet so a full inventory loses nothing.
            ItemStack stack = new ItemStack(item.getMaterial(), qty);
            HashMap<Integer, ItemStack> overflow = player.getInventory().addItem(stack);
            overflow.values().forEach(s -> player.getWorld().dropItemNaturally(player.getLocation(), s));
        }

        // Stock and price change only after payment and delivery both succeeded, using the
        // configured per-trade shift and maximum multiplier.
        item.onBought(qty, config.getPriceShiftPerTrade(), config.getMaxPriceMultiplier());
        player.sendMessage(Component.text("Bought " + qty + "x for " + economy.format(total) + ".")
                .color(NamedTextColor.GREEN));
    }

    // ── Sell ────────────────────────────────────────────────────────────────

    private void handleSell(Player player, MarketItem item) {
        if (item.isCommandItem()) {
            player.sendMessage(Component.text("This item can't be sold back.")
                    .color(NamedTextColor.RED));
            return;
        }

        // The whole main-hand stack is what gets sold; an empty hand reads as amount 0.
        ItemStack inHand = player.getInventory().getItemInMainHand();
        if (inHand.getAmount() == 0) {
            player.sendMessage(Component.text("Hold the item you want to sell.")
                    .color(NamedTextColor.RED));
            return;
        }

        if (item.isLuckyItem()) {
            // isSimilar compares against a freshly built one-block item of this item's rarity,
            // ignoring amount, so lucky blocks of another rarity are refused.
            if (!luckyBlockBridge.isLuckyBlockItem(inHand)
                    || !inHand.isSimilar(luckyBlockBridge.buildItem(item.getLuckyRarity(), 1))) {
                player.sendMessage(Component.text("Hold a lucky block of this rarity to sell.")
                        .color(NamedTextColor.RED));
                return;
            }
        } else {
            if (inHand.getType() != item.getMaterial()) {
                player.sendMessage(Component.text("Hold the item you want to sell.")
                        .color(NamedTextColor.RED));
                return;
            }
        }

        int qty         = inHand.getAmount();
        // Sales pay half the current price with no escort discount: price 40 and 10 held give
        // revenue 200.
        double sellPrice = item.getCurrentPrice() * 0.5;
        double revenue   = sellPrice * qty;

        // Zeroing the held stack removes the sold items before the payout; the sold quantity then
        // moves the price via onSold with the configured minimum multiplier.
        inHand.setAmount(0);
        economy.deposit(player, revenue);
        item.onSold(qty, config.getPriceShiftPerTrade(), config.getMinPriceMultiplier());

        player.sendMessage(Component.text("Sold " + qty + "x for " + economy.format(revenue) + ".")
                .color(NamedTextColor.YELLOW));
    }

    // ── GUI refresh after trade ─────────────────────────────────────────────

    private void refreshSlot(Inventory inv, int slot, MarketItem item, Caravan caravan, Player player) {
        double discount = caravanManager.getEscortDiscount(caravan, player.getUniqueId());
        inv.setItem(slot, MarketGUI.buildItemStack(item, discount, economy, luckyBlockBridge));
    }
}
