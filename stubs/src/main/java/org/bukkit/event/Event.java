// Stand-in for Bukkit's Event: the base of everything the plugin manager hands to listeners.
package org.bukkit.event;

/**
 * Declares no getHandlers, unlike Bukkit's Event, where every event class must.
 */
public abstract class Event {
}
