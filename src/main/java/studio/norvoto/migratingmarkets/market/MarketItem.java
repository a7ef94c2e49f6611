/*
 * Holds one good's fixed definition and its changing market state: a price multiplier over the
 * base price and the current stock. Buying raises the multiplier up to a cap and draws stock down;
 * selling lowers it to a floor and adds stock up to maxStock; restock eases the multiplier toward
 * 1.0 and refills stock. An item counts as bridged when it has a give command, a lucky rarity, or
 * both.
 */
package studio.norvoto.migratingmarkets.market;

import org.bukkit.Material;

public class MarketItem {

    private final Material material;
    private final double basePrice;
    private final String category;
    private final int level;
    private final int maxStock;
    private final String giveCommand;
    private final String luckyRarity;

    private double multiplier = 1.0;
    /**
     * Starts full, since the constructor sets it to maxStock.
     */
    private int currentStock;

    public MarketItem(Material material, double basePrice, String category, int level, int maxStock) {
        this(material, basePrice, category, level, maxStock, null, null);
    }

    public MarketItem(Material material, double basePrice, String category, int level, int maxStock, String giveCommand, String luckyRarity) {
        this.material = material;
        this.basePrice = basePrice;
        this.category = category;
        this.level = level;
        this.maxStock = maxStock;
        this.giveCommand = giveCommand;
        this.luckyRarity = luckyRarity;
        this.currentStock = maxStock;
    }

    public Material getMaterial() { return material; }
    public String getCategory() { return category; }
    public double getBasePrice() { return basePrice; }
    public int getLevel() { return level; }
    public int getMaxStock() { return maxStock; }
    public int getCurrentStock() { return currentStock; }
    public boolean isCommandItem() { return giveCommand != null; }
    public String getGiveCommand() { return giveCommand; }
    public boolean isLuckyItem() { return luckyRarity != null; }
    public String getLuckyRarity() { return luckyRarity; }
    public boolean isBridgedItem() { return giveCommand != null || luckyRarity != null; }

    /**
     * Rounded to cents: base 10 with multiplier 1.2345 gives 12.35.
     */
    public double getCurrentPrice() {
        return round(basePrice * multiplier);
    }

    public boolean canBuy(int quantity) {
        return currentStock >= quantity;
    }

    /**
     * With shiftPct 0.02, buying 8 adds 0.16 to the multiplier, capped at maxMultiplier; stock is
     * clamped at zero, so it cannot go negative.
     */
    public void onBought(int quantity, double shiftPct, double maxMultiplier) {
        multiplier = Math.min(maxMultiplier, multiplier + (shiftPct * quantity));
        currentStock = Math.max(0, currentStock - quantity);
    }

    public void onSold(int quantity, double shiftPct, double minMultiplier) {
        // Each unit sold lowers the multiplier by shiftPct down to minMultiplier; stock stops at
        // maxStock, so extra units sold are not kept.
        multiplier = Math.max(minMultiplier, multiplier - (shiftPct * quantity));
        currentStock = Math.min(maxStock, currentStock + quantity);
    }

    // Moves the price multiplier back toward 1.0 and refills stock
    public void restock(double decayPct) {
        // The clamp stops at 1.0 rather than overshooting: multiplier 1.05 with decay 0.1 becomes
        // 1.0, not 0.95.
        if (multiplier > 1.0) {
            multiplier = Math.max(1.0, multiplier - decayPct);
        } else if (multiplier < 1.0) {
            multiplier = Math.min(1.0, multiplier + decayPct);
        }
        currentStock = maxStock;
    }

    public void setMultiplier(double multiplier) { this.multiplier = multiplier; }
    public double getMultiplier() { return multiplier; }
    /**
     * Values outside 0 to maxStock are clamped into that range.
     */
    public void setCurrentStock(int currentStock) { this.currentStock = Math.max(0, Math.min(maxStock, currentStock)); }

    private double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }
}
