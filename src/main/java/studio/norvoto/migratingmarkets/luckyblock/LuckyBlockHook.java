/*
 * Talks to the LuckyBlock API directly, turning a rarity name into an item or testing a stack, and
 * returns null or false when no API instance exists.
 */
package studio.norvoto.migratingmarkets.luckyblock;

import com.lucky.luckyblock.LuckyBlockRarity;
import com.lucky.luckyblock.api.LuckyBlockAPI;

import org.bukkit.inventory.ItemStack;

public class LuckyBlockHook {

    public static ItemStack buildItem(String rarityName, int amount) {
        LuckyBlockAPI api = LuckyBlockAPI.getOrNull();
        if (api == null) return null;

        LuckyBlockRarity rarity;
        try {
            // Upper-casing lets lower-case names match their enum constant; an unknown or null
            // name ends in the catch and yields null.
            rarity = LuckyBlockRarity.valueOf(rarityName.toUpperCase());
        } catch (Exception e) {
            return null;
        }
        return api.buildLuckyBlockItem(rarity, amount);
    }

    public static boolean isLuckyBlockItem(ItemStack stack) {
        LuckyBlockAPI api = LuckyBlockAPI.getOrNull();
        return api != null && stack != null && api.isLuckyBlockItem(stack);
    }
}
