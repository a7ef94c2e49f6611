// Stand-in for the LuckyBlock plugin's rarity names.
package com.lucky.luckyblock;

public enum LuckyBlockRarity { COMMON, RARE, LEGENDARY }
