// Stand-in for Bukkit's EntityType: the kinds the plugin and the host spawn.
package org.bukkit.entity;

public enum EntityType { VILLAGER, ZOMBIE, PLAYER, DROPPED_ITEM }
