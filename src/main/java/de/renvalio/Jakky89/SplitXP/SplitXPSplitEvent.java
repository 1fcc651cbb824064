package de.renvalio.Jakky89.SplitXP;

import java.util.HashMap;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before the experience of an entity is split among the players who damaged it. Cancelling it stops the split.
 */
public class SplitXPSplitEvent extends Event implements Cancellable {
	
	// Handlers of this event
	private static final HandlerList handlers = new HandlerList();
	
	// Entity whose experience is split, the experience and the damage of each player that counts
	private final LivingEntity entity;
	private final Integer experience;
	private final HashMap<Player, Integer> damages;
	
	// Cancelled by a listener?
	private Boolean cancelled = false;
	
	// Event for splitting an entity's experience by the players' damages
	public SplitXPSplitEvent(LivingEntity entity, Integer experience, HashMap<Player, Integer> damages) {
		this.entity = entity;
		this.experience = experience;
		this.damages = damages;
	}
	
	// Getter for the entity whose experience is split
	public LivingEntity getEntity() {
		return entity;
	}
	
	// Getter for the experience to split
	public Integer getExperience() {
		return experience;
	}
	
	// Getter for the damage of each player that counts
	public HashMap<Player, Integer> getDamages() {
		return damages;
	}
	
	// Returns true if the split is cancelled
	public boolean isCancelled() {
		return cancelled;
	}
	
	// Cancels the split or takes the cancel back
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
	
	// Getter for the handlers of this event
	public HandlerList getHandlers() {
		return handlers;
	}
	
	// Getter for the handlers of this event class
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
