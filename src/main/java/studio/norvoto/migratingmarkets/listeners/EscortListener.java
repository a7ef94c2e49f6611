/*
 * Gives escort reputation to players who kill hostile mobs near traveling caravans, and announces
 * when that gain crosses a configured escort tier. Each monster death is checked against every
 * caravan in TRAVELING state whose entity is loaded in the monster's world. Each such caravan
 * within the configured radius grants one point, so one kill near two caravans raises reputation
 * with both.
 */
package studio.norvoto.migratingmarkets.listeners;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

import studio.norvoto.migratingmarkets.caravan.Caravan;
import studio.norvoto.migratingmarkets.caravan.CaravanManager;
import studio.norvoto.migratingmarkets.util.ConfigManager;
import studio.norvoto.migratingmarkets.util.EscortTier;

public class EscortListener implements Listener {

    private final CaravanManager caravanManager;
    private final ConfigManager  config;

    public EscortListener(CaravanManager caravanManager, ConfigManager config) {
        this.caravanManager = caravanManager;
        this.config         = config;
    }

    @EventHandler
    public void onMonsterDeath(EntityDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (!(dead instanceof Monster monster)) return;

        Player killer = monster.getKiller();
        // Only player kills count; a monster dying to the environment or to other mobs has no
        // killer.
        if (killer == null) return;

        double radius = config.getEscortRadius();

        for (Caravan caravan : caravanManager.getCaravans()) {
            if (caravan.getState() != Caravan.State.TRAVELING) continue;
            if (caravan.getEntityId() == null) continue;

            Entity entity = Bukkit.getEntity(caravan.getEntityId());
            // Bukkit.getEntity gives null when the caravan entity isn't loaded, and the world
            // check must come before distanceSquared, which throws for locations in different
            // worlds.
            if (entity == null || !entity.getWorld().equals(monster.getWorld())) continue;

            // Squared distances skip the square root: with radius 16, a monster 20 blocks away
            // gives 400 > 256 and is skipped.
            if (entity.getLocation().distanceSquared(monster.getLocation()) > radius * radius) continue;

            int prevRep = caravan.getReputation(killer.getUniqueId());
            caravan.addReputation(killer.getUniqueId(), 1);
            announceNewTier(killer, caravan, prevRep, prevRep + 1);
        }
    }

    /**
     * Reputation grows by one per kill, so only tiers whose threshold equals the new value can
     * match, and the break announces just the first such tier in list order. The discount fraction
     * is shown as a truncated percentage: 0.15 and 0.155 both show as 15%.
     */
    private void announceNewTier(Player player, Caravan caravan, int oldRep, int newRep) {
        for (EscortTier tier : config.getEscortTiers()) {
            if (oldRep < tier.threshold && newRep >= tier.threshold) {
                String discountPct = (int) (tier.discount * 100) + "%";
                player.sendMessage(Component.text("You are now a " + tier.title + " of the "
                        + caravan.getPlainName() + "! (" + discountPct + " discount)")
                        .color(NamedTextColor.GOLD));
                break;
            }
        }
    }
}
