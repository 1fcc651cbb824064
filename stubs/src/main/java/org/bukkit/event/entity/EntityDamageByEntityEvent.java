// Stand-in for the Bukkit API: an entity damaging another one.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageByEntityEvent extends Event implements Cancellable {
	
	// Who deals the damage, who takes it and how much
	private final Entity damager;
	private final Entity entity;
	private final int damage;
	private boolean cancelled;
	
	// Damage dealt by one entity to another
	public EntityDamageByEntityEvent(Entity damager, Entity entity, int damage) {
		this.damager = damager;
		this.entity = entity;
		this.damage = damage;
	}
	
	// Getter for who deals the damage
	public Entity getDamager() {
		return damager;
	}
	
	// Getter for who takes the damage
	public Entity getEntity() {
		return entity;
	}
	
	// Getter for the damage
	public int getDamage() {
		return damage;
	}
	
	// Whether the damage is cancelled
	public boolean isCancelled() {
		return cancelled;
	}
	
	// Cancels the damage or takes the cancel back
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
