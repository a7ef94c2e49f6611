// Stand-in for Bukkit's ClickType.
package org.bukkit.event.inventory;

/**
 * Only three of Bukkit's click types.
 */
public enum ClickType { LEFT, SHIFT_LEFT, RIGHT }
