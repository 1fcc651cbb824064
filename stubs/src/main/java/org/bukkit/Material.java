// Stand-in for the Bukkit API: the kinds of blocks.
package org.bukkit;

public enum Material {
	STONE, DIRT, COAL_ORE, IRON_ORE, GOLD_ORE, REDSTONE_ORE, LAPIS_ORE, DIAMOND_ORE, EMERALD_ORE, QUARTZ_ORE, MOB_SPAWNER
}
