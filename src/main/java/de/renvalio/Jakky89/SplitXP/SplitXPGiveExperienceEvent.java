package de.renvalio.Jakky89.SplitXP;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a player is given experience for a mined block or his share of a killed entity. Cancelling it stops
 * the gift.
 */
public class SplitXPGiveExperienceEvent extends Event implements Cancellable {
	
	// Handlers of this event
	private static final HandlerList handlers = new HandlerList();
	
	// Player who gets the experience, where it comes from (a block or an entity) and how much
	private final Player player;
	private final Block block;
	private final LivingEntity entity;
	private final Integer experience;
	
	// Cancelled by a listener?
	private Boolean cancelled = false;
	
	// Event for giving a player experience for a mined block
	public SplitXPGiveExperienceEvent(Player player, Block block, Integer experience) {
		this.player = player;
		this.block = block;
		this.entity = null;
		this.experience = experience;
	}
	
	// Event for giving a player experience for a killed entity
	public SplitXPGiveExperienceEvent(Player player, LivingEntity entity, Integer experience) {
		this.player = player;
		this.block = null;
		this.entity = entity;
		this.experience = experience;
	}
	
	// Getter for the player who gets the experience
	public Player getPlayer() {
		return player;
	}
	
	// Getter for the mined block, null for a killed entity
	public Block getBlock() {
		return block;
	}
	
	// Getter for the killed entity, null for a mined block
	public LivingEntity getEntity() {
		return entity;
	}
	
	// Getter for the experience to give
	public Integer getExperience() {
		return experience;
	}
	
	// Returns true if the gift is cancelled
	public boolean isCancelled() {
		return cancelled;
	}
	
	// Cancels the gift or takes the cancel back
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
