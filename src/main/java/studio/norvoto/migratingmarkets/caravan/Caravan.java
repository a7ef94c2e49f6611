/*
 * Mutable runtime state for one caravan. Its id, name, specialty, route and stock are fixed at
 * construction, while its position on the route, its market or travel state, its day counter, the
 * UUID of its villager and per-player reputation change over time. The waypoint index wraps with a
 * modulo, so the route loops forever. CaravanManager drives the state: it counts days only while
 * the caravan is AT_MARKET, switches it to TRAVELING to depart, and on arrival advances the index
 * and sets AT_MARKET again.
 */
package studio.norvoto.migratingmarkets.caravan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import studio.norvoto.migratingmarkets.market.MarketItem;
import studio.norvoto.migratingmarkets.util.ChatColorUtil;
import studio.norvoto.migratingmarkets.util.Waypoint;

/**
 * Runtime state for a single caravan: current waypoint, stock, reputation book,
 * and days-at-stop counter.
 */
public class Caravan {

    /**
     * The index stays on the stop just left while TRAVELING and only moves when the caravan
     * arrives, so getNextWaypoint is the travel destination.
     */
    public enum State { AT_MARKET, TRAVELING }

    private final String id;
    private final String displayName;
    private final String specialty;
    private final List<Waypoint> waypoints;
    /**
     * Stored as given, and the MarketItem entries are restocked in place each market day.
     */
    private final List<MarketItem> inventory;

    /** Per-player reputation keyed by player UUID. */
    private final Map<UUID, Integer> reputation = new HashMap<>();

    /**
     * Must stay within the waypoint list; setCurrentWaypointIndex does no range check.
     */
    private int currentWaypointIndex = 0;
    private State state = State.AT_MARKET;
    private int daysAtCurrentStop = 0;

    /** UUID of the spawned villager, set by CaravanManager. */
    private UUID entityId;

    /**
     * The waypoint list must be non-empty, or getCurrentWaypoint fails and the modulo in
     * getNextWaypoint divides by zero.
     */
    public Caravan(String id, String displayName, String specialty,
                   List<Waypoint> waypoints, List<MarketItem> inventory) {
        this.id          = id;
        this.displayName = displayName;
        this.specialty   = specialty;
        this.waypoints   = waypoints;
        this.inventory   = inventory;
    }

    // ─── Accessors ───────────────────────────────────────────────────────────

    public String getId()              { return id; }
    public String getDisplayName()     { return displayName; }
    public Component getDisplayNameComponent() { return ChatColorUtil.ampersand(displayName); }
    public String getPlainName()       { return ChatColorUtil.stripToPlain(displayName); }
    public String getSpecialty()       { return specialty; }
    public List<Waypoint> getWaypoints() { return waypoints; }
    public List<MarketItem> getInventory() { return inventory; }

    public Waypoint getCurrentWaypoint() {
        return waypoints.get(currentWaypointIndex);
    }

    public Waypoint getNextWaypoint() {
        // With 3 waypoints and index 2, (2 + 1) % 3 gives 0, so the last stop leads back to the
        // first.
        int next = (currentWaypointIndex + 1) % waypoints.size();
        return waypoints.get(next);
    }

    public void advanceToNextWaypoint() {
        currentWaypointIndex = (currentWaypointIndex + 1) % waypoints.size();
        // A new stop starts its stay count from zero.
        daysAtCurrentStop = 0;
    }

    public int getCurrentWaypointIndex() { return currentWaypointIndex; }
    public void setCurrentWaypointIndex(int i) { this.currentWaypointIndex = i; }

    public State getState()            { return state; }
    public void setState(State state)  { this.state = state; }

    public int getDaysAtCurrentStop()          { return daysAtCurrentStop; }
    public void incrementDaysAtStop()          { daysAtCurrentStop++; }
    public void resetDaysAtStop()              { this.daysAtCurrentStop = 0; }

    /**
     * Null while no villager is spawned for this caravan.
     */
    public UUID getEntityId()                  { return entityId; }
    public void setEntityId(UUID uuid)         { this.entityId = uuid; }

    // ─── Reputation helpers ──────────────────────────────────────────────────

    public int getReputation(UUID player) {
        // A player with no entry reads as 0 reputation.
        return reputation.getOrDefault(player, 0);
    }

    public void addReputation(UUID player, int amount) {
        // Adds to any existing value, for example 5 plus -2 gives 3; negative amounts are
        // accepted.
        reputation.merge(player, amount, Integer::sum);
    }

    /**
     * Returns the live map, so changes made through it change this caravan's reputation.
     */
    public Map<UUID, Integer> getReputationMap() { return reputation; }
}
