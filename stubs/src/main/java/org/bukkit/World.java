// Stand-in for the Bukkit API: a world and the living entities in it.
package org.bukkit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.LivingEntity;

public class World {
	
	// Living entities in this world; threads may read it while the server changes it
	private final List<LivingEntity> livingEntities = new CopyOnWriteArrayList<LivingEntity>();
	
	// Getter for the living entities in this world
	public List<LivingEntity> getLivingEntities() {
		return livingEntities;
	}
}
