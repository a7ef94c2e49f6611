/*
 * Immutable escort reputation tier holding a threshold, its discount and a title, built by
 * ConfigManager.load.
 */
package studio.norvoto.migratingmarkets.util;

public class EscortTier {
    public final int threshold;
    public final double discount;
    public final String title;
    public EscortTier(int threshold, double discount, String title) {
        this.threshold = threshold;
        this.discount = discount;
        this.title = title;
    }
}
