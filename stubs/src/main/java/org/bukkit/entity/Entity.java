// Stand-in for the Bukkit API: an entity with its unique id.
package org.bukkit.entity;

import java.util.UUID;

public class Entity {
	
	// Unique id of this entity
	private final UUID uniqueId;
	
	// Entity with the given unique id
	public Entity(UUID uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	// Getter for the unique id
	public UUID getUniqueId() {
		return uniqueId;
	}
}
