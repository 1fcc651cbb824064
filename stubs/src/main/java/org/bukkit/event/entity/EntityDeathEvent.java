// Stand-in for the Bukkit API: a living entity dying and the experience it drops.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityDeathEvent extends Event {
	
	// Who dies and the experience that drops
	private final LivingEntity entity;
	private int droppedExp;
	
	// Death of an entity that drops the given experience
	public EntityDeathEvent(LivingEntity entity, int droppedExp) {
		this.entity = entity;
		this.droppedExp = droppedExp;
	}
	
	// Getter for who dies
	public LivingEntity getEntity() {
		return entity;
	}
	
	// Getter for the experience that drops
	public int getDroppedExp() {
		return droppedExp;
	}
	
	// Setter for the experience that drops
	public void setDroppedExp(int exp) {
		droppedExp = exp;
	}
}
