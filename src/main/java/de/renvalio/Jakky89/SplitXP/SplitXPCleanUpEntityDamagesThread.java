package de.renvalio.Jakky89.SplitXP;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.LivingEntity;

/**
 * Looks through the worlds' living entities and removes the damage mappings of the entities that are in no world any
 * more. It starts itself when constructed.
 */
public class SplitXPCleanUpEntityDamagesThread extends Thread {
	
	// Worlds to look through
	private final List<World> worlds;
	
	// Own copy of the UUIDs of the mapped entities, so the cache may change meanwhile
	private final List<UUID> entityUUIDs;
	
	// Copies the UUIDs and starts the clean up
	public SplitXPCleanUpEntityDamagesThread(List<World> worlds, Set<UUID> entityUUIDs) {
		this.worlds = worlds;
		this.entityUUIDs = new ArrayList<UUID>(entityUUIDs);
		start();
	}
	
	// Hands the UUIDs of the entities that are in no world to SplitXP for removal on the main thread, where the cache
	// is changed
	@Override
	public void run() {
		for(World world : worlds) {
			for(LivingEntity entity : world.getLivingEntities()) entityUUIDs.remove(entity.getUniqueId());
		}
		SplitXP.getSxpServer().getScheduler().scheduleSyncDelayedTask(SplitXP.getSxpJavaPlugin(), new Runnable() {
			public void run() {
				SplitXP.removeEntitiesFromCache(entityUUIDs);
			}
		});
	}
}
