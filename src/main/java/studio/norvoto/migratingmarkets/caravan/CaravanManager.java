package studio.norvoto.migratingmarkets.caravan;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Villager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import studio.norvoto.migratingmarkets.MigratingMarkets;
import studio.norvoto.migratingmarkets.data.DataStore;
import studio.norvoto.migratingmarkets.market.MarketItem;
import studio.norvoto.migratingmarkets.util.ConfigManager;
import studio.norvoto.migratingmarkets.util.EscortTier;
import studio.norvoto.migratingmarkets.util.Waypoint;

/**
 * Orchestrates caravan lifecycle — spawn, travel, dwell, restock, migrate.
 *
 * Clock model:
 *   - dayTask      fires every (1200 × minutes per market day) ticks.
 *   - movementTask fires every 5 seconds and nudges traveling entities toward their
 *     next waypoint.  Arrival threshold: distance squared < 6.
 */
public class CaravanManager {

    private final MigratingMarkets plugin;
    private final ConfigManager configManager;
    private final DataStore dataStore;

    private final List<Caravan> caravans = new ArrayList<>();
    private BukkitTask dayTask;
    private BukkitTask movementTask;

    public CaravanManager(MigratingMarkets plugin, ConfigManager configManager, DataStore dataStore) {
        this.plugin        = plugin;
        this.configManager = configManager;
        this.dataStore     = dataStore;
    }

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    public List<Caravan> getCaravans() { return caravans; }

    public Caravan getById(String id) {
        for (Caravan c : caravans) {
            // Id matching ignores case, so two route ids differing only in case resolve to the
            // first.
            if (c.getId().equalsIgnoreCase(id)) return c;
        }
        return null;
    }

    public Caravan getByEntityId(UUID entityId) {
        for (Caravan c : caravans) {
            // Compared this way round so caravans with no entity (null id) simply do not match.
            if (entityId.equals(c.getEntityId())) return c;
        }
        return null;
    }

    /**
     * Build caravan objects from config definitions, apply saved data, and spawn entities.
     * Called on enable and reload.
     */
    public void initialize() {
        // Clearing first makes reload rebuild from config; state not yet saved is lost, which is
        // why reload calls shutdown first.
        caravans.clear();
        for (ConfigManager.RouteDefinition def : configManager.getRoutes().values()) {
            // Soft-dep gate
            if (def.requiresPlugin != null) {
                // Routes needing a missing plugin are skipped entirely, so their saved state is
                // not applied this session.
                if (Bukkit.getPluginManager().getPlugin(def.requiresPlugin) == null) {
                    plugin.getLogger().warning("Skipping caravan route '" + def.id
                            + "' — requires plugin '" + def.requiresPlugin + "' which isn't installed.");
                    continue;
                }
            }
            List<MarketItem> items = configManager.freshItemsFor(def.specialty);
            Caravan caravan = new Caravan(def.id, def.displayName, def.specialty, def.waypoints, items);
            caravans.add(caravan);
        }
        // Apply persisted state
        dataStore.applyTo(caravans);
        // Spawn entities at current waypoints
        for (Caravan c : caravans) spawnEntity(c);
        // Start clocks
        startClocks();
    }

    /**
     * Cancel all tasks, despawn entities, and flush data.
     */
    public void shutdown() {
        // Tasks are cancelled before despawning so a tick cannot respawn or move entities
        // mid-shutdown.
        if (dayTask != null)      dayTask.cancel();
        if (movementTask != null) movementTask.cancel();
        for (Caravan c : caravans) despawnEntity(c);
        dataStore.save(caravans);
    }

    /**
     * Public reload entry-point — re-reads config and restarts all caravans.
     */
    public void reload() {
        // Saves and despawns before rereading config, so persisted state survives the restart.
        shutdown();
        configManager.load();
        initialize();
    }

    // ─── Entity management ───────────────────────────────────────────────────

    /**
     * Spawn (or re-spawn) the caravan entity at its current waypoint.
     */
    private void spawnEntity(Caravan caravan) {
        Waypoint wp = caravan.getCurrentWaypoint();
        Location loc = wp.toLocation();
        // An unloaded world leaves entityId null; for a traveling caravan the movement tick will
        // spawn one later.
        if (loc == null || loc.getWorld() == null) {
            plugin.getLogger().warning("Cannot spawn caravan '" + caravan.getId()
                    + "': world not loaded.");
            return;
        }

        // Spawn a plain villager as the caravan NPC (invulnerable, named)
        Villager villager = (Villager) loc.getWorld().spawnEntity(loc, EntityType.VILLAGER);
        // Market villagers are invulnerable; travelers (spawned in tickMovement) are not.
        villager.setInvulnerable(true);
        // A caravan restored as traveling walks with this villager, so it is unsaved like a traveler.
        villager.setPersistent(caravan.getState() == Caravan.State.AT_MARKET);
        villager.customName(caravan.getDisplayNameComponent());
        villager.setCustomNameVisible(true);
        villager.setVillagerType(Villager.Type.PLAINS);

        caravan.setEntityId(villager.getUniqueId());
    }

    private void despawnEntity(Caravan caravan) {
        if (caravan.getEntityId() == null) return;
        Entity entity = Bukkit.getEntity(caravan.getEntityId());
        if (entity != null) entity.remove();
        caravan.setEntityId(null);
    }

    // ─── Clock setup ─────────────────────────────────────────────────────────

    private void startClocks() {
        // 1200 ticks is one minute at 20 ticks per second; 3 minutes per market day gives a
        // 3600-tick period.
        long dayPeriodTicks = 1200L * configManager.getMinutesPerMarketDay();

        dayTask = new BukkitRunnable() {
            @Override public void run() { tickMarketDay(); }
        }.runTaskTimer(plugin, dayPeriodTicks, dayPeriodTicks);

        // 5-second movement pulse (100 ticks)
        movementTask = new BukkitRunnable() {
            @Override public void run() { tickMovement(); }
        }.runTaskTimer(plugin, 100L, 100L);
    }

    // ─── Market-day tick ─────────────────────────────────────────────────────

    private void tickMarketDay() {
        for (Caravan caravan : caravans) {
            // Traveling caravans neither age nor restock until they arrive.
            if (caravan.getState() != Caravan.State.AT_MARKET) continue;

            caravan.incrementDaysAtStop();
            // Restock runs every day, including the day the caravan departs.
            restock(caravan);

            if (caravan.getDaysAtCurrentStop() >= configManager.getDaysPerStop()) {
                departCaravan(caravan);
            }
        }
        // Saved every market day, so a crash loses at most one day of progress.
        dataStore.save(caravans);
    }

    // ─── Restock ─────────────────────────────────────────────────────────────

    private void restock(Caravan caravan) {
        for (MarketItem item : caravan.getInventory()) {
            item.restock(configManager.getPriceDecayPerDay());
        }
    }

    // ─── Depart ──────────────────────────────────────────────────────────────

    private void departCaravan(Caravan caravan) {
        caravan.setState(Caravan.State.TRAVELING);
        // Despawning clears entityId, which tells the next movement tick to spawn a traveler.
        despawnEntity(caravan);

        Waypoint next = caravan.getNextWaypoint();
        String hint;
        if (configManager.isVagueHints()) {
            hint = vagueDirection(caravan);
        } else {
            hint = next.getName();
        }

        Component msg = Component.text()
                .append(Component.text("The "))
                .append(caravan.getDisplayNameComponent())
                .append(Component.text(" has packed up and is moving on. ").color(NamedTextColor.GRAY))
                .append(Component.text("Word is they're headed " + hint + ".").color(NamedTextColor.DARK_GRAY))
                .build();

        broadcast(msg);
    }

    private String vagueDirection(Caravan caravan) {
        Waypoint from = caravan.getCurrentWaypoint();
        Waypoint to   = caravan.getNextWaypoint();
        Location fl = from.toLocation();
        Location tl = to.toLocation();
        // Both ends are needed to compute a direction; otherwise a generic phrase is used.
        if (fl == null || tl == null) return "somewhere new";

        double dx = tl.getX() - fl.getX();
        double dz = tl.getZ() - fl.getZ();

        // In Minecraft negative Z is north and positive X is east.
        String ns = dz < 0 ? "north" : "south";
        String ew = dx > 0  ? "east"  : "west";

        // Within 32 blocks on one axis counts as a straight line; dx 100, dz 10 gives "due east".
        if (Math.abs(dz) < 32) return "due " + ew;
        if (Math.abs(dx) < 32) return "due " + ns;
        return ns + "-" + ew;  // roughly diagonal
    }

    // ─── Movement tick ───────────────────────────────────────────────────────

    private void tickMovement() {
        for (Caravan caravan : caravans) {
            if (caravan.getState() != Caravan.State.TRAVELING) continue;

            Waypoint destination = caravan.getNextWaypoint();
            Location dest = destination.toLocation();
            if (dest == null) continue;

            // On first tick after departing, spawn an in-transit entity
            // at the current waypoint
            if (caravan.getEntityId() == null) {
                Location start = caravan.getCurrentWaypoint().toLocation();
                if (start == null) continue;
                World world = start.getWorld();
                // toLocation gives null for a world that is not loaded, so start's world is set.
                Villager traveler = (Villager) world.spawnEntity(start, EntityType.VILLAGER);
                traveler.setInvulnerable(false);
                // Not saved with its chunk: a traveler that unloads or dies leaves no copy behind and
                // is replaced on the next pulse.
                traveler.setPersistent(false);
                Component name = Component.text()
                        .append(caravan.getDisplayNameComponent())
                        .append(Component.text(" (traveling)").color(NamedTextColor.YELLOW))
                        .build();
                traveler.customName(name);
                traveler.setCustomNameVisible(true);
                caravan.setEntityId(traveler.getUniqueId());
            }

            // Move toward destination using Minecraft pathfinding
            Entity entity = Bukkit.getEntity(caravan.getEntityId());
            if (!(entity instanceof Mob mob)) { caravan.setEntityId(null); continue; }

            Location currentLoc = mob.getLocation();
            // Squared distance under 6 means within about 2.45 blocks.
            if (currentLoc.distanceSquared(dest) < 6.0) {
                // Arrived
                caravan.advanceToNextWaypoint();
                caravan.setState(Caravan.State.AT_MARKET);
                mob.remove();
                caravan.setEntityId(null);
                spawnEntity(caravan);
                announceArrival(caravan);
            } else {
                // Pathfinding is re-issued every 100 ticks, so a traveler that stalls keeps
                // retrying toward the same point.
                mob.getPathfinder().moveTo(dest, 1.0);
            }
        }
    }

    private void announceArrival(Caravan caravan) {
        String stopName = caravan.getCurrentWaypoint().getName();
        Component msg = Component.text()
                .append(Component.text("The ").color(NamedTextColor.GOLD))
                .append(caravan.getDisplayNameComponent())
                .append(Component.text(" has arrived at ").color(NamedTextColor.YELLOW))
                .append(Component.text(stopName).color(NamedTextColor.WHITE))
                .append(Component.text("! Trade while they stay.").color(NamedTextColor.GRAY))
                .build();
        broadcast(msg);
    }

    // ─── Broadcast ───────────────────────────────────────────────────────────

    private void broadcast(Component message) {
        if (configManager.isBroadcastServerWide()) {
            // With server-wide broadcast off, departures and arrivals are not announced at all.
            Bukkit.broadcast(message);
        }
    }

    // ─── Admin helpers ───────────────────────────────────────────────────────

    /** Force a caravan to depart. */
    public void forceMove(Caravan caravan) {
        // Ignored while already traveling, so repeated forced moves do not skip stops.
        if (caravan.getState() == Caravan.State.AT_MARKET) {
            departCaravan(caravan);
        }
    }

    /** Move a caravan to a specific waypoint index and respawn its entity there. */
    public void teleportToWaypoint(Caravan caravan, int index) {
        // Also clears a traveling state: any in-transit villager is removed and the caravan
        // resumes at the chosen stop with a fresh dwell count.
        despawnEntity(caravan);
        caravan.setCurrentWaypointIndex(index);
        caravan.setState(Caravan.State.AT_MARKET);
        caravan.resetDaysAtStop();
        spawnEntity(caravan);
    }

    // ─── Reputation helpers ──────────────────────────────────────────────────

    /**
     * Return the best escort discount a player has reached with this caravan.
     */
    public double getEscortDiscount(Caravan caravan, UUID player) {
        int rep = caravan.getReputation(player);
        double discount = 0.0;
        for (EscortTier tier : configManager.getEscortTiers()) {
            // Tier order does not matter here; the largest reached discount wins.
            if (rep >= tier.threshold) discount = Math.max(discount, tier.discount);
        }
        return discount;
    }

    /**
     * Return the title of the first reached escort tier, or null if none.
     */
    public String getEscortTitle(Caravan caravan, UUID player) {
        int rep = caravan.getReputation(player);
        String title = null;
        for (EscortTier tier : configManager.getEscortTiers()) {
            // Unlike the discount, this takes the first reached tier in list order, so the result
            // depends on how tiers are ordered.
            if (rep >= tier.threshold) {
                title = tier.title;
                break;
            }
        }
        return title;
    }
}
