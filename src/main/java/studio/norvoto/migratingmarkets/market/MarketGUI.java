/*
 * Builds the 54-slot market inventory for one caravan as seen by one viewer. Goods fill slots 0-44
 * through buildItemStack, grey panes fill the bottom row, and an emerald showing the viewer's
 * standing replaces the pane at slot 49. The viewer's escort discount is looked up once and
 * applied to every buy price. buildItemStack uses a real LuckyBlock item when the bridge can build
 * one, otherwise the item's material with a name from prettyName coloured by levelColor.
 */
package studio.norvoto.migratingmarkets.market;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import studio.norvoto.migratingmarkets.caravan.Caravan;
import studio.norvoto.migratingmarkets.caravan.CaravanManager;
import studio.norvoto.migratingmarkets.economy.EconomyProvider;
import studio.norvoto.migratingmarkets.luckyblock.LuckyBlockBridge;

public class MarketGUI {

    public static final int SIZE = 54;

    public static Inventory build(
        Caravan caravan,
        CaravanManager caravanManager,
        EconomyProvider economy,
        LuckyBlockBridge luckyBlockBridge,
        Player viewer
    ) {
        CaravanInventoryHolder holder = new CaravanInventoryHolder(caravan);
        Component title = Component.text()
            .append(caravan.getDisplayNameComponent())
            .append(Component.text(" — Market").color(NamedTextColor.DARK_PURPLE))
            .build();

        Inventory inv = Bukkit.createInventory(holder, SIZE, title);
        // Closes the holder-inventory link; without it the holder's getInventory returns null.
        holder.setInventory(inv);

        List<MarketItem> items = caravan.getInventory();
        // A fraction of the price, so 0.25 means a quarter off each buy price.
        double discount = caravanManager.getEscortDiscount(caravan, viewer.getUniqueId());

        // Slots 0-44 hold goods; the bottom row is reserved for controls
        int slot = 0;
        for (MarketItem item : items) {
            // Goods past the 45th are not shown at all.
            if (slot >= 45) break;
            inv.setItem(slot, buildItemStack(item, discount, economy, luckyBlockBridge));
            slot++;
        }

        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fMeta = filler.getItemMeta();
        fMeta.displayName(Component.text(" "));
        filler.setItemMeta(fMeta);
        // Covers slots 45-53, so the info item must be placed after this loop or the pane would
        // overwrite slot 49.
        for (int i = 45; i < SIZE; i++) inv.setItem(i, filler);

        String escortTitle = caravanManager.getEscortTitle(caravan, viewer.getUniqueId());
        ItemStack info = new ItemStack(Material.EMERALD);
        ItemMeta iMeta = info.getItemMeta();
        iMeta.displayName(Component.text("Your Standing").color(NamedTextColor.GREEN)
            .decoration(TextDecoration.ITALIC, false));
        List<Component> lore = new ArrayList<>();
        // With no escort title the lore explains how to earn a discount instead of showing one.
        if (escortTitle != null) {
            lore.add(Component.text(escortTitle).color(NamedTextColor.GOLD)
                .decoration(TextDecoration.ITALIC, false));
            // The fraction is shown as a whole percentage, so 0.15 reads "15% discount active".
            lore.add(Component.text(String.format("%.0f%% discount active", discount * 100))
                .color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        } else {
            lore.add(Component.text("Defend this caravan from mobs").color(NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
            lore.add(Component.text("while it travels to earn discounts.").color(NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
        }
        iMeta.lore(lore);
        info.setItemMeta(iMeta);
        inv.setItem(49, info);

        return inv;
    }

    public static ItemStack buildItemStack(MarketItem item, double discount, EconomyProvider economy, LuckyBlockBridge luckyBlockBridge) {
        ItemStack stack;
        boolean usedRealLuckyItem = false;
        // A missing bridge or a failed build falls back to a plain stack of the item's material.
        if (item.isLuckyItem() && luckyBlockBridge != null) {
            ItemStack realItem = luckyBlockBridge.buildItem(item.getLuckyRarity(), 1);
            if (realItem != null) {
                stack = realItem;
                usedRealLuckyItem = true;
            } else {
                stack = new ItemStack(item.getMaterial());
            }
        } else {
            stack = new ItemStack(item.getMaterial());
        }

        ItemMeta meta = stack.getItemMeta();
        List<Component> lore = new ArrayList<>();

        // A real lucky item keeps its own name and lore, with a blank line separating that lore
        // from the market lines.
        if (usedRealLuckyItem) {
            List<Component> existingLore = meta.lore();
            if (existingLore != null) lore.addAll(existingLore);
            lore.add(Component.empty());
        } else {
            // Other items get a generated name coloured by level, and command items are marked
            // with a bolt.
            Component name = Component.text(prettyName(item.getMaterial()))
                .color(levelColor(item.getLevel()))
                .decoration(TextDecoration.ITALIC, false);
            if (item.isCommandItem()) {
                name = name.append(Component.text(" ⚡").color(NamedTextColor.LIGHT_PURPLE));
            }
            meta.displayName(name);
        }

        // For a current price of 20.00 and discount 0.25, buy shows 15.00; sell is half the
        // undiscounted price, 10.00, whatever the discount.
        double price = item.getCurrentPrice() * (1.0 - discount);
        double sellPrice = item.getCurrentPrice() * 0.50;

        lore.add(Component.text("Level " + item.getLevel() + " · " + item.getCategory())
            .color(NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("Stock: " + item.getCurrentStock() + " / " + item.getMaxStock())
            .color(item.getCurrentStock() > 0 ? NamedTextColor.GRAY : NamedTextColor.RED)
            .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("Buy: " + economy.format(price))
            .color(NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false));
        // Command items get no sell price and, below, a not-sellable note in place of the sell
        // hint.
        if (!item.isCommandItem()) {
            lore.add(Component.text("Sell: " + economy.format(sellPrice))
                .color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        }
        lore.add(Component.empty());
        lore.add(Component.text("Left-click: buy 1").color(NamedTextColor.GRAY)
            .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("Shift-click: buy 8").color(NamedTextColor.GRAY)
            .decoration(TextDecoration.ITALIC, false));
        if (item.isCommandItem()) {
            lore.add(Component.text("(bridged item — not sellable)").color(NamedTextColor.DARK_GRAY)
                .decoration(TextDecoration.ITALIC, false));
        } else {
            lore.add(Component.text("Right-click: sell held stack").color(NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
        }

        meta.lore(lore);
        stack.setItemMeta(meta);
        return stack;
    }

    private static NamedTextColor levelColor(int level) {
        // Clamped to 1-5, so level 0 shows white and level 7 shows gold.
        return switch (Math.max(1, Math.min(level, 5))) {
            case 1 -> NamedTextColor.WHITE;
            case 2 -> NamedTextColor.AQUA;
            case 3 -> NamedTextColor.GREEN;
            case 4 -> NamedTextColor.LIGHT_PURPLE;
            default -> NamedTextColor.GOLD;
        };
    }

    private static String prettyName(Material m) {
        // DIAMOND_SWORD becomes "Diamond Sword": each first letter is kept as is and the rest
        // lower-cased.
        String[] parts = m.name().split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts)
            sb.append(p.charAt(0)).append(p.substring(1).toLowerCase()).append(" ");
        return sb.toString().trim();
    }
}
