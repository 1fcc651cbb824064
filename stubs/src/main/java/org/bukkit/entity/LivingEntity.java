// Stand-in for the Bukkit API: an entity with a kind and health.
package org.bukkit.entity;

import java.util.UUID;

public class LivingEntity extends Entity {
	
	// Kind of this entity
	private final EntityType type;
	
	// Health left and health at the start
	private int health;
	private final int maxHealth;
	
	// Living entity of the given kind at full health
	public LivingEntity(UUID uniqueId, EntityType type, int maxHealth) {
		super(uniqueId);
		this.type = type;
		this.health = maxHealth;
		this.maxHealth = maxHealth;
	}
	
	// Getter for the kind of this entity
	public EntityType getType() {
		return type;
	}
	
	// Getter for the health left
	public int getHealth() {
		return health;
	}
	
	// Setter for the health left, never below zero
	public void setHealth(int health) {
		this.health = Math.max(health, 0);
	}
	
	// Getter for the maximum health
	public int getMaxHealth() {
		return maxHealth;
	}
	
	// An entity without health left is dead
	public boolean isDead() {
		return health <= 0;
	}
}
